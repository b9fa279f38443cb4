/*
 * Shows a pull-to-refresh, paged list of offers fetched from the game list API. The request is
 * filtered by the ad type and type passed in the launching intent, plus the device id and SDK
 * level. Pull-down refresh and load-more both call the same request, which reads the current page
 * from the refresh layout and hands the result list back to it. The inner adapter binds each row
 * from an xwDataBean, and tapping a row passes its ad id to AdClickHandler.
 */
package com.obdeno.jibu.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.ShowNewCoinBean;
import com.obdeno.jibu.bean.xwDataBean;
import com.obdeno.jibu.customview.LoadingLayout;
import com.obdeno.jibu.customview.refreshLayout.PullToRefreshLayout;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.AdClickHandler;
import com.obdeno.jibu.util.DeviceIdProvider;
import com.obdeno.jibua.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.jibu.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class XwRevenueBreakdownActivity extends BaseTitleActivity {
    private RevenueAdapter adapter;
    /**
     * Backing list shared with the adapter; rows arrive through refreshLayout.setResultData rather
     * than being edited here.
     */
    private List<xwDataBean> items=new ArrayList<>();
    private PullToRefreshLayout refreshLayout;
    /**
     * Read once from the intent in onCreate and reused for every page request; a missing extra
     * stays null.
     */
    private String title,deviceId,adType,type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xw_revenue_breakdown);
        title=getIntent().getStringExtra("title");
        adType=getIntent().getStringExtra("adtype");
        type=getIntent().getStringExtra("type");
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.white);
        setTitle(title);
        // Fetched before initData, because the first request sends it.
        deviceId = DeviceIdProvider.getDeviceId(App.instance);
        initView();
        initData();
    }

    private void initData() {
        // Makes the layout's coin button close the screen; it is set again on every request, with
        // the same effect.
        refreshLayout.setCoinBtClickListener(new LoadingLayout.OnCoinBtClickListener() {
            @Override
            public void onCoinBtClick(View view) {
                finish();
            }
        });
        // The page index comes from the layout, the page size is fixed at 20, and the SDK level is
        // sent as a string.
        ApiClient.request(App.getApiService().getGameList(refreshLayout.getPageIndex(), 20,adType,type,deviceId,Build.VERSION.SDK_INT+""),
                new ResponseSubscriber<ShowNewCoinBean>(this, false, false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport failures show a fixed network message with code 404.
                        refreshLayout.setError("咦？网络开小差了？\n快去检查一下网络设置吧",404);
                    }

                    @Override
                    public void onNext(Response<ShowNewCoinBean> response) {
                        super.onNext(response);
                        // A reply arrived but its Status is not 200, so the server's message and
                        // status are shown and Result is not read.
                        if (response.Status != 200) {
                            refreshLayout.setError(response.ErrorMsg,response.Status);
                            return;
                        }
                        refreshLayout.setResultData(XwRevenueBreakdownActivity.this, response.Result.getList(), 99999999);

                    }
                });
    }

    private void initView() {
        refreshLayout=(PullToRefreshLayout)findViewById(R.id.ptrLayout);
        // The adapter wraps the shared items list and is attached to the layout, which owns paging
        // and result display.
        adapter = new RevenueAdapter(R.layout.adapter_xw_info_item, items);
        refreshLayout.setAdapter(this, adapter);
        refreshLayout.setLoadMoreEndViewGone(true);

        refreshLayout.setPtrListener(new PullToRefreshLayout.OnPtrListener() {
            @Override
            public void onLoadMore() {
                initData();
            }

            @Override
            public void onRefresh() {
                initData();
            }
        });
    }




    private class RevenueAdapter extends BaseQuickAdapter<xwDataBean, BaseViewHolder> {
        public RevenueAdapter(int layoutResId, List<xwDataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final xwDataBean item) {
            final TextView txtName=(TextView)helper.itemView.findViewById(R.id.txtName);
            TextView txtIntro=(TextView)helper.itemView.findViewById(R.id.txtIntro);
            TextView txtIssue=(TextView)helper.itemView.findViewById(R.id.txtIssue);
            final TextView txtMoney=(TextView)helper.itemView.findViewById(R.id.txtMoney);
            final TextView txtZq=(TextView)helper.itemView.findViewById(R.id.txtZq);
            final TextView txtTria=(TextView)helper.itemView.findViewById(R.id.txtTria);
            ImageView imgView=(ImageView)helper.itemView.findViewById(R.id.imgView);
            final LinearLayout linlay=(LinearLayout)helper.itemView.findViewById(R.id.linlay);
            // The issue label is hidden when the value is null, empty or "0", and shown otherwise.
            // Both states must be set because rows are recycled.
            if (TextUtils.isEmpty(item.getIssue())||item.getIssue().equals("0")||item.getIssue().equals(""))
                txtIssue.setVisibility(View.GONE);
            else
                txtIssue.setVisibility(View.VISIBLE);
            // Resets to the default icon before the remote image is requested, so a recycled row
            // does not start from the previous item's image.
            imgView.setImageResource(R.mipmap.icon_youxizhongxin_unclick);
            ImageLoader2.display(item.getImgurl(), imgView);
            txtName.setText(item.getAdname());
            txtIntro.setText(item.getFirstinfo());
            txtIssue.setText(item.getIssue());
            txtZq.setText(item.getBtntext());
            txtMoney.setText(item.getShowmoney());
            // thridinfo carries HTML markup, which Html.fromHtml renders as styled text.
            txtTria.setText(Html.fromHtml(item.getThridinfo()));

            // The listener captures this row's item, so rebinding a recycled row replaces it with
            // the new ad id.
            linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdClickHandler.handleAdClick(item.getAdid());
                }
            });


        }

    }
}
