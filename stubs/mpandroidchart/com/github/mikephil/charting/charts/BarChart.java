// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** Bars; grouped side by side once groupBars is called. */
public class BarChart extends Chart<BarData> {
    private boolean grouped;
    private float visibleXRangeMaximum = Float.MAX_VALUE, viewX;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * fromX, groupSpace and barSpace are ignored; MPAndroidChart uses them to move the bars, while
     * this stub only centres sets around each x.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        grouped = true;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    public void moveViewToX(float x) {
        viewX = x;
    }

    @Override
    protected void drawSet(Canvas canvas, DataSet<? extends Entry> set, int index, int count) {
        float width = data.barWidth * slot;
        float offset = grouped ? (index - (count - 1) / 2f) * width : 0;
        for (Entry e : set.getEntries()) {
            float x = px(e.getX()) + offset;
            paint.setColor(set.color);
            canvas.drawRect(x - width / 2, py(e.getY()), x + width / 2, py(yMin), paint);
            drawValue(canvas, e, index, x - width / 2);
        }
    }
}
