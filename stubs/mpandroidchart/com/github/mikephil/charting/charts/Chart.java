// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Keeps the data, axes and texts it is given and draws them plainly, labelled by the given formatters. */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF area = new RectF();
    protected float xMin, slot, yMin, yMax, density;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    /**
     * Only redraws; the duration is ignored, unlike MPAndroidChart, which animates the chart over
     * those milliseconds.
     */
    public void animateX(int millis) {
        invalidate();
    }

    public void animateY(int millis) {
        invalidate();
    }

    protected float px(float x) {
        return area.left + (x - xMin + 0.5f) * slot;
    }

    protected float py(float y) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    /** Draws one data set, the index-th of count. */
    protected abstract void drawSet(Canvas canvas, DataSet<? extends Entry> set, int index, int count);

    protected void drawValue(Canvas canvas, Entry entry, int index, float x) {
        String text = data.valueFormatter == null ? String.valueOf(entry.getY())
                : data.valueFormatter.getFormattedValue(entry.getY(), entry, index, viewPortHandler);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.valueTextColor);
        paint.setTextSize(data.valueTextSize * density);
        canvas.drawText(text, x, py(entry.getY()) - 2 * density, paint);
    }

    /**
     * Zoom, grid lines, the right axis and the x-axis position are ignored here, with x labels
     * always below, unlike MPAndroidChart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(12 * density);
        if (data == null) {
            paint.setColor(Color.GRAY);
            canvas.drawText(noDataText, 8 * density, getHeight() / 2f, paint);
            return;
        }
        float xMax = 0;
        xMin = 0;
        yMin = 0;
        yMax = 0;
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (DataSet<? extends Entry> set : sets) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                if (!Float.isNaN(e.getY())) {
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (!Float.isNaN(axisLeft.axisMinimum)) yMin = axisLeft.axisMinimum;
        if (!Float.isNaN(axisLeft.axisMaximum)) yMax = axisLeft.axisMaximum;
        if (yMax <= yMin) yMax = yMin + 1;
        area.set(40 * density, 16 * density, getWidth() - 8 * density, getHeight() - 40 * density);
        slot = area.width() / (xMax - xMin + 1);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        if (drawBorders) {
            canvas.drawRect(area, paint);
        } else {
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (axisLeft.enabled && axisLeft.drawLabels) {
            paint.setColor(axisLeft.textColor);
            canvas.drawText(axisLeft.label(yMin), 2 * density, area.bottom, paint);
            canvas.drawText(axisLeft.label(yMax), 2 * density, area.top + 12 * density, paint);
        }
        for (int i = 0; i < sets.size(); i++) {
            drawSet(canvas, sets.get(i), i, sets.size());
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.enabled && xAxis.drawLabels && !sets.isEmpty()) {
            paint.setColor(xAxis.textColor);
            for (Entry e : sets.get(0).getEntries()) {
                canvas.drawText(xAxis.label(e.getX()), px(e.getX()), area.bottom + 14 * density, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(legend.textSize * density);
        float x = area.left;
        for (DataSet<? extends Entry> set : sets) {
            paint.setColor(set.color);
            canvas.drawText(set.getLabel(), x, getHeight() - 4 * density, paint);
            x += paint.measureText(set.getLabel()) + legend.xEntrySpace * density / 4;
        }
        paint.setColor(Color.BLACK);
        // The description follows the legend at the bottom left, whereas MPAndroidChart places it
        // at the bottom right.
        canvas.drawText(description.text, x, getHeight() - 4 * density, paint);
    }
}
