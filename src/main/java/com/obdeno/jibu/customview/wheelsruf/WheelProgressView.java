package com.obdeno.jibu.customview.wheelsruf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.obdeno.jibu.bean.WheelInfoRet;

/**
 * 今日抽奖进度：已用次数 / 今日次数
 */
public class WheelProgressView extends ProgressBar {
    private int total;

    public WheelProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setData(WheelInfoRet.InfoBean data) {
        total = Math.max(total, data.getRestCount());
        setMax(total);
        setProgress(total - data.getRestCount());
    }
}
