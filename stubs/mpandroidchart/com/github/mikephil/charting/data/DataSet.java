// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> entries;
    private String label;
    public int color = Color.rgb(140, 234, 255);
    public float valueTextSize = 17;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Stored only; values are drawn at the ChartData's size, unlike MPAndroidChart, which uses
     * each set's.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
