/*
 * Robolectric tests that open the GraphFragment activity for one card, with a device id and a card
 * type, against InfluxDB data seeded through TestSupport.influx. The main test steps through the
 * four tabs and checks the day line chart, the week, month and year bar charts, their date texts
 * and x-axis labels. The others check that type 0 gets only the day tab, and the messages for a
 * device with no data and for an unreachable host. The host comes from the influxdb.host system
 * property, and it is set back after each test.
 */
package com.automation.rahul.gill_sense;

import static com.automation.rahul.gill_sense.TestSupport.find;
import static com.automation.rahul.gill_sense.TestSupport.influx;
import static com.automation.rahul.gill_sense.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.automation.rahul.gill_sense.Graph.JSONParser;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GraphFragmentTest {
    /**
     * DAY is one day in ms; IST is 5 h 30 min in ms, which the expected date texts add to the
     * Kolkata midnight.
     */
    static final long DAY = 86_400_000L, IST = 19_800_000L;

    @After
    public void restoreHost() {
        // Restores the default host, because the last test points it elsewhere.
        System.setProperty("influxdb.host", "127.0.0.1");
    }

    static GraphFragment open(String device, int type) {
        // The type argument, third from the end, decides which tabs exist: 0 is a level card with
        // only the day chart, while 1 and 2 get the bar charts.
        CardDetails card = new CardDetails("Tank", "55%", "", 55, R.drawable.temp, device, 0, 100, "%", "Roof", 1, type,
                RuntimeEnvironment.getApplication().getResources().getColor(R.color.progress_default));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphFragment.class);
        intent.putExtra("pos", 0);
        intent.putExtra("item", card);
        return Robolectric.buildActivity(GraphFragment.class, intent).setup().get();
    }

    /** Start of today in Asia/Kolkata, the zone of the app's queries, for today's date here. */
    static long todayStart() throws Exception {
        SimpleDateFormat ist = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        ist.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // Formats the current date in the default zone and parses that date as midnight in
        // Asia/Kolkata, giving the epoch ms at which that day's queries start.
        return ist.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime())).getTime();
    }

    static String text(GraphFragment graph, int id) {
        return ((TextView) graph.findViewById(id)).getText().toString();
    }

    static String date(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }

    @Test
    public void plotsEachPeriodFromInfluxDb() throws Exception {
        long today = todayStart();
        // Steps back (day of month − 1) days: on the 5th that is 4 days, giving the first of the
        // month.
        long monthStart = today - (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) * DAY;
        // Seeds two points today at 00:01 and 02:01, two yesterday at 01:00 and 02:00, and two on
        // the first of the month at 12:00 and 13:00.
        influx("GT1 data=12 " + (today + 60_000) + "\nGT1 data=30 " + (today + 2 * 3_600_000 + 60_000)
                + "\nGT1 data=40 " + (today - DAY + 3_600_000) + "\nGT1 data=10 " + (today - DAY + 7_200_000)
                + "\nGT1 data=99 " + (monthStart + 12 * 3_600_000) + "\nGT1 data=1 " + (monthStart + 13 * 3_600_000));
        GraphFragment graph = open("GT1", 1);
        assertEquals("Tank", text(graph, R.id.tvtank1));
        assertEquals("55%", text(graph, R.id.value));

        LineChart day = (LineChart) graph.findViewById(R.id.linechart1);
        waitFor(() -> day.getData());
        List<Entry> points = day.getData().getDataSets().get(0).getEntries();
        // 96 points are 15-minute slots over 24 hours; 02:01 falls in slot 2 × 4 = 8, so that slot
        // holds 30.
        assertEquals(96, points.size());
        assertEquals(12f, points.get(0).getY(), 0);
        assertEquals(30f, points.get(8).getY(), 0);
        assertEquals(date("dd-MM-yyyy", today + IST), text(graph, R.id.startdate));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Queries yesterday directly through JSONParser; row 4 is the 01:00 slot, which holds 40.
        JSONArray values = JSONParser.getDataFromWeb("GT1", 4, 1, yesterday).getJSONArray("mainobj").getJSONObject(0)
                .getJSONArray("results").getJSONObject(0).getJSONArray("series").getJSONObject(0).getJSONArray("values");
        assertEquals(40, values.getJSONArray(4).getInt(1));

        TabHost tabs = (TabHost) graph.findViewById(R.id.tabhost);
        BarChart week = (BarChart) graph.findViewById(R.id.chart1);
        tabs.setCurrentTab(1);
        waitFor(() -> week.getData());
        // Dataset 1 holds each day's maximum and dataset 0 its minimum; in a window starting at
        // today − 6 days, index 5 is yesterday, with 40 and 10.
        BarDataSet max = week.getData().getDataSets().get(1);
        assertEquals(7, max.getEntries().size());
        assertEquals(40f, max.getEntries().get(5).getY(), 0);
        assertEquals(10f, week.getData().getDataSets().get(0).getEntries().get(5).getY(), 0);
        assertEquals(date("dd MMMM", today - 6 * DAY + IST) + " - " + date("dd MMMM yyyy", today + IST),
                text(graph, R.id.startdate1));
        assertEquals(date("EEE", today - DAY + IST), week.getXAxis().label(5));

        BarChart month = (BarChart) graph.findViewById(R.id.chart2);
        tabs.setCurrentTab(2);
        waitFor(() -> month.getData());
        // Entry 0 is day 1 of the month, whose maximum is 99 and minimum is 1.
        assertEquals(99f, month.getData().getDataSets().get(1).getEntries().get(0).getY(), 0);
        assertEquals(1f, month.getData().getDataSets().get(0).getEntries().get(0).getY(), 0);
        assertEquals(date("MMMM-yyyy", monthStart + IST), text(graph, R.id.startdate2));
        assertEquals("1", month.getXAxis().label(0));

        // The year tab redraws chart1 with 12 monthly entries, so the wait is for that size rather
        // than for non-null data.
        tabs.setCurrentTab(3);
        waitFor(() -> week.getData().getDataSets().get(0).getEntries().size() == 12);
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        assertEquals(99f, week.getData().getDataSets().get(1).getEntries().get(thisMonth).getY(), 0);
        assertEquals(date("yyyy", today + IST), text(graph, R.id.startdate1));
        assertEquals(date("MMM", monthStart + IST), week.getXAxis().label(thisMonth));
    }

    @Test
    public void levelCardsHaveOnlyTheDayChart() {
        GraphFragment graph = open("GT0", 0);
        TabHost tabs = (TabHost) graph.findViewById(R.id.tabhost);
        // A type 0 card gets only the first tab spec.
        assertNotNull(shadowOf(tabs).getSpecByTag("Tab One"));
        assertNull(shadowOf(tabs).getSpecByTag("Tab Two"));
    }

    @Test
    public void showsWhenThereIsNoDataOrNoServer() {
        // NODATA has no seeded points, so the day tab shows a no-data text instead of a date.
        GraphFragment graph = open("NODATA", 2);
        waitFor(() -> ((LineChart) graph.findViewById(R.id.linechart1)).getData());
        assertEquals("No Data Available", text(graph, R.id.startdate));

        // A host where the test server doesn't run makes the query fail, and the activity shows
        // its connect error.
        System.setProperty("influxdb.host", "127.0.0.2");
        GraphFragment offline = open("GT1", 2);
        waitFor(() -> find(offline.getWindow().getDecorView(), "Couldn't Connect Try Again"));
    }
}
