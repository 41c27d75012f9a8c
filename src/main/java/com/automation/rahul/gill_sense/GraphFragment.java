/*
 * Shows a detail screen for one card passed in the intent extras, and charts that card's history
 * over Day, Week, Month and Year tabs. Devices of type 0 or 5 get only the Day tab. Each tab
 * change sets graph_type and starts a GetDataTask. The task fetches JSON through JSONParser on a
 * background thread, flattens it into a DataModel, then calls plot on the main thread, which draws
 * a bar or line chart according to graph_type. graph_type, iterator, first_value and the Calendar
 * c are fields shared between the task and plot. The activity also registers with MainActivity so
 * that newval can refresh the live value shown in the header.
 */
package com.automation.rahul.gill_sense;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.automation.rahul.gill_sense.Graph.DataModel;
import com.automation.rahul.gill_sense.Graph.DayAxisValueFormatter;
import com.automation.rahul.gill_sense.Graph.JSONParser;
import com.automation.rahul.gill_sense.Graph.OtherAxisValueFormatter;
import com.automation.rahul.gill_sense.Graph.ValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphFragment extends AppCompatActivity implements MainActivity.updateval {

    /**
     * Header text showing the live value; newval updates it along with progress2.
     */
    TextView sval;
    AnimatedProgressBar progress2;
    /**
     * Timestamp of the first slot plus the time-zone offset; plot sets it and hands it to
     * OtherAxisValueFormatter for bar-chart labels.
     */
    long first_value;
    /**
     * Card index read from the extras; newval ignores updates whose pos differs.
     */
    int pos = 0;
    /**
     * Chart kind for the next fetch and plot: 4 is Day, 1 is Week, 2 is Month and 3 is Year. It
     * starts at 4, so the first load is the Day view.
     */
    int graph_type = 4;
    View view;
    /**
     * Number of bar slots plot reads from the model. onPreExecute overwrites it before every
     * fetch, and the Month branch of plot overwrites it again, so the initial 31 is never used for
     * drawing.
     */
    int iterator = 31;
    /**
     * Device kind taken from item.type; it chooses the tab set, the legend labels and whether two
     * series are drawn.
     */
    int dev_type = 0;
    TabHost mtabHost = null;
    @Nullable
    CardDetails item;
    /**
     * Passed to every JSONParser request, and used by the Month branch for the month's length;
     * nothing shown here changes it after creation.
     */
    Calendar c = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent must carry extras with "pos" and "item", since later lines read the extras
        // and item's fields without a null check.
        Bundle b = getIntent().getExtras();

        super.onCreate(savedInstanceState);
        if (!b.isEmpty()) {
            pos = b.getInt("pos");
            item = (CardDetails) b.getSerializable("item");
        }
        // Registers this screen so MainActivity can push live values into newval.
        MainActivity.setListener(this);

        // Root content view, kept as the anchor for the connection-error Snackbar in
        // onPostExecute.
        view = this.findViewById(android.R.id.content);

        setContentView(R.layout.fragment_graph);

        final TextView title = findViewById(R.id.tvtank1);
        progress2 = findViewById(R.id.progress_2);
        sval = findViewById(R.id.value);
        ImageView icon = findViewById(R.id.cardicon);
        TextView des = findViewById(R.id.des);
        progress2.setBackgroundColor(Color.parseColor("#cecece"));

        title.setText(item.title);
        sval.setText(item.svalue);
        icon.setImageResource(item.imageid);
        des.setText(item.des);
        final String devid = item.topic;
        dev_type = item.type;
        progress2.setProgressColor(item.colour);
        progress2.setProgress(item.value);

        mtabHost = findViewById(R.id.tabhost);
        mtabHost.setup();

        TabHost.TabSpec spec1 = mtabHost.newTabSpec("Tab One");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator("Day");
        mtabHost.addTab(spec1);
        // With only the Day tab added, the tab-change listener can only ever see index 0.
        if (!(dev_type == 0 || dev_type == 5)) {
            TabHost.TabSpec spec2 = mtabHost.newTabSpec("Tab Two");
            spec2.setContent(R.id.tab2);
            spec2.setIndicator("Week");
            mtabHost.addTab(spec2);
            TabHost.TabSpec spec3 = mtabHost.newTabSpec("Tab Three");
            spec3.setContent(R.id.tab3);
            spec3.setIndicator("Month");
            mtabHost.addTab(spec3);
            TabHost.TabSpec spec4 = mtabHost.newTabSpec("Tab Four");
            // The Year tab reuses the Week tab's content, because plot draws graph types 1 and 3
            // into the same chart1.
            spec4.setContent(R.id.tab2);
            spec4.setIndicator("Year");
            mtabHost.addTab(spec4);
        }


        // Tab index 1 maps to graph_type 1, not 2; the index and the graph_type values do not line
        // up. devid is final so this listener can capture it.
        mtabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // tab index -> graph type: Day = 4, Week = 1, Month = 2, Year = 3
                switch (mtabHost.getCurrentTab()) {
                    case 0:
                        graph_type = 4;
                        new GetDataTask().execute(devid, String.valueOf(graph_type), String.valueOf(dev_type));
                        break;
                    case 1:
                        graph_type = 1;
                        new GetDataTask().execute(devid, String.valueOf(graph_type), String.valueOf(dev_type));
                        break;
                    case 2:
                        graph_type = 2;
                        new GetDataTask().execute(devid, String.valueOf(graph_type), String.valueOf(dev_type));
                        break;
                    case 3:
                        graph_type = 3;
                        new GetDataTask().execute(devid, String.valueOf(graph_type), String.valueOf(dev_type));
                        break;
                    default:
                        break;
                }
            }
        });

        // Initial fetch for the default Day view; later fetches come only from tab changes.
        new GetDataTask().execute(devid, String.valueOf(graph_type), String.valueOf(dev_type));
    }

    /**
     * Draws the model into one of three charts. Graph types 1 and 3 use chart1, graph type 2 uses
     * chart2, and every other value uses linechart1. The model must hold at least iterator slots
     * for the bar views and 96 for the line view.
     */
    void plot(@NonNull DataModel model) {
        long tmax = 0;

        if (graph_type == 1 || graph_type == 3) {

            BarChart obarchart = findViewById(R.id.chart1);
            TextView date = findViewById(R.id.startdate1);
            obarchart.setVisibility(View.VISIBLE);
            Legend l = obarchart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
            l.setXEntrySpace(50f);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setTextSize(15);
            List<BarEntry> entries = new ArrayList<>();
            List<BarEntry> entries1 = new ArrayList<>();
            // iterator is 7 for Week or 12 for Year here, as set in onPreExecute. A null data slot
            // becomes a zero bar in both series, and data1 is read only when data is present.
            for (int i = 0; i < iterator; i++) {
                if (model.data[i] != null) {
                    entries.add(new BarEntry(i, model.data[i]));
                    entries1.add(new BarEntry(i, model.data1[i]));
                } else {
                    entries.add(new BarEntry(i, 0));
                    entries1.add(new BarEntry(i, 0));
                }
                // tmax ends as the last non-zero timestamp among the slots; the Year label is
                // built from it.
                if (model.time[i] != 0) {
                    tmax = model.time[i];
                }
            }

            // timestamps are shifted by a +5:30 offset (19800000 ms)
            first_value = model.time[0] + 19800000;
            // The week label runs from the first slot's day to six days later, covering the seven
            // Week slots.
            Calendar oc = Calendar.getInstance();    //calendar object
            oc.setTimeInMillis(first_value);
            SimpleDateFormat startweek = new SimpleDateFormat("dd MMMM", Locale.getDefault());
            String weekStart = startweek.format(oc.getTime());
            oc.add(Calendar.DATE, 6);    //adding 6 days to first date
            SimpleDateFormat endweek = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()); //setting desired format
            BarDataSet set1 = new BarDataSet(entries, legdes(dev_type, graph_type));
            BarDataSet set2 = new BarDataSet(entries1, "Min");
            if (graph_type != 3) {
                date.setText(weekStart + " - " + endweek.format(oc.getTime()));
                // first_value equals the bare offset only when time[0] was 0, which means no
                // timestamp was parsed, so the range label is replaced.
                if (first_value == 19800000) {
                    date.setText("No Data Available");
                }
            } else {
                set1.setLabel(legdes(dev_type, graph_type));
                // A Year label comes from the latest timestamp, not the first. If no slot had a
                // timestamp, tmax is 0, and the check below replaces the label when the formatted
                // year is 1970.
                oc.setTimeInMillis(tmax + 19800000);
                SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.getDefault());
                date.setText(year.format(oc.getTime()));
                if (year.format(oc.getTime()).equals("1970"))
                    date.setText("No Data Available");

            }
            int graph_red = getResources().getColor(R.color.graph_red);
            int graph_blue = getResources().getColor(R.color.graph_blue);
            set1.setColor(graph_red);
            set2.setColor(graph_blue);
            BarData data;
            // Device types 1, 2, 4 and 7 show two grouped series, with set2 (Min, or Grid Power
            // for type 7) drawn before set1 (Max, or DG Power). Other types show the single set1.
            if (dev_type == 4 || dev_type == 1 || dev_type == 2 || dev_type == 7) {
                set1.setLabel("Max");
                if (dev_type == 7) {
                    set2.setLabel("Grid Power");
                    set1.setLabel("DG Power");
                }
                data = new BarData(set2, set1);
                data.setValueFormatter(new ValueFormatter(graph_type, dev_type));
                data.setValueTextSize(9f);
                data.setBarWidth(0.3f);
                obarchart.setData(data);
                // Group width is groupSpace + 2 × (barWidth + barSpace) = 0.4 + 2 × 0.3 = 1.0 x
                // unit. That keeps each pair on its own x step, which matches granularity 1. The
                // start of −0.4 centers each pair on its index.
                obarchart.groupBars(-0.4f, 0.4f, 0f);
            } else {
                data = new BarData(set1);
                data.setValueFormatter(new ValueFormatter(graph_type, dev_type));
                data.setValueTextSize(12f);
                data.setBarWidth(0.5f);
                obarchart.setData(data);
            }
            XAxis xAxis = obarchart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(12);
            obarchart.getViewPortHandler().setMaximumScaleX(2f);
            obarchart.getViewPortHandler().setMaximumScaleY(2f);
            obarchart.getViewPortHandler().zoom(0, 2);
            YAxis leftyAxis = obarchart.getAxisLeft();
            leftyAxis.setAxisMinimum(0f);
            leftyAxis.setTextColor(Color.BLACK);
            obarchart.getAxisRight().setEnabled(false);
            // Axis labels are derived from first_value and the graph type, so first_value must be
            // set above before this line runs.
            xAxis.setValueFormatter(new OtherAxisValueFormatter(obarchart, graph_type, first_value));
            leftyAxis.setTextColor(Color.BLACK);
            Description d = new Description();
            d.setText("");
            obarchart.setDrawBorders(true);
            obarchart.setDescription(d);
            obarchart.setNoDataText("Please Wait...");
            obarchart.animateY(1000);
            obarchart.invalidate();


            // Resets the model once its values have been copied into the entry lists; only this
            // branch does so.
            model.reset();

        } else if (graph_type == 2) {
            TextView date = findViewById(R.id.startdate2);

            Calendar oc = Calendar.getInstance();
            // days of the month that was queried
            iterator = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            BarChart barChart = findViewById(R.id.chart2);
            barChart.setVisibility(View.VISIBLE);
            Legend l = barChart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setXEntrySpace(50f);
            l.setTextSize(15);
            List<BarEntry> entries = new ArrayList<>();
            List<BarEntry> entries1 = new ArrayList<>();
            for (int i = 0; i < iterator; i++) {
                if (model.data[i] != null) {
                    entries.add(new BarEntry(i, model.data[i]));
                    entries1.add(new BarEntry(i, model.data1[i]));
                } else {
                    entries.add(new BarEntry(i, 0));
                    entries1.add(new BarEntry(i, 0));
                }
            }

            // Unlike the Week branch, the month label uses the first slot's timestamp, and an
            // empty first slot gives "No Data Available".
            first_value = model.time[0] + 19800000;
            oc.setTimeInMillis(first_value);
            SimpleDateFormat month = new SimpleDateFormat("MMMM-yyyy", Locale.getDefault());
            date.setText(month.format(oc.getTime()));
            if (first_value == 19800000) {
                date.setText("No Data Available");
            }

            BarDataSet set1 = new BarDataSet(entries, legdes(dev_type, graph_type));
            BarDataSet set2 = new BarDataSet(entries1, "Min");

            BarData data;
            int graph_blue = getResources().getColor(R.color.graph_blue);
            set1.setColor(getResources().getColor(R.color.graph_red));
            set2.setColor(graph_blue);
            if (dev_type == 4 || dev_type == 1 || dev_type == 2 || dev_type == 7) {
                set1.setLabel("Max");
                if (dev_type == 7) {
                    set2.setLabel("Grid Power");
                    set1.setLabel("DG Power");
                }
                data = new BarData(set2, set1);
                data.setValueFormatter(new ValueFormatter(graph_type, dev_type));
                data.setValueTextSize(6f);
                data.setBarWidth(0.3f);
                barChart.setData(data);
                // Same 1.0-unit group width as the Week chart (0.4 + 2 × 0.3), starting at −0.5.
                barChart.groupBars(-0.5f, 0.4f, 0f);
            } else {
                data = new BarData(set1);
                data.setValueFormatter(new ValueFormatter(graph_type, dev_type));
                data.setBarWidth(0.4f);
                data.setValueTextSize(6f);
                barChart.setData(data);
            }
            // Only 15 days fit in view at once; the view then scrolls so it starts at x = 10.
            barChart.setVisibleXRangeMaximum(15f);
            barChart.moveViewToX(10f);
            data.setValueTextColor(Color.BLACK);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(iterator / 2);


            YAxis lefty = barChart.getAxisLeft();
            lefty.setAxisMinimum(0f);
            lefty.setTextColor(Color.BLACK);
            barChart.getAxisRight().setEnabled(false);
            barChart.getViewPortHandler().setMaximumScaleX(2f);
            barChart.getViewPortHandler().setMaximumScaleY(2f);
            xAxis.setValueFormatter(new OtherAxisValueFormatter(barChart, graph_type, first_value));
            xAxis.setTextColor(Color.BLACK);
            Description d = new Description();
            d.setText("");
            barChart.animateY(1000);
            barChart.setDrawBorders(true);
            barChart.setDescription(d);
            barChart.setNoDataText("Please Wait...");
            barChart.invalidate();
        } else {
            LineChart linechart = findViewById(R.id.linechart1);
            linechart.setVisibility(View.VISIBLE);
            TextView date = findViewById(R.id.startdate);
            linechart.setNoDataText("Please Wait...");

            Legend l = linechart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setXEntrySpace(50f);
            l.setTextSize(15);

            List<Entry> entries = new ArrayList<>();
            List<Entry> entries1 = new ArrayList<>();

            // The Day line always has 96 points, independent of iterator.
            int graph_iterator = 96;
            // Slot 0 is handled before the loop and seeds both lists. For types other than 7,
            // entries1 therefore holds only this one point.
            if (model.data[0] == null) {
                entries.add(new Entry(0, 0));
                entries1.add(new Entry(0, 0));
            } else {
                entries.add(new Entry(0, model.data[0]));
                entries1.add(new Entry(0, model.data1[0]));
            }
            for (int i = 1; i < graph_iterator; i++) {
                // Type 7 becomes two on/off lines. A value that rounds above 1 (2.0 rounds to 2)
                // sets the second list to 1. A non-zero value that rounds to 1 or less (0.7 rounds
                // to 1) sets the first list to 1. Zero or missing sets both to 0.
                if (dev_type == 7) {
                    if (!(model.data[i] == null)) {
                        if (!(model.data[i] == 0)) {
                            if (Math.round(model.data[i]) > 1) {
                                entries.add(new Entry(i, 0));
                                entries1.add(new Entry(i, 1));
                            } else {
                                entries.add(new Entry(i, 1));
                                entries1.add(new Entry(i, 0));
                            }
                        } else {
                            entries.add(new Entry(i, 0));
                            entries1.add(new Entry(i, 0));
                        }
                    } else {
                        entries.add(new Entry(i, 0));
                        entries1.add(new Entry(i, 0));
                    }
                } else {
                    // For other types, zero or missing values become NaN instead of 0, so they are
                    // not plotted as real zero readings.
                    if (!(model.data[i] == null)) {
                        if (!(model.data[i] == 0))
                            entries.add(new Entry(i, model.data[i]));
                        else
                            entries.add(new Entry(i, Float.NaN));
                    } else
                        entries.add(new Entry(i, Float.NaN));
                }
            }

            first_value = model.time[0] + 19800000;
            Calendar oc = Calendar.getInstance();
            oc.setTimeInMillis(first_value);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            date.setText(dateFormat.format(oc.getTime()));

            // Same no-timestamp test as the bar views, but here the text comes from a string
            // resource.
            if (first_value == 19800000) {
                date.setText(R.string.no_data_avail);
            }


            LineDataSet set1 = new LineDataSet(entries, legdes(dev_type, graph_type));
            LineDataSet set2 = new LineDataSet(entries1, "DG Power");
            int graph_blue = getResources().getColor(R.color.graph_blue);
            int graph_red = getResources().getColor(R.color.graph_red);
            set1.setLineWidth(3f);
            set1.setColor(graph_blue);
            set1.setDrawCircles(false);
            set1.setDrawFilled(true);
            set1.setFillColor(graph_blue);
            set1.setValueTextSize(7f);
            set2.setLineWidth(3f);
            set2.setColor(graph_red);
            set2.setDrawFilled(true);
            set2.setFillColor(graph_red);
            set2.setDrawCircles(false);
            set2.setValueTextSize(7f);
            XAxis xAxis = linechart.getXAxis();

            linechart.getViewPortHandler().setMaximumScaleY(2f);
            LineData data;
            // For type 7 both lines are drawn on a fixed 0–2 axis with hidden labels, and vertical
            // zoom is held at 1, so the lines read as on/off bands. Other types draw only set1, so
            // entries1 is not shown.
            if (dev_type == 7) {
                set1.setLabel("Grid Power");
                set1.setLineWidth(1f);
                set2.setLineWidth(1f);
                data = new LineData(set1, set2);
                linechart.getAxisLeft().setAxisMinimum(0f);
                linechart.getAxisLeft().setAxisMaximum(2f);
                linechart.getAxisLeft().setDrawLabels(false);
                linechart.getViewPortHandler().setMaximumScaleY(1f);
            } else
                data = new LineData(set1);
            data.setValueFormatter(new ValueFormatter(graph_type, dev_type));
            linechart.setData(data);
            linechart.animateX(1000);
            linechart.getAxisRight().setEnabled(false);
            DayAxisValueFormatter dayFormatter = new DayAxisValueFormatter();
            linechart.getViewPortHandler().setMaximumScaleX(4f);

            xAxis.setValueFormatter(dayFormatter);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // One label slot is requested for each of the 96 points; DayAxisValueFormatter turns
            // the indices into text.
            xAxis.setLabelCount(graph_iterator);

            xAxis.setTextColor(Color.BLACK);
            xAxis.setGranularity(1f);
            Description d = new Description();
            d.setText("");
            linechart.getAxisLeft().setTextColor(Color.BLACK);
            linechart.setDrawBorders(true);
            linechart.setAlpha(1f);
            linechart.setDescription(d);
            linechart.invalidate();
        }
    }

    @Override
    public void newval(int pos, int value, String str) {
        if (pos == this.pos) {
            progress2.setProgress(value);
            sval.setText(str);
        }
    }

    /**
     * One instance runs per fetch. Its model is fresh for each task, so a task never sees another
     * task's data.
     */
    class GetDataTask extends AsyncTask<String, Void, String> {
        @NonNull
        DataModel model = new DataModel();

        /**
         * Looked up when the task is constructed, which happens on the main thread in onCreate or
         * the tab listener.
         */
        ProgressBar loading = findViewById(R.id.progressBar);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            // Sets the slot count before plot reads it: 7 for Week, 12 for Year, and 24 for
            // anything else. plot replaces the 24 for Month, and the Day line uses its own 96.
            if (graph_type == 1) {
                iterator = 7;
            } else if (graph_type == 3)
                iterator = 12;
            else
                iterator = 24;
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            JSONObject json = null;

            try {
                json = JSONParser.getDataFromWeb(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), c);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                try {
                    JSONArray main;
                    if (json.length() > 0) {
                        main = json.getJSONArray("mainobj");
                        // x is a running slot index across every series, so values from all
                        // results and series are stored one after another in the model.
                        int x = 0;
                        int len = main.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject dd = main.getJSONObject(i);
                            JSONArray results = dd.getJSONArray("results");
                            for (int j = 0, d = results.length(); j < d; j++) {
                                JSONObject item = results.getJSONObject(j);
                                if (item != null) {
                                    try {
                                        JSONArray serie = item.getJSONArray("series");
                                        for (int k = 0, len2 = serie.length(); k < len2; k++) {
                                            JSONObject d1 = serie.getJSONObject(k);
                                            if (d1 != null) {

                                                model.name = d1.getString("name");
                                                JSONArray values = d1.getJSONArray("values");
                                                for (int m = 0, len3 = values.length(); m < len3; m++) {
                                                    // Each value row is read as [time, data, data1]. A
                                                    // row without a third element gives data1 = 0
                                                    // through the JSONException catch. A data or time
                                                    // field that does not parse as a number becomes 0.
                                                    JSONArray value = values.getJSONArray(m);
                                                    try {
                                                        model.data[x] = Float.parseFloat(value.get(1).toString());

                                                    } catch (NumberFormatException ignored) {
                                                        model.data[x] = 0f;
                                                    }
                                                    try {
                                                        model.data1[x] = Float.parseFloat(value.get(2).toString());
                                                    } catch (NumberFormatException | JSONException ignored) {
                                                        model.data1[x] = 0f;
                                                    }
                                                    try {
                                                        model.time[x] = (long) Double.parseDouble(value.get(0).toString());
                                                    } catch (NumberFormatException ignored) {
                                                        model.time[x] = 0;
                                                    }
                                                    x++;
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // a malformed result still takes one slot, then the next result is read
                                        x++;
                                    }
                                }
                            }
                        }
                        // An empty JSON object skips parsing and falls through to the final
                        // "Success", so plot still runs on an all-empty model.
                        return "Success";
                    }

                } catch (JSONException err) {
                    // A JSON error at the outer level still reports success, so the slots filled
                    // before the error are plotted.
                    return "Success";

                }

            } else {
                // Only a null response from JSONParser yields null, which onPostExecute turns into
                // the error Snackbar.
                return null;
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(@Nullable String response) {
            super.onPostExecute(response);
            loading.setVisibility(View.GONE);
            // A null result shows an indefinite Snackbar and leaves the chart undrawn; any other
            // result plots the model.
            if (response != null) {
                plot(model);
            } else {
                Snackbar.make(view, "Couldn't Connect Try Again", Snackbar.LENGTH_INDEFINITE)
                        .show();
            }
        }
    }

    /**
     * Maps the device type to the first series' legend label. Type 3 reads kW in the Day view
     * (graph_type 4) and kWh otherwise, and an unknown type gets an empty label. For types 1, 2, 4
     * and 7, the bar views replace this label with Max, or DG Power.
     */
    public String legdes(int dev_type, int graph_type) {
        switch (dev_type) {
            case 0:
                return "Level %";
            case 1:
                return "Temperature °C";
            case 2:
                return "Pressure bar";
            case 3:
                if (graph_type == 4)
                    return "Energy kW";
                return "Energy kWh";
            case 4:
                return "Humidity %";
            case 5:
                return "RPM";
            case 6:
                return "Water L";
            default:
                return "";
        }
    }

}
