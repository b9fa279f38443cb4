/*
 * Callbacks around a spin: rotateBefore receives the go image, rotating the running animator, and
 * rotateEnd a position and description.
 */
package com.obdeno.jibu.customview.wheelsruf.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
    void rotateEnd(int position, String des);

    void rotating(ValueAnimator valueAnimator);

    void rotateBefore(ImageView goImg);
}
