/*
 * Builds seven equal-width day labels at construction and recolours them by sign-in count.
 */
package com.obdeno.jibu.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.jibua.R;

/**
 * 7天签到进度，已签到的天数高亮
 */
public class SignInView extends LinearLayout {

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= 7; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setText("第" + i + "天");
            day.setTextColor(getResources().getColor(R.color.txt_b2b2b2));
            // Width 0 with weight 1 gives each of the seven labels the same share of the row.
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Children before index count turn highlighted and the rest grey. For example, count 3 colours
     * days 1–3; count 0 or less greys all of them, and 7 or more highlights all.
     */
    public void setSignEvent(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView day = (TextView) getChildAt(i);
            day.setTextColor(getResources().getColor(i < count ? R.color.red_ff7000 : R.color.txt_b2b2b2));
        }
    }
}
