/*
 * Shows today's draw count and four box slots with progress bars. onFinishInflate collects the
 * segment, node, button and label views of each slot by id, so it must run before setData. setData
 * colours each slot by whether the used count has reached that box's count. It also wires each
 * button to show a toast or open the reward dialog for box id a–d.
 */
package com.obdeno.jibu.customview.wheelsruf;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.ad.view.RewardDialogs;
import com.obdeno.jibu.bean.IdiomInfoBean;
import com.obdeno.jibu.bean.WheelInfoRet;
import com.obdeno.jibu.util.ToastUtil;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日抽奖进度：抽满每个宝箱的次数即可看视频领取宝箱 a–d 的金币
 */
public class WheelProgressView extends LinearLayout {
    /**
     * Position i in the box list maps to id BOX_IDS[i] and art BOX_ART[i], so list order decides
     * which box is which.
     */
    private static final String[] BOX_IDS = {"a", "b", "c", "d"};
    private static final int[] BOX_ART = {R.mipmap.box1, R.mipmap.box2, R.mipmap.box3, R.mipmap.box4};
    private ArrayList<RelativeLayout> segmentList = new ArrayList<>();
    private ArrayList<ImageView> nodeList = new ArrayList<>();
    private ArrayList<Button> boxButtonList = new ArrayList<>();
    private ArrayList<TextView> progressList = new ArrayList<>();
    private TextView tv_already_count;

    public WheelProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_already_count = findViewById(R.id.tv_already_count);
        int[] rl = {R.id.rl_wheel_progress1, R.id.rl_wheel_progress2, R.id.rl_wheel_progress3, R.id.rl_wheel_progress4};
        int[] iv = {R.id.iv_wheel_progress1, R.id.iv_wheel_progress2, R.id.iv_wheel_progress3, R.id.iv_wheel_progress4};
        int[] box = {R.id.iv_box1, R.id.iv_box2, R.id.iv_box3, R.id.iv_box4};
        int[] tv = {R.id.tv_progress1, R.id.tv_progress2, R.id.tv_progress3, R.id.tv_progress4};
        for (int i = 0; i < BOX_IDS.length; i++) {
            segmentList.add((RelativeLayout) findViewById(rl[i]));
            nodeList.add((ImageView) findViewById(iv[i]));
            boxButtonList.add((Button) findViewById(box[i]));
            progressList.add((TextView) findViewById(tv[i]));
        }
    }

    public void setData(WheelInfoRet.InfoBean data) {
        final int useCount = data.getUseCount();
        tv_already_count.setText(Html.fromHtml("今日已抽奖" + "<br/>" + "<font color=\"#F5A623\">" + useCount + "</font> " + "次"));
        List<IdiomInfoBean.ExtraBean> list = data.getBoxList();
        // With no box list, only the count text changes and earlier box states stay.
        if (list == null) return;
        // One animation instance is shared by every animated button.
        Animation animation = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min);
        // Uses at most four boxes; extra entries are ignored, and with fewer entries the remaining
        // slots keep their earlier state.
        for (int i = 0; i < list.size() && i < BOX_IDS.length; i++) {
            final IdiomInfoBean.ExtraBean box = list.get(i);
            final String boxId = BOX_IDS[i];
            // For example, useCount 5 with box counts 3 and 6 marks the first box reached and the
            // second not.
            final boolean reached = useCount >= box.getCount();
            Button button = boxButtonList.get(i);
            progressList.get(i).setText("" + box.getCount());
            segmentList.get(i).setBackgroundColor(Color.parseColor(reached ? "#F5A623" : "#C1C8C7"));
            nodeList.get(i).setEnabled(reached);
            // Clears any earlier pulse so a box that is claimed or no longer reached stops
            // animating.
            button.clearAnimation();
            button.setBackgroundResource(reached ? BOX_ART[i] : R.mipmap.box_unlock);
            // Pulses only boxes that are reached and still have status 0.
            if (reached && box.getStatus() == 0) {
                button.startAnimation(animation);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 is checked first, so a claimed box shows the claimed toast even
                    // when reached.
                    if (box.getStatus() == 1) {
                        ToastUtil.show("此宝箱已领取~");
                    } else if (reached) {
                        // Passes the coin as text and the box letter; the box and reached values
                        // are those captured when setData ran.
                        RewardDialogs.INSTANCE.showWheelReward(App.instance.getTopBaseActivity(), "" + box.getCoin(), boxId);
                    } else {
                        ToastUtil.show("请继续抽奖~");
                    }
                }
            });
        }
    }
}
