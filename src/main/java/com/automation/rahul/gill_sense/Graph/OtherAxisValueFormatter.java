package com.automation.rahul.gill_sense.Graph;

import android.support.annotation.NonNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Labels the bar charts' x axis: Week (graph_type 1) the seven days from first_value, Month (2)
 * the day of the month, Year (3) the month. first_value is already shifted by +5:30.
 */
public class OtherAxisValueFormatter implements IAxisValueFormatter {

    private final int graph_type;
    private final long first_value;

    public OtherAxisValueFormatter(BarChart chart, int graph_type, long first_value) {
        this.graph_type = graph_type;
        this.first_value = first_value;
    }

    @NonNull
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(first_value);
        if (graph_type == 3) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, (int) value);
            return new SimpleDateFormat("MMM", Locale.getDefault()).format(c.getTime());
        }
        c.add(Calendar.DATE, (int) value);
        return new SimpleDateFormat(graph_type == 1 ? "EEE" : "d", Locale.getDefault()).format(c.getTime());
    }
}
