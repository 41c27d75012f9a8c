/*
 * Formats data labels on chart points, hiding zeros and, in the day view, every label except each
 * fourth point. Whole numbers are printed without decimals and with two trailing spaces, while
 * fractions get one decimal place.
 */
package com.automation.rahul.gill_sense.Graph;

import android.support.annotation.NonNull;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class ValueFormatter implements IValueFormatter
{

    int graph_type;
    int dev_type;
    private DecimalFormat decimalFormat;
    private DecimalFormat integerFormat;



    public ValueFormatter(int graph_type, int dev_type) {
        this.graph_type = graph_type;
        this.dev_type = dev_type;

        this.decimalFormat = new DecimalFormat("###0.0");
        this.integerFormat = new DecimalFormat("###");
    }

    @Override
    public String getFormattedValue(float value, @NonNull Entry entry, int i, ViewPortHandler viewPortHandler) {
        // The swap lasts for this instance, so for dev_type 0 fractions also print as whole
        // numbers: 12.6 becomes "13".
        if(dev_type==0){
            decimalFormat = integerFormat;
        }
        if(graph_type==4){
            // Only x values that are multiples of four get a label, matching the axis labels shown
            // by DayAxisValueFormatter.
            if (entry.getX()%4==0){
                if(value==0){
                    return "";
                }else{
                    // Example: 12.0 prints as "12  " and 12.34 as "12.3".
                    if(value%1==0){
                        return integerFormat.format(value)+"  ";
                    }else {
                        return decimalFormat.format(value);
                    }
                }
            }else{
                return "";
            }
        }else {
            if(value==0){
                return "";
            }else{
                if(value%1==0){
                    return integerFormat.format(value)+"  ";
                }else {
                    return decimalFormat.format(value);
                }
            }
        }
    }
}
