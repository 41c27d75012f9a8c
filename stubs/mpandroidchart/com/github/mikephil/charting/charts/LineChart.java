// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** A line through each set's points; NaN values leave a gap. */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSet(Canvas canvas, DataSet<? extends Entry> set, int index, int count) {
        LineDataSet line = (LineDataSet) set;
        Path path = new Path();
        boolean open = false;
        for (Entry e : set.getEntries()) {
            if (Float.isNaN(e.getY())) {
                open = false;
                continue;
            }
            if (open) {
                path.lineTo(px(e.getX()), py(e.getY()));
            } else {
                path.moveTo(px(e.getX()), py(e.getY()));
            }
            open = true;
            drawValue(canvas, e, index, px(e.getX()));
        }
        // drawFilled and fillColor are never read, so no area is filled, unlike MPAndroidChart
        // with setDrawFilled(true).
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.lineWidth * density);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0);
        if (line.drawCircles) {
            for (Entry e : set.getEntries()) {
                if (!Float.isNaN(e.getY())) canvas.drawCircle(px(e.getX()), py(e.getY()), 2 * density, paint);
            }
        }
    }
}
