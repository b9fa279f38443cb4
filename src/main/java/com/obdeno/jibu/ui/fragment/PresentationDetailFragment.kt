/*
 * Shows the withdrawal history in a pull-to-refresh list. setupList builds a new adapter over the
 * current data, attaches it to ptrLayout, wires the refresh, load-more and coin-button listeners,
 * and requests one page of 20 records at ptrLayout's pageIndex. Both refresh and load-more call
 * setupList again, so each gesture rebuilds the adapter and listeners and fetches the page at the
 * current index. A 200 reply hands the records to ptrLayout.setResultData; any other status or a
 * network failure goes to setError.
 */
package com.obdeno.jibu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.bean.mine.PresentationDetailsBean
import com.obdeno.jibu.customview.LoadingLayout
import com.obdeno.jibu.customview.refreshLayout.PullToRefreshLayout
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibua.R
import kotlinx.android.synthetic.main.layout_pull_to_refresh.*

class PresentationDetailFragment : BaseFragment() {
    // Starts empty so the adapter can be built before the first reply; each successful reply
    // replaces it.
    private var data: List<PresentationDetailsBean.DataBean> = ArrayList()
    private var adapter: PresentationAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_pull_to_refresh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        initViews()
    }

    private fun initViews() {

    }

    private fun setupList() {
        adapter = PresentationAdapter(R.layout.gold_detailed_item, data)
        ptrLayout!!.setAdapter(activity as BaseActivity?, adapter)
        ptrLayout!!.setLoadMoreEndViewGone(true)
        ptrLayout!!.setPtrListener(object : PullToRefreshLayout.OnPtrListener {
            override fun onLoadMore() {
                setupList()
            }

            override fun onRefresh() {
                setupList()
            }
        })
        // The coin button closes the host activity and switches the home activity to page 1.
        ptrLayout!!.setCoinBtClickListener(object : LoadingLayout.OnCoinBtClickListener {
            override fun onCoinBtClick(v: View?) {
                activity?.finish()
                App.instance.homeActivity.selectPage(1)
            }
        })
        // The page index comes from ptrLayout and the page size is fixed at 20.
        ApiClient.request(
                App.apiService.getCashPageList(ptrLayout!!.pageIndex, 20),
                object : ResponseSubscriber<PresentationDetailsBean>(this, false, false) {
                    override fun onNext(t: Response<PresentationDetailsBean>) {
                        super.onNext(t)
                        // A status other than 200 forwards ErrorMsg and Status to the layout and
                        // leaves data unchanged.
                        if (t.Status != 200) {
                            ptrLayout!!.setError(t.ErrorMsg, t.Status)
                            return
                        }
                        data = t.Result.getData()
                        ptrLayout!!.setResultData(context, data, 100)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // A network failure is reported with a fixed message and the code 404.
                        ptrLayout!!.setError("咦？网络开小差了？\n快去检查一下网络设置吧", 404)
                    }

                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class PresentationAdapter(layoutResId: Int, data: List<PresentationDetailsBean.DataBean>) : BaseQuickAdapter<PresentationDetailsBean.DataBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: PresentationDetailsBean.DataBean) {
            val tvName = helper.itemView.findViewById<TextView>(R.id.tv_name)
            val tvTime = helper.itemView.findViewById<TextView>(R.id.tv_time)
            val tvPrice = helper.itemView.findViewById<TextView>(R.id.tv_price)
            val tv_status = helper.itemView.findViewById<TextView>(R.id.tv_status)
            tvName.setText("提现到微信零钱")
            tvTime.text = item.getCreateTime()
            // The amount gets a leading minus, so a cash value of "10" shows as "-10".
            tvPrice.text = "-" + item.getCash()
            // Status "0" shows pending review and "1" shows issued. Any other value clears the
            // text, so a reused row never keeps an earlier status.
            when (item.getStatus()) {
                "0" -> tv_status.setText("待审核")
                "1" -> tv_status.setText("已发放")
                else -> tv_status.setText("")
            }

        }

    }
}
