/*
 * Shows the coin history as a pull-to-refresh list. initView creates the adapter over dataList and
 * hands it to PullToRefreshLayout, whose refresh and load-more callbacks both rerun initData.
 * initData requests the page given by getPageIndex with 20 items per page, then passes the result
 * to setResultData, or passes an error message and code to setError. The layout's coin button
 * closes this screen and switches the home activity to page 1.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.mine.GoldDetailsBean;
import com.obdeno.jibu.customview.LoadingLayout;
import com.obdeno.jibu.customview.refreshLayout.PullToRefreshLayout;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

public class GoldDetailedUI extends BaseTitleActivity implements View.OnClickListener{
    private PullToRefreshLayout refreshLayout;//下拉刷新控件
    private GoldDetailAdapter adapter;//适配器
    /**
     * Starts empty so the adapter has a list before any response; each successful response
     * replaces this reference with the server's list.
     */
    private List<GoldDetailsBean.ListBean> dataList = new ArrayList<>();

    private void initData() {
        // Tapping the coin button finishes this screen and asks the home activity to show page 1.
        refreshLayout.setCoinBtClickListener(new LoadingLayout.OnCoinBtClickListener() {
            @Override
            public void onCoinBtClick(View view) {
                finish();
                App.instance.getHomeActivity().selectPage(1);
            }
        });
        // The page number comes from the refresh layout, so one request serves both
        // pull-to-refresh and load-more; each page asks for 20 items.
        ApiClient.request(App.getApiService().getCoinPageList(refreshLayout.getPageIndex(), 20), new ResponseSubscriber<GoldDetailsBean>(this, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request shows a fixed network message with code 404, while a non-200
                // status below shows the server's own message and status.
                refreshLayout.setError("咦？网络开小差了？\n快去检查一下网络设置吧", 404);
            }

            @Override
            public void onNext(Response<GoldDetailsBean> response) {
                super.onNext(response);
                if (response.Status != 200) {
                    refreshLayout.setError(response.ErrorMsg, response.Status);
                    return;
                }
                dataList = response.Result.getList();
                // The page is passed to the layout together with this activity, not set on the
                // adapter here.
                refreshLayout.setResultData(GoldDetailedUI.this, dataList, 100);
            }
        });
    }
    private void initView() {
        refreshLayout = findViewById(R.id.ptrLayout);
        adapter = new GoldDetailAdapter(R.layout.gold_detailed_item,dataList);
        refreshLayout.setAdapter(this, adapter);
        refreshLayout.setLoadMoreEndViewGone(true);
        // Both gestures run the same request; only getPageIndex decides which page is fetched.
        refreshLayout.setPtrListener(new PullToRefreshLayout.OnPtrListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pull_to_refresh);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.f9f9f9));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.f9f9f9);
        setTitle("金币明细");
        // initView must run before initData, because initData reads refreshLayout.
        initView();
        initData();
        initExtra();
    }

    public static void start(Context context) {
        IntentUtil.startActivity(context, GoldDetailedUI.class, false, null);
    }

    private void initExtra() {
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Binds one history row with its type name, its time and its coin count, and always shows the
     * price icon.
     */
    private class GoldDetailAdapter extends BaseQuickAdapter<GoldDetailsBean.ListBean, BaseViewHolder> {
        public GoldDetailAdapter(int layoutResId, List<GoldDetailsBean.ListBean> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, GoldDetailsBean.ListBean item) {
            TextView mTVName = helper.itemView.findViewById(R.id.tv_name);
            TextView mTVTime = helper.itemView.findViewById(R.id.tv_time);
            TextView mTVPrice = helper.itemView.findViewById(R.id.tv_price);
            ImageView imageView = helper.itemView.findViewById(R.id.iv_price);
            imageView.setVisibility(View.VISIBLE);
            mTVName.setText(item.getTypeName());
            // Shows updateTime when it is present, otherwise createTime; for example, an empty
            // updateTime displays the creation time.
            mTVTime.setText(TextUtils.isEmpty(item.getUpdateTime()) ? item.getCreateTime() : item.getUpdateTime());
            mTVPrice.setText(item.getCount());
        }
    }
}
