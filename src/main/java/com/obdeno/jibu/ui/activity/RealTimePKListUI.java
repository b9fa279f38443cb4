/*
 * Leaderboard screen. onCreate builds a vertical RecyclerView in code, adds it to the base
 * container and requests the leaderboard. On a 200 reply each entry is copied into a PKListBean,
 * with the first three built as the PKListBeanToThree subtype, and a new PkListAdapter receives
 * the list. Any other status leaves the list without an adapter.
 */
package com.obdeno.jibu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.PKListBean;
import com.obdeno.jibu.bean.PKListBeanToThree;
import com.obdeno.jibu.bean.PKListFragmentBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class RealTimePKListUI extends BaseTitleActivity {

    public static void start(Context context) {
        IntentUtil.startActivity(context, RealTimePKListUI.class, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("实时PK榜单");
        final RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        getContainer().addView(listView);
        // The subscriber is bound to this activity, so if its subject emits DESTROY first, the
        // result is dropped before it reaches listView.
        ApiClient.request(App.getApiService().getLeaderboard(), new ResponseSubscriber<PKListFragmentBean>(this, true, true) {
            @Override
            public void onNext(Response<PKListFragmentBean> response) {
                super.onNext(response);
                if (response.Status != 200) {
                    return;
                }
                List<PKListBean> items = new ArrayList<>();
                List<PKListFragmentBean.ListBean> list = response.Result.getList();
                for (int i = 0; i < list.size(); i++) {
                    // The index alone picks the subtype. With five entries, indices 0–2 become
                    // PKListBeanToThree and 3–4 plain PKListBean. The server's rank is copied as
                    // is, not recomputed.
                    PKListBean item = i < 3 ? new PKListBeanToThree() : new PKListBean();
                    item.setUserName(list.get(i).getUserName());
                    item.setAvatar(list.get(i).getAvatar());
                    item.setCoin(list.get(i).getCoin());
                    item.setRank(list.get(i).getRank());
                    items.add(item);
                }
                listView.setAdapter(new PkListAdapter(items));
            }
        });
    }
}
