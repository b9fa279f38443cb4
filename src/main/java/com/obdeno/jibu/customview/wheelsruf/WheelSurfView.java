/*
 * Spinning wheel image with a centred go button. A click only calls rotateBefore on the listener;
 * rotation happens when startRotate is called with a slot. startRotate animates from the current
 * angle to the angle that puts that slot's centre at the top. degrees keeps the running angle so
 * each spin continues from where the last one stopped, and the listener gets progress updates and
 * the slot at the end.
 */
package com.obdeno.jibu.customview.wheelsruf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdeno.jibu.customview.wheelsruf.listener.RotateListener;
import com.obdeno.jibua.R;

/**
 * 抽奖转盘：点击中间的按钮开始，转到指定格子后停下（8格，第1格从正上方顺时针排列）
 */
public class WheelSurfView extends FrameLayout {
    private static final int SLOT_COUNT = 8;
    private final ImageView wheelImg;
    private final ImageView goImg;
    private RotateListener rotateListener;
    /**
     * Accumulated rotation in degrees; it keeps growing past 360 across spins rather than being
     * wrapped.
     */
    private float degrees;

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelImg = new ImageView(context);
        wheelImg.setImageResource(R.mipmap.wheel_surf_bg);
        addView(wheelImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        goImg = new ImageView(context);
        goImg.setImageResource(R.mipmap.icon_go);
        addView(goImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        goImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not rotate by itself; without a listener the click has no effect.
                if (rotateListener != null) {
                    rotateListener.rotateBefore(goImg);
                }
            }
        });
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public void startRotate(final int slot) {
        // From degrees 0, slot 1 gives 0 + 1800 − 0.5 × 45 = 1777.5, which is 337.5 modulo 360,
        // bringing slot 1's centre (22.5° clockwise from top) to the top. The next spin, for slot
        // 1 again, starts from 1777.5 − 337.5 + 1800 − 22.5 = 3217.5.
        float target = degrees - degrees % 360 + 360 * 5 - (slot - 0.5f) * 360 / SLOT_COUNT;
        ValueAnimator animator = ValueAnimator.ofFloat(degrees, target);
        // Four seconds, slowing toward the end.
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degrees = (float) animation.getAnimatedValue();
                wheelImg.setRotation(degrees);
                if (rotateListener != null) {
                    rotateListener.rotating(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    // Reports the requested slot and an empty string once the animation ends.
                    rotateListener.rotateEnd(slot, "");
                }
            }
        });
        animator.start();
    }
}
