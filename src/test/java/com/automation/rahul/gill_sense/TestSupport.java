package com.automation.rahul.gill_sense;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** Drives the app as a user would, against the local servers that stubs/local-cloud.sh starts. */
final class TestSupport {
    static final String BROKER = "tcp://127.0.0.1:1883";

    /** Signs in from the launcher with the given button and starts the screen it opens. */
    static <T extends Activity> T signIn(String user, int button, Class<T> next) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(button).performClick();
        Intent started = waitFor(() -> shadowOf(login).getNextStartedActivity());
        if (!started.getComponent().getClassName().equals(next.getName())) fail("opened " + started);
        return Robolectric.buildActivity(next, started).setup().get();
    }

    /** Runs the main looper until the condition gives a value other than null or false. */
    static <T> T waitFor(Callable<T> condition) {
        long end = System.nanoTime() + 60_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(getMainLooper()).idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The view under view that shows the text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes points, in InfluxDB's line protocol with times in ms, to the database "sensor". */
    static void influx(String lines) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:8086/write?db=sensor&precision=ms").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(lines.getBytes("UTF-8"));
        if (c.getResponseCode() != 204) fail("influx answered " + c.getResponseCode());
    }

    static void publish(String topic, String message) throws Exception {
        MqttClient client = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.publish(topic, message.getBytes("UTF-8"), 0, false);
        client.disconnect();
        client.close();
    }
}
