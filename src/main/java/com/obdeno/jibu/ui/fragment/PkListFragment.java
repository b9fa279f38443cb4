/*
 * Leaderboard fragment that expects GoldPKUI as its host activity. Once its view exists it sets up
 * a non-scrolling list and requests the leaderboard. A successful reply tells the host to show its
 * content and, if the reply names the current user, adds a header row for them and switches the
 * host to tab 0; otherwise it switches to tab 1. It then fills in the sign-up count, bonus pool
 * and round name, starts a countdown, and adds up to five ranking rows: the first three as
 * top-three entries, the rest as plain ones. A failed request asks the host to show its network
 * error view.
 */
package com.obdeno.jibu.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseFragment;
import com.obdeno.jibu.bean.PKListBean;
import com.obdeno.jibu.bean.PKListBeanHean;
import com.obdeno.jibu.bean.PKListBeanToThree;
import com.obdeno.jibu.bean.PKListFragmentBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.ui.activity.GoldPKUI;
import com.obdeno.jibu.ui.activity.RealTimePKListUI;
import com.obdeno.jibu.ui.activity.ToPhaseOutUI;
import com.obdeno.jibu.util.DateUtil;
import com.obdeno.jibu.ui.activity.PkListAdapter;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

public class PkListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onViewCreated before initViews hands it to pkAdapter; rows are appended here and
     * the list is passed again through setNewData.
     */
    private List<MultiItemEntity> items;
    private PkListAdapter pkAdapter;
    private RecyclerView listView;

    private TextView peopleCountText;
    private TextView bonusPoolText;
    private TextView periodText;
    private TextView timeText;

    private RelativeLayout noDataLayout;
    private RelativeLayout dataLayout;

    /**
     * At most one countdown runs at a time: it is cancelled before a replacement is made and again
     * in onDestroy, so no ticks arrive after the fragment is gone.
     */
    private CountDownTimer mTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_pk_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        items = new ArrayList<>();

        initViews(view);
        loadPkList();
    }

    public void loadPkList() {

        ApiClient.request(App.getApiService().getLeaderboard(), new ResponseSubscriber<PKListFragmentBean>(this, false, true) {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Requires the host activity to be GoldPKUI; the cast throws ClassCastException
                // for any other host.
                GoldPKUI activity = (GoldPKUI) getActivity();
                activity.showNetworkError();
            }

            @Override
            public void onNext(Response<PKListFragmentBean> response) {
                super.onNext(response);

                if (response.Status == 200) {

                    GoldPKUI activity = (GoldPKUI) getActivity();
                    activity.showContent();

                    PKListFragmentBean.UserBean user = response.Result.getUser();

                    PKListBeanHean head = new PKListBeanHean();

                    // A non-empty name means the reply carries the current user's own standing.
                    // Then a header row goes first in items and the host shows tab 0; otherwise no
                    // header is added and the host shows tab 1.
                    if (!TextUtils.isEmpty(user.getName())) {
                        //非空

                        head.setName(user.getName());
                        head.setAvatar(user.getAvatar());
                        head.setCoin(user.getCoin());
                        head.setRank(user.getRank());

                        items.add(head);

                        if (getActivity() instanceof GoldPKUI) {
                            GoldPKUI goldPKUI = (GoldPKUI) getActivity();

                            goldPKUI.switchTab(0);
                        }

                    } else {
                        if (getActivity() instanceof GoldPKUI) {
                            GoldPKUI goldPKUI = (GoldPKUI) getActivity();

                            goldPKUI.switchTab(1);
                        }
                    }


                    List<PKListFragmentBean.ListBean> list = response.Result.getList();

                    // With an empty ranking the no-data layout replaces the data layout, and the
                    // method returns before any timer starts or setNewData runs.
                    if (list.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        return;
                    }

                    PKListFragmentBean.ActivitieInfoBean activitieInfo = response.Result.getActivitieInfo();

                    peopleCountText.setText(activitieInfo.getSignCount());
                    bonusPoolText.setText(activitieInfo.getBonusPool());
                    periodText.setText(activitieInfo.getActivitieName());

                    // The previous timer is cancelled first so two timers never write to timeText
                    // at the same time.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    // The end time is used as a number of seconds to count down; a negative value
                    // is clamped to 0, so the timer finishes almost at once and shows "00:00:00".
                    int endSeconds = activitieInfo.getEndTime();
                    if (endSeconds < 0) endSeconds = 0;

                    // Runs for endSeconds × 1000 ms plus 100 ms, ticking each second. The 1000L
                    // forces long arithmetic so large second counts cannot overflow an int. For 90
                    // seconds the total is 90100 ms; the first tick sees about 90100 ms left,
                    // which divides to 90, so the display starts at the full value rather than 89.
                    mTimer = new CountDownTimer(100 + Long.valueOf(endSeconds * 1000L), 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                            if (timeText != null) {
                                // Remaining milliseconds are cut down to whole seconds by integer
                                // division, so 45999 ms shows as 45 seconds.
                                timeText.setText(String.valueOf(DateUtil.formatTime((int) (millisUntilFinished / 1000))));
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (timeText != null) {
                                timeText.setText("00:00:00");
                            }
                        }
                    };
                    mTimer.start();

                    for (int i = 0; i < list.size(); i++) {

                        // Only indices 0 to 4 are used. The loop skips the rest without adding
                        // them, so at most five ranking rows appear.
                        if (i >= 5) continue;

                        PKListFragmentBean.ListBean item = list.get(i);
                        Integer rank = Integer.valueOf(item.getRank());

                        // Indices 0 to 2 become top-three rows and indices 3 and 4 become plain
                        // rows, chosen by position in the list rather than by the rank field.
                        if (i < 3) {

                            PKListBeanToThree pkListBeanToThree = new PKListBeanToThree();

                            pkListBeanToThree.setUserName(item.getUserName());
                            pkListBeanToThree.setAvatar(item.getAvatar());
                            pkListBeanToThree.setCoin(item.getCoin());
                            pkListBeanToThree.setRank(item.getRank());

                            items.add(pkListBeanToThree);

                        } else {

                            PKListBean pkListBean = new PKListBean();
                            pkListBean.setUserName(item.getUserName());
                            pkListBean.setAvatar(item.getAvatar());
                            pkListBean.setCoin(item.getCoin());
                            pkListBean.setRank(item.getRank());

                            items.add(pkListBean);
                        }
                    }
                }

                // Runs for statuses other than 200 as well, passing whatever items already holds.
                pkAdapter.setNewData(items);
            }
        });
    }

    private void initViews(View view) {

        listView = view.findViewById(R.id.rv_list);
        // Vertical scrolling is turned off in the layout manager, so the list never scrolls itself
        // and any scrolling of its rows is left to its parents.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        pkAdapter = new PkListAdapter(items);
        listView.setAdapter(pkAdapter);

        RelativeLayout netPkListItem = view.findViewById(R.id.rl_net_pk_list);
        netPkListItem.setOnClickListener(this);

        TextView pastListText = view.findViewById(R.id.tv_to_phase_out);
        pastListText.setOnClickListener(this);

        Button pastListButton = view.findViewById(R.id.bt_to_phase_out);
        pastListButton.setOnClickListener(this);

        peopleCountText = view.findViewById(R.id.tv_people_list);
        bonusPoolText = view.findViewById(R.id.tv_bonus_pools_list);
        periodText = view.findViewById(R.id.tv_list_periods);
        timeText = view.findViewById(R.id.tv_list_time);

        noDataLayout = view.findViewById(R.id.rl_pk_list_no_data);
        dataLayout = view.findViewById(R.id.rl_pk_list_data);
    }

    @Override
    public void onClick(View v) {

        // Both phase-out ids fall through to the same screen.
        switch (v.getId()) {
            case R.id.rl_net_pk_list://实时PK榜单
                RealTimePKListUI.start(getActivity());
                break;
            case R.id.tv_to_phase_out:
            case R.id.bt_to_phase_out:
                ToPhaseOutUI.start(getActivity());
                break;
        }
    }
}
