// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a small tab strip bound to a ViewPager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float roundRadius;
    private float lineHeight;
    private float lineWidth;
    private View title;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void onPageSelected(View title) {
        // The line jumps straight to the new title; the library slides it across as the pager
        // scrolls.
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title == null) {
            return;
        }
        // Wrap-content mode also takes the full title width here; the library measures the title's
        // text instead.
        float width = mode == MODE_EXACTLY ? lineWidth : title.getWidth();
        float center = (title.getLeft() + title.getRight()) / 2f;
        canvas.drawRoundRect(center - width / 2, getHeight() - lineHeight, center + width / 2, getHeight(),
                roundRadius, roundRadius, paint);
    }
}
