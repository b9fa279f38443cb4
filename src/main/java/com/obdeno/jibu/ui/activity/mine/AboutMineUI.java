/*
 * Shows an about screen with the app's version name and two rows that open text pages, one for the
 * user agreement and one for the privacy policy. onCreate sets the layout and title bar, then
 * initView binds the rows, then initData writes the version, so every view exists before it is
 * written. Each row tap passes through ClickFilter, keyed by that row's id, before WebTextUI is
 * started with 1 for the agreement or 2 for the policy.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.util.ClickFilter;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibua.R;

public class AboutMineUI extends BaseTitleActivity implements View.OnClickListener{
    private TextView versionView;
    private RelativeLayout policyLayout,agreementLayout;


    /**
     * Starts this screen through IntentUtil with no extras; unlike the cash-out screen, no login
     * check is made here.
     */
    public static void start(Context context) {
        IntentUtil.startActivity(context, AboutMineUI.class, false, null);
    }
    private void initData() {
        versionView.setText(App.instance.getVersionName(this));
    }

    private void initView() {
        versionView = findViewById(R.id.tv_version);
        policyLayout = findViewById(R.id.rl_policy);
        agreementLayout = findViewById(R.id.rl_agreement);
        agreementLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Only the two rows bound in initView reach this switch, and any other id falls through
        // without action.
        switch (view.getId()) {
            case R.id.rl_agreement:
                //用户协议绑定点击事件  到达用户协议界面
                if (ClickFilter.isFastClick(R.id.rl_agreement)) return;
                WebTextUI.start(this,1);
                break;
            case R.id.rl_policy:
                //隐私政策绑定点击事件  到达隐私政策界面
                if (ClickFilter.isFastClick(R.id.rl_policy)) return;
                WebTextUI.start(this,2);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mine_ui);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.f9f9f9));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.f9f9f9);
        setTitle("关于步步来米");
        initView();
        initData();
    }
}
