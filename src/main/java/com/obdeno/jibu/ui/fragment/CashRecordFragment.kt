/*
 * Shows a paged list of cash records fetched from the exchange-list endpoint inside a
 * pull-to-refresh layout. onViewCreated calls loadRecords, which builds a fresh adapter over the
 * current records, hands it to ptrLayout, registers listeners and then requests the page given by
 * ptrLayout.pageIndex. Refresh and load-more both re-run that whole method. A successful response
 * replaces records and passes them to ptrLayout.setResultData, while a failure or non-200 status
 * is shown through ptrLayout.setError.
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
import com.obdeno.jibu.bean.mine.ChangeCashBean
import com.obdeno.jibu.customview.LoadingLayout
import com.obdeno.jibu.customview.refreshLayout.PullToRefreshLayout
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibua.R
import kotlinx.android.synthetic.main.layout_pull_to_refresh.*

class CashRecordFragment : BaseFragment() {

    // Starts empty, so the first adapter has no rows; it is reassigned, not appended to, each time
    // a response arrives.
    private var records: List<ChangeCashBean.ListBean> = mutableListOf()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater
            .inflate(R.layout.layout_pull_to_refresh, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadRecords()
        initViews()
    }

    private var adapter: CashRecordAdapter? = null
    private fun loadRecords() {
        // A new adapter is built on every call, wrapping whatever records held at that moment, and
        // it replaces the previous one in ptrLayout.
        adapter = CashRecordAdapter(R.layout.gold_detailed_item, records)
        ptrLayout!!.setAdapter((activity as BaseActivity?), adapter)
        ptrLayout!!.setLoadMoreEndViewGone(true)
        ptrLayout!!.setPtrListener(object : PullToRefreshLayout.OnPtrListener {
            override fun onLoadMore() {
                loadRecords()
            }

            override fun onRefresh() {
                loadRecords()
            }
        })

        // The coin button leaves this screen: it finishes the host activity and switches the home
        // activity to its page at index 1.
        ptrLayout!!.setCoinBtClickListener(object : LoadingLayout.OnCoinBtClickListener {
            override fun onCoinBtClick(view: View?) {
                activity?.finish()
                App.instance.homeActivity.selectPage(1)
            }
        })
        ApiClient.apply {
            // Requests 20 items for the page number that ptrLayout currently holds.
            request(App.apiService.getExchangeList(ptrLayout!!.pageIndex, 20), object : ResponseSubscriber<ChangeCashBean>(this@CashRecordFragment, false, false) {
                override fun onError(error: Throwable?) {
                    super.onError(error)
                    // A network failure shows a fixed network-problem message with code 404,
                    // whatever the actual error was.
                    ptrLayout!!.setError("咦？网络开小差了？\n快去检查一下网络设置吧", 404)
                }

                override fun onNext(t: Response<ChangeCashBean>) {
                    super.onNext(t)
                    // Any status other than 200 shows the server's own message and code instead of
                    // data, and records keeps its old value.
                    if (t.Status != 200) {
                        ptrLayout!!.setError(t.ErrorMsg, t.Status)
                        return
                    }
                    records = t.Result.list
                    ptrLayout!!.setResultData(context, records, 100)
                }

            })
        }
    }

    private fun initViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class CashRecordAdapter(layoutResId: Int, data: List<ChangeCashBean.ListBean>) : BaseQuickAdapter<ChangeCashBean.ListBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: ChangeCashBean.ListBean) {
            val tvName = helper.itemView.findViewById<TextView>(R.id.tv_name)
            val tvTime = helper.itemView.findViewById<TextView>(R.id.tv_time)
            val tvPrice = helper.itemView.findViewById<TextView>(R.id.tv_price)
            tvTime.text = item.createTime
            // The record type is compared as a string: "1" and "3" get their own labels, and every
            // other value falls through to the sign-in red-packet label.
            if(item.type == "1") {
                tvName.text = "金币兑换"
            } else if(item.type == "3") {
                tvName.text = "新人专享"
            } else {
                tvName.text = "现金签到红包"
            }

            tvPrice.text = "+" + item.cash
        }

    }

}
