/*
 * Plain JUnit checks of the day axis label formatter and the chart value label formatter, calling
 * getFormattedValue directly with a null axis or handler.
 */
package com.automation.rahul.gill_sense.Graph;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.data.Entry;

import org.junit.Test;

public class FormattersTest {

    @Test
    public void dayChartLabelsEveryHour() {
        DayAxisValueFormatter hours = new DayAxisValueFormatter();
        assertEquals("0", hours.getFormattedValue(0, null));
        // x 52 gives "13" and x 53 gives nothing, so only every fourth x value gets an hour label.
        assertEquals("13", hours.getFormattedValue(52, null));
        assertEquals("", hours.getFormattedValue(53, null));
    }

    @Test
    public void valuesShowWholeNumbersOrOneDecimal() {
        // With these arguments, the point at x 8 is labelled and the one at x 9 is not; whole
        // numbers are padded with two spaces and zero stays blank. With (1, 0), 12.6 rounds to 13.
        ValueFormatter day = new ValueFormatter(4, 1);
        assertEquals("12  ", day.getFormattedValue(12f, new Entry(8, 12f), 0, null));
        assertEquals("12.3", day.getFormattedValue(12.34f, new Entry(8, 12.34f), 0, null));
        assertEquals("", day.getFormattedValue(12.3f, new Entry(9, 12.3f), 0, null));
        assertEquals("", day.getFormattedValue(0f, new Entry(8, 0f), 0, null));
        ValueFormatter level = new ValueFormatter(1, 0);
        assertEquals("13", level.getFormattedValue(12.6f, new Entry(3, 12.6f), 0, null));
    }
}
