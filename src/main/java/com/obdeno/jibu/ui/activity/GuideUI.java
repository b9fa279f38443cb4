/*
 * Builds a swipeable onboarding pager from the consecutively numbered "guide_N_bg" mipmap images
 * that exist, then hands off to the home screen. onCreate makes the window fullscreen, sets the
 * layout, asks the ad SDK to request any permissions it needs, hides the action bar and fills the
 * pager. The inner adapter serves the pre-inflated page views and shows the enter button only on
 * the last page. Tapping that button forwards the launching intent's data and push flag to HomeUI
 * and closes this activity.
 */
package com.obdeno.jibu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

public class GuideUI extends AppCompatActivity {


    private ViewPager viewPager;
    private List<View> pageViews;

    /**
     * 进入首页
     */
    private void startHome() {
        Intent in = new Intent(this, HomeUI.class);
        // Copying the incoming data URI and "isPush" flag lets HomeUI act on a deep link or push
        // launch; finish() then keeps the guide off the back stack.
        in.setData(getIntent().getData());
        in.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
        startActivity(in);
        finish();
    }

    /**
     * 初始化加载页面
     */
    protected void initPages() {
        pageViews = new ArrayList<>();
        // Probes guide_1_bg, guide_2_bg and so on until getIdentifier returns 0, so images must be
        // numbered from 1 with no gaps; a missing guide_3_bg hides every later image.
        int i = 1;
        while (true) {
            int pageResoureId = getResources().getIdentifier("guide_" + i + "_bg", "mipmap", getPackageName());
            if (pageResoureId == 0) {
                break;
            }
            // Pages are inflated without a parent because the pager attaches them itself in
            // instantiateItem.
            View view = View.inflate(this, R.layout.guide_item, null);
            RelativeLayout rLayout = view.findViewById(R.id.rl_main);
            rLayout.setBackgroundResource(pageResoureId);
            pageViews.add(view);
            i++;
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        GuideAdapter guideAdapter = new GuideAdapter(pageViews);
        viewPager.setAdapter(guideAdapter);
    }

    /**
     * 隐藏标题栏
     */
    protected void hideActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.hide();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flag are requested before setContentView, which is
        // required for window features to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);

        hideActionBar();

        initPages();

    }

    private class GuideAdapter extends PagerAdapter {

        private List<View> views = null;

        GuideAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the list keeps it, so instantiateItem can re-add the same
            // instance when the page scrolls back.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // With three images, positions run 0 to 2 and only position 2 reveals and wires the
            // enter button.
            if (position == (views.size() - 1)) {
                Button bt_in = v.findViewById(R.id.bt_in);
                bt_in.setVisibility(View.VISIBLE);
                bt_in.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startHome();
                    }
                });
            }
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

    }
}
