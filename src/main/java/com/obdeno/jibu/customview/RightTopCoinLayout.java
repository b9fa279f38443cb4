/*
 * Shows a coin amount next to an icon that spins without end, and makes the container clickable.
 * The spin starts once in onFinishInflate; setCoin updates the text and replaces the click handler
 * each time it is called.
 */
package com.obdeno.jibu.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.jibu.util.CoinRotateAnimation;
import com.obdeno.jibua.R;

public class RightTopCoinLayout extends RelativeLayout {
    private TextView tv_coin;
    private ImageView iv_coin;
    private LinearLayout ll_coin_container;

    public RightTopCoinLayout(Context context) {
        super(context);
    }

    public RightTopCoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightTopCoinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RightTopCoinLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ll_coin_container = (LinearLayout) findViewById(R.id.ll_coin_container);
        tv_coin = (TextView) findViewById(R.id.tv_coin);
        iv_coin = (ImageView) findViewById(R.id.iv_coin);
        // The animation is started from a posted task rather than at once, so it begins only once
        // the view's message queue runs the task.
        iv_coin.clearAnimation();
        iv_coin.post(new Runnable() {
            @Override
            public void run() {
                Animation rotate= new CoinRotateAnimation();
                // Each cycle of the CoinRotateAnimation lasts 1000 ms and repeats until the
                // animation is cleared.
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setDuration(1000);
                iv_coin.startAnimation(rotate);
            }
        });
    }

    /**
     * The listener is called without a null check when the container is tapped, so it must be
     * non-null by then.
     */
    public void setCoin(String coin, final OnClickListener onClickListener){
        tv_coin.setText(coin);
        ll_coin_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
    }
}
