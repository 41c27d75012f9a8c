/*
 * Builds InfluxQL queries for a device and a time window, sends them over HTTPS to an InfluxDB
 * server and wraps the raw JSON replies. getDataFromWeb clones the caller's calendar, asks
 * querygenerator for the query text and then issues a GET to /query for one period, or one GET per
 * month for the yearly view. querygenerator picks the aggregate from dev_type and the window and
 * bucket size from graph_type. The server address and the Basic auth header both come from JVM
 * system properties. Every reply is returned as {"mainobj": [reply, ...]}, so callers always read
 * an array, even for a single query.
 */
package com.automation.rahul.gill_sense.Graph;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser{

    public static final String TAG = "JSON Parser Class";
    /**
     * Shared by every call and overwritten by each request; it only holds the latest reply, which
     * is read straight away on the same thread.
     */
    private static Response response;
    /**
     * graph_type 3 runs one query per month of cal's year up to cal's month; any other graph_type
     * runs a single query. A reply body that is not valid JSON throws JSONException out of both
     * branches.
     */
    public static JSONObject getDataFromWeb(String devid, final int graph_type, int dev_type, Calendar cal) throws JSONException {
        // querygenerator moves the calendar it is given, so working on a clone keeps the caller's
        // cal unchanged.
        Calendar today = (Calendar) cal.clone();
        if(graph_type==3){
            // one query per month, from January up to cal's month
            JSONObject json = new JSONObject();
            JSONArray json_arr = new JSONArray();
            // Day 1 makes each monthly query start on the first of its month; querygenerator's
            // graph_type 3 branch uses the calendar's date as the window start without resetting
            // the day.
            today.set(Calendar.DAY_OF_MONTH,1);
            int curr_month = today.get(Calendar.MONTH);
            // Example: cal in March gives curr_month 2, so the loop queries January, February and
            // March and the array holds up to three replies. Setting MONTH to i on each pass
            // undoes the month that querygenerator advanced in the previous pass.
            for(int i=0;i<=curr_month;i++) {
                today.set(Calendar.MONTH, i);
                String query = querygenerator(dev_type,graph_type,devid,today);
                try {
                    OkHttpClient client = new OkHttpClient();
                    // HttpUrl encodes the query text as a URL parameter; epoch=ms asks InfluxDB to
                    // return timestamps as epoch milliseconds rather than date strings.
                    HttpUrl url = new HttpUrl.Builder()
                            .scheme("https")
                            .host(host())
                            .port(8086)
                            .addPathSegment("query")
                            .addQueryParameter("db", "sensor")
                            .addQueryParameter("epoch", "ms")
                            .addQueryParameter("q", query)
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .get()
                            .headers(credentials())
                            .build();
                    response = client.newCall(request).execute();
                    // OkHttp's string() reads the whole body into memory and closes it, so the
                    // response needs no further cleanup here.
                    JSONObject json1 = new JSONObject(response.body().string());
                    json_arr.put(json1);
                } catch (IOException e) {
                    // a failed month is skipped, the others are still returned
                }

            }
            json.put("mainobj",json_arr);
            return json;

        }else {
            // Same request as one pass of the monthly loop, but here a network failure drops the
            // whole result instead of one month.
            JSONObject json = new JSONObject();
            JSONArray json_arr = new JSONArray();
            String query = querygenerator(dev_type,graph_type,devid,today);
            try {
                OkHttpClient client = new OkHttpClient();
                HttpUrl url = new HttpUrl.Builder()
                        .scheme("https")
                        .host(host())
                        .port(8086)
                        .addPathSegment("query")
                        .addQueryParameter("db", "sensor")
                        .addQueryParameter("epoch", "ms")
                        .addQueryParameter("q", query)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .headers(credentials())
                        .build();
                response = client.newCall(request).execute();
                JSONObject json1 = new JSONObject(response.body().string());
                json_arr.put(json1);
            } catch (IOException e) {
                // Callers must handle null, which only an IOException produces; a JSON error is
                // thrown instead.
                return null;
            }
            // The single reply is still wrapped in an array so both branches share one result
            // shape.
            json.put("mainobj",json_arr);
            return json;
        }

    }

    @NonNull
    private static String querygenerator( int dev_type,int graph_type,String devid,Calendar cal){
        // Only dates are formatted, so every window edge is a local midnight.
        SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Quoting lets device ids that contain spaces, dots or quotes be used as measurement
        // names.
        devid = quoteIdentifier(devid);
        String query_execution;
        String date1;
        String date2;
            switch (dev_type) {
                case 0:
                case 5:
                    query_execution = "last(data) ";
                    if(graph_type==1){
                        date2 = dateformatter.format(cal.getTime());

                        // Week view: with cal on the 10th, end is the 10th and start is the 4th,
                        // bucketed per day.
                        cal.add(Calendar.DAY_OF_MONTH,-6);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + dateformatter.format(cal.getTime()) +
                                "' and time<'" + date2 + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==2){
                        // Month view: from the 1st of cal's month to the 1st of the next; the
                        // lenient Calendar rolls December + 1 into January of the next year.
                        cal.set(Calendar.DAY_OF_MONTH,1);
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==3){
                        // Year view, one month per query with no GROUP BY, so each reply holds a
                        // single aggregate for that month.
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' TZ('Asia/Kolkata')";

                    }else if(graph_type==4){

                        date1 = dateformatter.format(cal.getTime());
                        // Day view: from cal's date to the next day in 15-minute buckets, 96 per
                        // day; the day past the month's end rolls into the next month.
                        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(15m) TZ('Asia/Kolkata')";
                    }
                    // Reached only for a graph_type outside 1 to 4, leading to the null return.
                    break;
                case 1:
                case 2:
                case 4:
                    // These devices report both the highest and lowest value per bucket, except
                    // the day view, which reports a single mean per 15 minutes.
                    query_execution = "max(data),min(data) ";
                    if (graph_type == 4) {
                        query_execution = "mean(data) ";
                    }

                    if(graph_type==1){
                        date2 = dateformatter.format(cal.getTime());

                        cal.add(Calendar.DAY_OF_MONTH,-6);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + dateformatter.format(cal.getTime()) +
                                "' and time<'" + date2 + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==2){
                        cal.set(Calendar.DAY_OF_MONTH,1);
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==3){
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' TZ('Asia/Kolkata')";

                    }else if(graph_type==4){

                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(15m) TZ('Asia/Kolkata')";
                    }
                    break;
                case 3:
                    // energy used per period
                    query_execution = "mean(data) ";
                    if(graph_type==1){
                        date2 = dateformatter.format(cal.getTime());

                        cal.add(Calendar.DAY_OF_MONTH,-6);

                        // Energy per bucket is the counter's last reading minus its first, giving
                        // the amount used within that bucket.
                        return "SELECT last(energy)-first(energy) from " + devid +
                                " WHERE time>'" + dateformatter.format(cal.getTime()) +
                                "' and time<'" + date2 + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==2){
                        cal.set(Calendar.DAY_OF_MONTH,1);
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT last(energy)-first(energy) from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==3){
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT last(energy)-first(energy) from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' TZ('Asia/Kolkata')";

                    }else if(graph_type==4){

                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);

                        // The day view of this device type charts the mean of data rather than the
                        // energy difference.
                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(15m) TZ('Asia/Kolkata')";
                    }
                    break;

                // No query_execution is set here because every branch writes its own difference of
                // reading, the day view included.
                case 6:
                    // meter reading difference per period
                    if(graph_type==1){
                        date2 = dateformatter.format(cal.getTime());

                        cal.add(Calendar.DAY_OF_MONTH,-6);

                        return "SELECT last(reading)-first(reading) from " + devid +
                                " WHERE time>'" + dateformatter.format(cal.getTime()) +
                                "' and time<'" + date2 + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==2){
                        cal.set(Calendar.DAY_OF_MONTH,1);
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT last(reading)-first(reading) from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==3){
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT last(reading)-first(reading) from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' TZ('Asia/Kolkata')";

                    }else if(graph_type==4){

                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);

                        return "SELECT last(reading)-first(reading) from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(15m) TZ('Asia/Kolkata')";
                    }
                    break;

                case 7:
                    // dg and grid counter differences per period
                    query_execution = "mean(data) ";
                    if(graph_type==1){
                        date2 = dateformatter.format(cal.getTime());

                        cal.add(Calendar.DAY_OF_MONTH,-6);

                        // Two columns come back per bucket, one for each counter's difference,
                        // while the day view falls back to mean(data).
                        return "SELECT last(dg)-first(dg),last(grid)-first(grid) from " + devid +
                                " WHERE time>'" + dateformatter.format(cal.getTime()) +
                                "' and time<'" + date2 + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==2){
                        cal.set(Calendar.DAY_OF_MONTH,1);
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT last(dg)-first(dg),last(grid)-first(grid) from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(1d) TZ('Asia/Kolkata')";

                    }else if(graph_type==3){
                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);

                        return "SELECT last(dg)-first(dg),last(grid)-first(grid) from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' TZ('Asia/Kolkata')";

                    }else if(graph_type==4){

                        date1 = dateformatter.format(cal.getTime());
                        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+1);

                        return "SELECT " + query_execution + "from " + devid +
                                " WHERE time>'" + date1 + "' and time<'" + dateformatter.format(cal.getTime()) + "' group by time(15m) TZ('Asia/Kolkata')";
                    }
                    break;

                default:
                    // Any other device type ignores graph_type and cal and gets every field from
                    // the last 12 hours.
                    return "SELECT * from " + devid + " Where time>=now()-" + "12h";

            }

        // Reached only when a known dev_type meets an unknown graph_type.
        return null;
    }

    // InfluxDB server, set by the system property influxdb.host
    @NonNull
    private static String host() {
        // Falls back to a built-in address when the property is not set.
        return System.getProperty("influxdb.host", "203.0.113.10");
    }

    // Basic credentials for the InfluxDB server, set by the system property influxdb.credentials
    @NonNull
    private static Headers credentials() {
        String credentials = System.getProperty("influxdb.credentials");
        // Without the property no header is sent; otherwise the value is placed after "Basic " as
        // is, so it must already be the encoded token.
        return credentials == null ? Headers.of() : Headers.of("authorization", "Basic " + credentials);
    }

    @NonNull
    private static String quoteIdentifier(String name) {
        // Backslashes are doubled before quotes are escaped, because escaping quotes first would
        // add backslashes that the second pass would then double. Example: a"b becomes "a\"b".
        return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

}
