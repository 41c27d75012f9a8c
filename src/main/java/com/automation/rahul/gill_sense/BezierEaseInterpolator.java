/*
 * Maps animation progress through a fixed cubic Bezier curve with control points (0.25, 0.1) and
 * (0.25, 1), ending in a slow approach to 1; one static instance serves every call.
 */
package com.automation.rahul.gill_sense;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

final class BezierEaseInterpolator implements Interpolator {

    private static final android.view.animation.Interpolator sBezierInterpolator =
            PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);

    @Override
    public float getInterpolation(float input) {
        return sBezierInterpolator.getInterpolation(input);
    }
}
