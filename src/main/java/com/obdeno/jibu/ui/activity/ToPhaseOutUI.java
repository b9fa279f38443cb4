/*
 * List screen. onCreate builds a vertical RecyclerView in code, adds it to the base container and
 * requests all activities. On a 200 reply the server list goes unchanged to a ToPhaseOutAdapter
 * with the item_to_phase_out row layout. Any other status leaves the list empty, after the base
 * subscriber has shown any error.
 */
package com.obdeno.jibu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.ToPhaseOutBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibua.R;

public class ToPhaseOutUI extends BaseTitleActivity {

    public static void start(Context context) {
        IntentUtil.startActivity(context, ToPhaseOutUI.class, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("往期榜单");
        final RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        getContainer().addView(listView);
        // Loading and error flags are both on, so a dialog covers the request and failures toast.
        ApiClient.request(App.getApiService().getAllActivities(), new ResponseSubscriber<ToPhaseOutBean>(this, true, true) {
            @Override
            public void onNext(Response<ToPhaseOutBean> response) {
                super.onNext(response);
                if (response.Status == 200) {
                    listView.setAdapter(new ToPhaseOutAdapter(R.layout.item_to_phase_out, response.Result.getList()));
                }
            }
        });
    }
}
