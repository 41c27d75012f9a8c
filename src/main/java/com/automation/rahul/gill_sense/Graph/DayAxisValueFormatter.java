/*
 * Labels a chart axis so that only every fourth x position gets a label, showing that position
 * divided by four.
 */
package com.automation.rahul.gill_sense.Graph;

import android.support.annotation.NonNull;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class DayAxisValueFormatter implements IAxisValueFormatter
{
    @NonNull
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast applies to value before the integer division, so x = 12 gives 12 % 4 == 0 and
        // the label "3", while x = 13 or 12.5 gives an empty label.
        int count=(int) value/4;
        if(value%4==0){
            return String.valueOf(count);
        }else {
            return "";
        }
    }
}
