// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.Arrays;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets;
    public IValueFormatter valueFormatter;
    public float valueTextSize = 17;
    public int valueTextColor = Color.BLACK;

    @SafeVarargs
    public ChartData(T... sets) {
        // Fixed-size list here, unlike MPAndroidChart, whose ChartData can add sets later.
        dataSets = Arrays.asList(sets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
