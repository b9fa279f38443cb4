/*
 * Loads a list of common questions from the server and shows it as a vertical list. The
 * RecyclerView, its layout manager and HelpCenterAdapter are all created inside the response
 * callback, so nothing is bound until a 200 response arrives. Any other status leaves the list
 * empty, and initView and onClick do nothing.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.mine.ProblemBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibua.R;

import java.util.List;

public class HelpCenterUI extends BaseTitleActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private HelpCenterAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the server's question list for the adapter; it stays null until a successful response.
     */
    private List<ProblemBean.ListBean> problemList;

    public static void start(Context context) {
        IntentUtil.startActivity(context, HelpCenterUI.class, false, null);
    }

    private void initData() {
        ApiClient.request(App.getApiService().getCurrencyProblem(), new ResponseSubscriber<ProblemBean>(this, false, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Response<ProblemBean> response) {
                super.onNext(response);
                // A non-200 status returns before the RecyclerView gets an adapter, so the screen
                // shows only the bare layout.
                if (response.Status != 200) {
                    return;
                }
                problemList = response.Result.getList();
                // The RecyclerView is looked up here rather than in initView, and each successful
                // call builds a new adapter and layout manager.
                recyclerView = findViewById(R.id.rc_help);
                adapter = new HelpCenterAdapter(problemList,HelpCenterUI.this);
                layoutManager = new LinearLayoutManager(HelpCenterUI.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        });
    }
    private void initView() {

    }
    @Override
    public void onClick(View view) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_ui);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.f9f9f9));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.f9f9f9);
        setTitle("帮助中心");
        // initData only queues the request; the list is built later in the callback, after
        // initView has already returned.
        initData();
        initView();
    }
}
