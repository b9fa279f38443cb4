/*
 * Grid layout manager that refuses vertical scrolling.
 */
package com.obdeno.jibu.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在滚动布局里的网格：按内容撑开高度，自身不滚动
 */
public class WrappingGridLayoutManager extends GridLayoutManager {

    public WrappingGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * A RecyclerView with this manager takes no vertical scroll of its own.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
