/*
 * Shows the user's revenue totals with a pageable list of earnings and, below them, a short list
 * of games. initViews wires the pull-to-refresh layout so that refresh and load-more both call
 * loadRevenue. loadRevenue reads the page index from the layout, fills the three totals, hands the
 * page to the layout and switches between the list and the empty view. loadAdList separately fills
 * a game list in its own RecyclerView, and two buttons open the same breakdown activity.
 */
package com.obdeno.jibu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseFragment;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.ShowNewCoinBean;
import com.obdeno.jibu.bean.XwRevenueBean;
import com.obdeno.jibu.bean.xwDataBean;
import com.obdeno.jibu.customview.refreshLayout.PullToRefreshLayout;
import com.obdeno.jibu.welfare.XwDataAdapter;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.LoadingIndicator;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.ui.activity.XwRevenueBreakdownActivity;
import com.obdeno.jibu.util.DeviceIdProvider;
import com.obdeno.jibu.util.ToastUtil;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

public class XwRevenueFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshLayout refreshLayout;
    private RecyclerView rcyAll;
    private TextView tvTodaySum, tvWithdrawSum, tvAllSum, txtGo;
    private String deviceId;
    private List<XwRevenueBean.ListBean> revenueList = new ArrayList<>();
    private List<xwDataBean> adList = new ArrayList<>();
    private RevenueAdapter adapter;
    private LinearLayout layNo, layRcy, layMore;
    private View rootView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layMore:
                startActivity(new Intent(getActivity(), XwRevenueBreakdownActivity.class).putExtra("title", "大家都在玩").putExtra("adtype", "-99").putExtra("type", "1"));
                break;
            case R.id.txtGo:
                startActivity(new Intent(getActivity(), XwRevenueBreakdownActivity.class).putExtra("title", "大家都在玩").putExtra("adtype", "-99").putExtra("type", "1"));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xw_revenue, container, false);
        initViews();
        return rootView;
    }

    /**
     * Creates the list and its adapter before the request so the callback can notify it.
     * getActivity() is cast to LoadingIndicator, so the host activity must implement it or this
     * throws ClassCastException.
     */
    private void loadAdList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyAll.setLayoutManager(linearLayoutManager);
        final XwDataAdapter xwAdapter = new XwDataAdapter(getActivity(), adList);
        rcyAll.setNestedScrollingEnabled(false);
        rcyAll.setAdapter(xwAdapter);
        showDialog("请稍等...");
        ApiClient.request(App.getApiService().getGameList(1, 5, "-99", "1", deviceId, android.os.Build.VERSION.SDK_INT + ""), new ResponseSubscriber<ShowNewCoinBean>((LoadingIndicator) getActivity(), false, false) {
            @Override
            public void onError(Throwable error) {
                XwRevenueFragment.this.dismissDialog();
                super.onError(error);
            }

            @Override
            public void onNext(Response<ShowNewCoinBean> response) {
                super.onNext(response);
                XwRevenueFragment.this.dismissDialog();
                if (response.Status == 200) {
                    // Cleared and refilled in place because the adapter holds this same list.
                    if (adList != null) {
                        adList.clear();
                    }
                    adList.addAll(response.Result.getList());
                    xwAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(response.ErrorMsg);
                }
            }
        });
    }

    /**
     * The page to request comes from the refresh layout, so this one method serves both the first
     * load and load-more.
     */
    private void loadRevenue() {
        showDialog("请稍等...");
        ApiClient.request(App.getApiService().getXwPageList(refreshLayout.getPageIndex()), new ResponseSubscriber<XwRevenueBean>(this, false, false) {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                XwRevenueFragment.this.dismissDialog();
                // A network failure is reported to the layout with code 404 and a message asking
                // the user to check the network; a server error below passes the server's own
                // status and message instead.
                refreshLayout.setError("咦？网络开小差了？\n快去检查一下网络设置吧", 404);
            }

            @Override
            public void onNext(Response<XwRevenueBean> response) {
                super.onNext(response);
                XwRevenueFragment.this.dismissDialog();
                if (response.Status == 200) {
                    tvAllSum.setText(response.Result.getAllSum());
                    tvTodaySum.setText(response.Result.getTodaySum());
                    tvWithdrawSum.setText(response.Result.getWithdrawSum());
                    // The field is replaced by the response's list rather than refilled, and that
                    // list is then handed to the layout through setResultData.
                    revenueList = response.Result.getList();

                    refreshLayout.setResultData(getActivity(), revenueList, 100);

                    // Shows the empty view when the list is null or has no rows, otherwise the
                    // list container.
                    if (revenueList == null || revenueList.size() == 0) {
                        layRcy.setVisibility(View.GONE);
                        layNo.setVisibility(View.VISIBLE);
                    } else {
                        layNo.setVisibility(View.GONE);
                        layRcy.setVisibility(View.VISIBLE);
                    }

                } else {
                    refreshLayout.setError(response.ErrorMsg, response.Status);
                }
            }
        });
    }

    /**
     * getActivity() is cast to BaseTitleActivity for setAdapter, so the host must be one. The
     * refresh listener is set before the first loadRevenue call, and deviceId is read before
     * loadAdList, which sends it.
     */
    private void initViews() {
        tvTodaySum = rootView.findViewById(R.id.txtTodaySum);
        tvWithdrawSum = rootView.findViewById(R.id.txtWithdrawSum);
        tvAllSum = rootView.findViewById(R.id.txtAllsum);
        refreshLayout = rootView.findViewById(R.id.ptrLayout);
        layNo = rootView.findViewById(R.id.layNo);
        layMore = rootView.findViewById(R.id.layMore);
        txtGo = rootView.findViewById(R.id.txtGo);
        rcyAll = rootView.findViewById(R.id.rcyAll);
        layRcy = rootView.findViewById(R.id.layRcy);
        adapter = new RevenueAdapter(R.layout.gold_detailed_item, revenueList);
        refreshLayout.setAdapter((BaseTitleActivity) getActivity(), adapter);
        refreshLayout.setLoadMoreEndViewGone(true);
        refreshLayout.setPtrListener(new PullToRefreshLayout.OnPtrListener() {
            @Override
            public void onRefresh() {
                loadRevenue();
            }

            @Override
            public void onLoadMore() {
                loadRevenue();
            }
        });

        deviceId = DeviceIdProvider.getDeviceId(App.instance);

        layMore.setOnClickListener(this);
        txtGo.setOnClickListener(this);

        loadRevenue();

        loadAdList();

    }

    /**
     * Binds one earnings row with its name, time, amount and status label.
     */
    private class RevenueAdapter extends BaseQuickAdapter<XwRevenueBean.ListBean, BaseViewHolder> {
        public RevenueAdapter(int layoutResId, List<XwRevenueBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, XwRevenueBean.ListBean item) {
            TextView tvName = helper.itemView.findViewById(R.id.tv_name);
            TextView tvTime = helper.itemView.findViewById(R.id.tv_time);
            TextView tvPrice = helper.itemView.findViewById(R.id.tv_price);
            TextView tvStatus = helper.itemView.findViewById(R.id.tv_status);

            tvName.setText(item.getAdname());
            tvTime.setText(item.getCreateTime());
            tvPrice.setText(item.getMoney());
            // Status 2 gets the first label and colour; any other value, including unexpected
            // ones, gets the second.
            if (item.getStatus() == 2) {
                tvStatus.setText("已提现");
                tvStatus.setTextColor(getResources().getColor(R.color.testview859098));
            } else {
                tvStatus.setText("提现中");
                tvStatus.setTextColor(getResources().getColor(R.color.c06));
            }

        }
    }
}
