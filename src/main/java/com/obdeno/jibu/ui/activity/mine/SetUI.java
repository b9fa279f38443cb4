/*
 * Settings menu with four rows: feedback, help center, about, and update check. Each tap first
 * sends an analytics event through MobclickAgent, then ClickFilter drops rapid repeats for that
 * row's id, and only then is the target screen opened or the update check run.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.AnalyticsEvent;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.util.ClickFilter;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibu.util.StartupTaskRunner;
import com.obdeno.jibua.R;
import com.umeng.analytics.MobclickAgent;

public class SetUI extends BaseTitleActivity implements View.OnClickListener{
    /**
     * aboutLayout is bound to rl_set, the same id the about case in onClick switches on.
     */
    private RelativeLayout feedbackLayout,helpLayout,aboutLayout,updateLayout;

    public static void start(Context context) {
        IntentUtil.startActivity(context, SetUI.class, false, null);
    }

    private void initData() {
    }

    /**
     * Runs StartupTaskRunner with true and a dismiss listener that does nothing. Any exception
     * thrown while building or starting the runner is printed and swallowed, so the settings
     * screen stays open.
     */
    private void checkUpdate() {
        try {
            StartupTaskRunner runner = new StartupTaskRunner(this, this);
            runner.start(true, new StartupTaskRunner.UpdateDismissListener() {
                @Override
                public void dismiss(){}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        updateLayout = findViewById(R.id.rl_update);
        feedbackLayout = findViewById(R.id.rl_feedback);
        helpLayout = findViewById(R.id.rl_help);
        aboutLayout = findViewById(R.id.rl_set);
        updateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_feedback://点击意见反馈进入回馈页面
                // The analytics event is sent before the fast-click check, so taps dropped as
                // repeats are still counted.
                MobclickAgent.onEvent(this, AnalyticsEvent.click_feedback_btn.getEventId());
                if (ClickFilter.isFastClick(R.id.rl_feedback)) return;
                FeedBackUI.start(this);
                break;
            case R.id.rl_help://点击帮助中心进入帮助页面
                MobclickAgent.onEvent(this,AnalyticsEvent.click_help_btn.getEventId());
                if (ClickFilter.isFastClick(R.id.rl_help)) return;
                HelpCenterUI.start(this);
                break;
            case R.id.rl_set://点击关于步步来米进入关于页面
                MobclickAgent.onEvent(this,AnalyticsEvent.click_about_btn.getEventId());
                if (ClickFilter.isFastClick(R.id.rl_set)) return;
                AboutMineUI.start(this);
                break;
            case R.id.rl_update://点击版本更新，检查更新
                MobclickAgent.onEvent(this,AnalyticsEvent.click_versionupdate_btn.getEventId());
                if (ClickFilter.isFastClick(R.id.rl_update)) return;
                checkUpdate();
                break;
            // Taps from any other view do nothing.
            default:break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ui);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.f9f9f9));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.f9f9f9);
        setTitle("设置");
        initData();
        // initView must follow setContentView, since it looks up the rows in activity_set_ui.
        initView();
        initExtra();
    }

    private void initExtra() {

    }
}
