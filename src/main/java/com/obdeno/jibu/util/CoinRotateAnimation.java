/*
 * Spins a view one full turn about its vertical axis at constant speed, like a coin.
 */
package com.obdeno.jibu.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class CoinRotateAnimation extends Animation {
    private final Camera camera = new Camera();
    private float centerX, centerY;

    public CoinRotateAnimation() {
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Half the view size is the pivot: a 100 × 60 view turns about (50, 30).
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // Time maps linearly to angle, so 0.25 gives 90°, edge-on; save and restore keep rotations
        // from piling up across frames.
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotates about the origin, so the matrix moves the center there first and back
        // afterwards.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
