// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.utils;

/** Keeps the zoom limits and the zoom it is given. */
public class ViewPortHandler {
    float maxScaleX = Float.MAX_VALUE, maxScaleY = Float.MAX_VALUE, scaleX = 1, scaleY = 1;

    public void setMaximumScaleX(float max) {
        maxScaleX = max;
    }

    public void setMaximumScaleY(float max) {
        maxScaleY = max;
    }

    public void zoom(float x, float y) {
        scaleX = Math.min(scaleX * x, maxScaleX);
        scaleY = Math.min(scaleY * y, maxScaleY);
    }
}
