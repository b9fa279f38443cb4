/*
 * Fragment with two game lists: games this device's user is playing now, and a short list of games
 * everyone plays. initViews finds the views, takes a device id as userId, attaches an
 * XwDataAdapter to the first list and starts both requests. Each request, on success, refills its
 * backing list in place and notifies its adapter; otherwise it shows the server's error message.
 * The "more" row and the "go" text both open XwRevenueBreakdownActivity with ad type "-99" and
 * type "1", the same values the second list is fetched with.
 */
package com.obdeno.jibu.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseFragment;
import com.obdeno.jibu.bean.NowInfoBean;
import com.obdeno.jibu.bean.ShowNewCoinBean;
import com.obdeno.jibu.bean.xwDataBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.LoadingIndicator;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.ui.activity.XwRevenueBreakdownActivity;
import com.obdeno.jibu.util.DeviceIdProvider;
import com.obdeno.jibu.welfare.XwDataAdapter;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

import com.obdeno.jibu.util.ToastUtil;

public class ParticipatedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds a device id rather than an account id, and is sent as the user argument of both
     * requests.
     */
    private String userId;

    private View rootView;

    /**
     * Given to participatedAdapter as the same list instance, so updates must happen in place with
     * clear and addAll rather than by assigning a new list.
     */
    private List<xwDataBean> participatedItems = new ArrayList<>();


    private RecyclerView participatedList;
    private LinearLayout emptyLayout;

    private XwDataAdapter participatedAdapter;

    private LinearLayout moreLayout;



    private RecyclerView allList;
    /**
     * Also shared by instance with the adapter built in loadAllList, so it is refilled in place.
     */
    private List<xwDataBean> allItems = new ArrayList<>();
    private TextView goText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both ids fall through to the same launch, so the more row and the go text open the
            // same screen with the same extras.
            case R.id.layMore://更多
            case R.id.txtGo:
                startActivity(new Intent(getActivity(), XwRevenueBreakdownActivity.class)
                        .putExtra("title", "大家都在玩")
                        .putExtra("adtype", "-99")
                        .putExtra("type", "1"));
                break;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initViews runs, because initViews finds every child view through rootView.
        rootView = inflater.inflate(R.layout.fragment_iparticipated, container, false);

        initViews();

        return rootView;
    }

    private void loadAllList() {
        // The adapter is attached before the request, so the list exists empty and only needs a
        // notify once data arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allList.setLayoutManager(layoutManager);
        final XwDataAdapter adapter = new XwDataAdapter(getActivity(), allItems);
        allList.setNestedScrollingEnabled(false);
        allList.setAdapter(adapter);

        // Asks for page 1 with 5 entries, ad type "-99", type "1", the device id and the OS SDK
        // level as a string, such as "28".
        ApiClient.request(App.getApiService().getGameList(1, 5, "-99", "1", userId, "" + Build.VERSION.SDK_INT),
                new ResponseSubscriber<ShowNewCoinBean>((LoadingIndicator) getActivity(), false, false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<ShowNewCoinBean> response) {
                        super.onNext(response);

                        if (response.Status == 200) {
                            if (allItems != null)
                                allItems.clear();

                            allItems.addAll(response.Result.getList());

                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(response.ErrorMsg);
                        }
                    }
                });
    }

    private void loadParticipatedList() {
        // The dialog is dismissed in both onError and onNext, so it closes whether the request
        // fails or returns.
        showDialog("请稍等...");

        ApiClient.request(App.getApiService().getPlayingNowInfo(userId), new ResponseSubscriber<NowInfoBean>(this, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ParticipatedFragment.this.dismissDialog();
            }

            @Override
            public void onNext(Response<NowInfoBean> response) {
                super.onNext(response);

                ParticipatedFragment.this.dismissDialog();

                if (response.Status == 200) {

                    participatedItems.clear();
                    participatedItems.addAll(response.Result.getList());
                    participatedAdapter.notifyDataSetChanged();

                    // The empty placeholder changes only after a status-200 reply: it shows when
                    // zero items came back and hides otherwise. Any other status leaves it as it
                    // was.
                    emptyLayout.setVisibility(participatedItems.isEmpty() ? View.VISIBLE : View.GONE);

                } else {
                    ToastUtil.show(response.ErrorMsg);
                }
            }
        });
    }

    private void initViews() {

        participatedList = rootView.findViewById(R.id.rcyCy);
        allList = rootView.findViewById(R.id.rcyAll);
        moreLayout = rootView.findViewById(R.id.layMore);
        emptyLayout = rootView.findViewById(R.id.layE);

        moreLayout = rootView.findViewById(R.id.layMore);

        moreLayout.setOnClickListener(this);

        goText = rootView.findViewById(R.id.txtGo);
        goText.setOnClickListener(this);

        // Uses the application instance, not the fragment's activity, to read the device id.
        userId = DeviceIdProvider.getDeviceId(App.instance);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        participatedList.setLayoutManager(layoutManager);
        participatedAdapter = new XwDataAdapter(getActivity(), participatedItems);
        participatedList.setNestedScrollingEnabled(false);
        participatedList.setAdapter(participatedAdapter);
        // participatedAdapter is assigned before this call because onNext notifies it.
        loadParticipatedList();


        loadAllList();
    }
}
