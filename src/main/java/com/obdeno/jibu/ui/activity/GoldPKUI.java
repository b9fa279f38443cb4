/*
 * Runs a two-tab screen for a gold-coin contest, where the registration fragment and the PK list
 * fragment share one container and are swapped by show and hide rather than being replaced.
 * initViews builds both fragments, wires the click targets, loads a banner ad and puts the base
 * activity into its loading state, whose retry reloads both fragments. Each tab owns a pair of
 * text views, and exactly one of each pair is visible to mark whether that tab is selected. The
 * public methods showContent, showNetworkError, setBackgroundUrl and switchTab let outside code
 * change the loading state, background and active tab.
 */
package com.obdeno.jibu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.ad.view.AdBannerLayout;
import com.obdeno.jibu.ui.fragment.EventRegistrationFragment;
import com.obdeno.jibu.ui.fragment.PkListFragment;
import com.obdeno.jibu.util.CommonDialogs;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibua.R;

/**
 * 金币赛活动主界面
 */
public class GoldPKUI extends BaseTitleActivity implements View.OnClickListener {
    /**
     * New instances are made on every onCreate, so these fields always point at the fragments
     * added by the latest initViews call.
     */
    private EventRegistrationFragment eventRegistrationFragment;
    private PkListFragment pkListFragment;

    private RelativeLayout eventRegistrationLayout;
    private RelativeLayout pkListLayout;

    private TextView eventRegistrationOne;
    private TextView eventRegistrationTwo;
    private TextView pkListOne;
    private TextView pkListTwo;

    private SimpleDraweeView backgroundImage;

    /**
     * Must run after setContentView, because every findViewById below depends on the inflated
     * layout.
     */
    private void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        eventRegistrationFragment = new EventRegistrationFragment();
        pkListFragment = new PkListFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After a recreation the manager restores the old fragments, and new ones are added below,
        // so the old copies are removed first to keep only two fragments in the container.
        for (Fragment restored : fragmentManager.getFragments()) transaction.remove(restored);
        // Both fragments are added up front so switching tabs keeps each fragment's state; the
        // registration tab starts selected.
        transaction.add(R.id.frame_layput, eventRegistrationFragment).show(eventRegistrationFragment);
        transaction.add(R.id.frame_layput, pkListFragment).hide(pkListFragment);
        transaction.commit();

        this.eventRegistrationLayout = (RelativeLayout) findViewById(R.id.rl_event_registration);
        eventRegistrationLayout.setOnClickListener(this);
        this.pkListLayout = (RelativeLayout) findViewById(R.id.rl_pk_list);
        pkListLayout.setOnClickListener(this);


        // The One view shows when its tab is selected and the Two view when it is not, as the
        // branches of onClick keep them.
        this.eventRegistrationOne = (TextView) findViewById(R.id.tv_event_registration_one);
        this.eventRegistrationTwo = (TextView) findViewById(R.id.tv_event_registration_two);
        this.pkListOne = (TextView) findViewById(R.id.tv_pk_list_one);
        this.pkListTwo = (TextView) findViewById(R.id.tv_pk_list_two);
        ((ImageView) findViewById(R.id.gold_pk_back)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_reward_rules)).setOnClickListener(this);

        backgroundImage = (SimpleDraweeView) findViewById(R.id.iv_bg);

        AdBannerLayout adBannerLayout = (AdBannerLayout) findViewById(R.id.express_container);
        adBannerLayout.loadAd(this, "GoldPkBanner", 330, 220, null);

        // Retry action for the loading/error layout
        startLoading(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads both tabs, since both are attached even while one is hidden.
                eventRegistrationFragment.loadEventInfo();
                pkListFragment.loadPkList();
            }
        });
    }

    public void showContent() {
        loadSuccess();
    }

    public void showNetworkError() {
        loadError("咦？网络开小差了？\n快去检查一下网络设置吧", 404);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views with other ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.rl_event_registration:
                // This sets the same fragment and label state as switchTab with a non-zero
                // argument.
                getSupportFragmentManager().beginTransaction().show(eventRegistrationFragment).hide(pkListFragment).commit();
                this.eventRegistrationOne.setVisibility(View.VISIBLE);
                this.eventRegistrationTwo.setVisibility(View.GONE);
                this.pkListOne.setVisibility(View.GONE);
                this.pkListTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_pk_list:
                getSupportFragmentManager().beginTransaction().show(pkListFragment).hide(eventRegistrationFragment).commit();
                this.eventRegistrationOne.setVisibility(View.GONE);
                this.eventRegistrationTwo.setVisibility(View.VISIBLE);
                this.pkListOne.setVisibility(View.VISIBLE);
                this.pkListTwo.setVisibility(View.GONE);
                break;
            case R.id.gold_pk_back:
                this.finish();
                break;
            case R.id.ll_reward_rules:
                CommonDialogs.INSTANCE.showRulesDialog(this, "奖励规则", getResources().getString(R.string.gold_pk_rule));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before initViews looks up views and commits
        // fragments into the frame.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_pk);
        transparentBgEnable();
        initViews();
    }

    public static void start(Context context) {
        IntentUtil.startActivity(context, GoldPKUI.class, false, null);
    }

    public void setBackgroundUrl(String imageUrl) {
        // This relies on initViews having already run, because backgroundImage is assigned there.
        backgroundImage.setImageURI(imageUrl);
    }

    public void switchTab(final int needSwitchTab) {
        // The mapping is inverted from what the order of the tabs might suggest: 0 selects the PK
        // list, and any other value, for example switchTab(1), selects registration.
        if (needSwitchTab == 0) {
            getSupportFragmentManager().beginTransaction().show(pkListFragment).hide(eventRegistrationFragment).commit();
            this.eventRegistrationOne.setVisibility(View.GONE);
            this.eventRegistrationTwo.setVisibility(View.VISIBLE);
            this.pkListOne.setVisibility(View.VISIBLE);
            this.pkListTwo.setVisibility(View.GONE);
        } else {
            getSupportFragmentManager().beginTransaction().show(eventRegistrationFragment).hide(pkListFragment).commit();
            this.eventRegistrationOne.setVisibility(View.VISIBLE);
            this.eventRegistrationTwo.setVisibility(View.GONE);
            this.pkListOne.setVisibility(View.GONE);
            this.pkListTwo.setVisibility(View.VISIBLE);
        }
    }
}
