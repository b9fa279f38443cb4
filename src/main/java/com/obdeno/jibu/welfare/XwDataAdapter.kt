/*
 * Fills the same adapter_xw_info_item row layout as GameListAdapter with a richer entry: name,
 * intro, issue, an HTML-rendered third line, reward text, button label and image. A row tap sends
 * the entry's adid to AdClickHandler.
 */
package com.obdeno.jibu.welfare

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obdeno.jibu.bean.xwDataBean
import com.obdeno.jibu.util.AdClickHandler
import com.obdeno.jibu.util.ImageLoader2
import com.obdeno.jibua.R
import kotlinx.android.synthetic.main.adapter_xw_info_item.view.*

class XwDataAdapter(private val context: Context, private val items: List<xwDataBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // One layout serves all rows, so viewType is unused.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_xw_info_item, parent, false)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        view.txtName.text = item.adname
        view.txtIntro.text = item.firstinfo
        view.txtIssue.text = item.issue
        // Only this field is parsed as HTML, so tags in it render as styling while the other
        // fields show their text literally.
        view.txtTria.text = Html.fromHtml(item.thridinfo)
        view.txtMoney.text = item.showmoney
        view.txtZq.text = item.btntext
        ImageLoader2.display(item.imgurl, view.imgView)
        // Each bind replaces the listener, so a recycled row opens the ad of the entry it now
        // shows.
        view.setOnClickListener { AdClickHandler.handleAdClick(item.adid) }
    }
}
