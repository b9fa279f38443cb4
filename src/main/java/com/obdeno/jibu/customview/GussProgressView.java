/*
 * Draws a four-stage answer-progress bar with a reward box on each stage, driven by today's
 * correct-answer count. setData reads three thresholds and claim statuses from the first three
 * list entries and picks how many stages are reached. setProgress then colours the segments,
 * enables the nodes and buttons and pulses every reached box that is still unclaimed. Each box
 * gets a click handler that opens the reward dialog through RewardDialogs or shows a toast.
 * onFinishInflate must have run before setData, because every child view is looked up there.
 */
package com.obdeno.jibu.customview;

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
import com.obdeno.jibua.R;
import com.obdeno.jibu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GussProgressView extends LinearLayout {
    /**
     * Segments, nodes and box buttons are parallel lists in layout order, index 0 to 3.
     * setProgress walks segmentList and indexes the other two lists with the same index, so all
     * three must keep the same length.
     */
    private ArrayList<RelativeLayout> segmentList = new ArrayList<>();
    private ArrayList<ImageView> nodeList = new ArrayList<>();
    private ArrayList<Button> boxButtonList = new ArrayList<>();
    private TextView tv_already_count;
    private TextView tv_progress1;
    private TextView tv_progress2;
    private TextView tv_progress3;
    private TextView tv_progress4;

    public GussProgressView(Context context) {
        super(context);
    }

    public GussProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GussProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the guess-box dialog over the activity App reports as topmost. It passes the coin
     * amount, the box letter, the dialog title and the threshold text; the argument order differs
     * from this method's own parameter order.
     */
    private void getBoxReward(String type, String rewardSum,String title ,String condition) {
        RewardDialogs.INSTANCE.showGuessBox(App.instance.getTopBaseActivity(),rewardSum, type, title, condition);
    }

    /**
     * Marks the first progress segments as reached and the rest as locked. The three ispush values
     * are the statuses of boxes A to C; a reached box whose status is 0 gets the pulsing
     * animation.
     */
    private void setProgress(int progress, int ispushA, int ispushB, int ispushC) {
        for (int i = 0; i < segmentList.size(); i++) {
            // Every box's animation is cleared first, so a box that pulsed after an earlier call
            // stops unless it is started again below.
            boxButtonList.get(i).clearAnimation();
            if (i < progress) {
                segmentList.get(i).setBackgroundColor(Color.parseColor("#F5A623"));
                nodeList.get(i).setEnabled(true);
                boxButtonList.get(i).setEnabled(true);
                // Reached box i uses the mipmap looked up by the name box1 to box4; getIdentifier
                // returns 0 when no such resource exists.
                int drawableId=getResources().getIdentifier("box"+(i+1),"mipmap", App.instance.getPackageName());
                boxButtonList.get(i).setBackgroundResource(drawableId);
            } else {
                segmentList.get(i).setBackgroundColor(Color.parseColor("#C1C8C7"));
                nodeList.get(i).setEnabled(false);
                boxButtonList.get(i).setEnabled(false);
                boxButtonList.get(i).setBackgroundResource(R.mipmap.box_unlock);
            }
        }
        // One Animation instance is shared by every pulsing box, so they all scale in step.
        Animation animation = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min);
        if(progress>0&&ispushA==0){
            boxButtonList.get(0).startAnimation(animation);
        }
        if(progress>1&&ispushB==0){
            boxButtonList.get(1).startAnimation(animation);
        }
        if(progress>2&&ispushC==0){
            boxButtonList.get(2).startAnimation(animation);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only here, so setData and setProgress work only after inflation
        // has finished.
        tv_already_count = findViewById(R.id.tv_already_count);
        tv_progress1 = findViewById(R.id.tv_progress1);
        tv_progress2 = findViewById(R.id.tv_progress2);
        tv_progress3 = findViewById(R.id.tv_progress3);
        tv_progress4 = findViewById(R.id.tv_progress4);
        segmentList.add((RelativeLayout) findViewById(R.id.rl_wheel_progress1));
        segmentList.add((RelativeLayout) findViewById(R.id.rl_wheel_progress2));
        segmentList.add((RelativeLayout) findViewById(R.id.rl_wheel_progress3));
        segmentList.add((RelativeLayout) findViewById(R.id.rl_wheel_progress4));
        nodeList.add((ImageView) findViewById(R.id.iv_wheel_progress1));
        nodeList.add((ImageView) findViewById(R.id.iv_wheel_progress2));
        nodeList.add((ImageView) findViewById(R.id.iv_wheel_progress3));
        nodeList.add((ImageView) findViewById(R.id.iv_wheel_progress4));
        boxButtonList.add((Button) findViewById(R.id.iv_box1));
        boxButtonList.add((Button) findViewById(R.id.iv_box2));
        boxButtonList.add((Button) findViewById(R.id.iv_box3));
        boxButtonList.add((Button) findViewById(R.id.iv_box4));

    }

    public void setData(final List<IdiomInfoBean.ExtraBean> list, final int readyCount) {
        // The count label is set before the list check. A null list or one with fewer than three
        // entries still updates this label but leaves thresholds, progress and click handlers
        // unchanged.
        tv_already_count.setText(Html.fromHtml("今日已答对" + "<br/>" + "<font color=\"#F5A623\">" + readyCount + "</font> " + "题"));
        if (list == null || list.size() < 3) return;
        int one = list.get(0).getCount();
        int ispushA = list.get(0).getStatus();
        int two = list.get(1).getCount();
        int ispushB = list.get(1).getStatus();
        int thr = list.get(2).getCount();
        int ispushC = list.get(2).getStatus();
        tv_progress1.setText("" + one);
        tv_progress2.setText("" + two);
        tv_progress3.setText("" + thr);
        // Thresholds are checked from highest to lowest, so the largest one met wins. For example,
        // with thresholds 5, 10 and 20 and readyCount 12: 12 is below 20 but at least 10, so
        // progress is 2, boxes A and B are reached and C and D stay locked.
        if (readyCount >= thr) {
            setProgress(3,ispushA,ispushB,ispushC);
        } else if (readyCount >= two) {
            setProgress(2,ispushA,ispushB,ispushC);
        } else if (readyCount >= one) {
            setProgress(1,ispushA,ispushB,ispushC);
        } else {
            setProgress(0,ispushA,ispushB,ispushC);
        }
        // Each listener captures the counts, statuses, list and readyCount as they are at this
        // call. Calling setData again replaces every listener with fresh values.
        for (int i = 0; i < boxButtonList.size(); i++) {
            final int finalI = i;
            final int bCount = two;
            final int cCount = thr;
            final int aCount = one;

            final int aHave = ispushA;
            final int bHave = ispushB;
            final int cHave = ispushC;
            boxButtonList.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only indices 0 to 2 have cases, so tapping the fourth box does nothing. A
                    // status of 1 shows an already-claimed toast. Otherwise a reached box opens
                    // the dialog and an unreached one shows a keep-answering toast.
                    switch (finalI) {
                        case 0://A
                            if(aHave==1){
                                ToastUtil.show("此宝箱已领取~");
                            }else {
                                if (readyCount >= aCount) {
                                    // Box A's title names B's threshold as the goal for more
                                    // reward; the condition argument is A's own threshold as text.
                                    getBoxReward("a", "" + list.get(0).getCoin(),"今日已答对"+aCount+"题，答对"+bCount+"题可获得更多奖励",""+aCount);
                                } else {
                                    ToastUtil.show("请继续答题~");
                                }
                            }

                            break;
                        case 1://B
                            if(bHave==1){
                                ToastUtil.show("此宝箱已领取~");
                            }else {
                                if (readyCount >= bCount) {
                                  getBoxReward("b", "" + list.get(1).getCoin(),"今日已答对"+bCount+"题，答对"+cCount+"题可获得更多奖励",""+bCount);
                                } else {
                                    ToastUtil.show("请继续答题~");
                                }
                            }

                            break;
                        case 2://C
                            if(cHave==1){
                                ToastUtil.show("此宝箱已领取~");
                            }else {
                                if (readyCount >= cCount) {
                                    // C is the last claimable box, so its title says all of
                                    // today's boxes are claimed instead of naming a next
                                    // threshold.
                                    getBoxReward("c", "" + list.get(2).getCoin(),"您已经领完今日所有宝箱","" + cCount);
                                } else {
                                    ToastUtil.show("请继续答题~");
                                }
                            }

                            break;
                    }
                }
            });
        }
    }
}
