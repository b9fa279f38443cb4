/*
 * Shows each banner entry as a plain padded TextView tab; a tap starts XwRevenueBreakdownActivity
 * with the entry's name, adtype and type in the extras title, adtype and type.
 */
package com.obdeno.jibu.welfare

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.obdeno.jibu.bean.xWGameListBean
import com.obdeno.jibu.ui.activity.XwRevenueBreakdownActivity

class TypeTabAdapter(private val context: Context, private val items: List<xWGameListBean.BannerBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Padding values are raw pixels, not dp, so the tab's spacing varies with screen density.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(context)
        view.setPadding(40, 20, 40, 20)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).text = item.name
        holder.itemView.setOnClickListener {
            // Each tap builds a fresh Intent from the entry captured when the row was bound, so
            // recycled tabs open their current entry.
            context.startActivity(Intent(context, XwRevenueBreakdownActivity::class.java)
                    .putExtra("title", item.name).putExtra("adtype", item.adtype).putExtra("type", item.type))
        }
    }
}
