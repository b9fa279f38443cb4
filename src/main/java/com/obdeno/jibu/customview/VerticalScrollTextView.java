/*
 * Cycles a list of single-line strings through the switcher's two text views on a timer.
 * startAutoScroll posts a task that advances the index, writes the next string into the hidden
 * child, shows it and reposts itself after textStillTime. setAnimTime sets the slide-in and
 * slide-out animations, and setText styles both children. An empty list makes the task return
 * without reposting, so the cycle stops until startAutoScroll is called again.
 */
package com.obdeno.jibu.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动轮播的文字
 */
public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final List<String> textList = new ArrayList<>();
    private long textStillTime = 3000;
    /**
     * Starts at -1 so the first run advances to index 0 and shows the first string.
     */
    private int index = -1;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (textList.isEmpty()) return;
            // Wraps around: with three strings, index goes 0, 1, 2, 0.
            index = (index + 1) % textList.size();
            // The switcher holds two views from makeView; this picks the one not on screen, so the
            // new text is set before it animates in.
            TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
            next.setText(textList.get(index));
            showNext();
            // The delay counts from the start of the transition, so the animation time is part of
            // each still period.
            postDelayed(this, textStillTime);
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setMaxLines(1);
        return textView;
    }

    /**
     * Copies the strings in and resets index to -1, but doesn't start or stop the timer; a running
     * cycle shows item 0 on its next run.
     */
    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        index = -1;
    }

    /**
     * Styles both children, so the view must already have its two factory views, which setFactory
     * in the constructor creates.
     */
    public void setText(float textSize, int padding, int textColor) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextSize(textSize);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(textColor);
        }
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    public void setAnimTime(long animTime) {
        // Incoming text moves from one own height below to its resting place, so new lines rise
        // from the bottom.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animTime);
        setInAnimation(in);
        // Outgoing text moves from its place up by its own height, following the incoming line.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animTime);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        // Removing first keeps repeated starts from running two cycles at once; post then shows
        // the next string right away.
        removeCallbacks(scrollTask);
        post(scrollTask);
    }

    public void stopAutoScroll() {
        // Cancels the pending run; the current text stays on screen.
        removeCallbacks(scrollTask);
    }
}
