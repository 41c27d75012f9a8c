/*
 * Robolectric tests that sign in to the demo and drive DemoActivity against the test MQTT broker
 * from TestSupport. The first test also plays a device that records status requests, then
 * publishes readings and checks the card text, numbers and icons they produce. Others feed
 * readings straight into updateCard to check percents and colours, check that add and delete ask
 * for sign-in in the demo, close the wait dialog when setup fails, and leave a single status timer
 * after a restart. card and longPress are shared helpers for reaching card rows and the action
 * mode.
 */
package com.automation.rahul.gill_sense;

import static android.os.Looper.getMainLooper;
import static com.automation.rahul.gill_sense.TestSupport.find;
import static com.automation.rahul.gill_sense.TestSupport.publish;
import static com.automation.rahul.gill_sense.TestSupport.signIn;
import static com.automation.rahul.gill_sense.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v7.view.ActionMode;
import android.widget.ImageView;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /**
     * Returns null for a row that is not laid out; the tests only use rows near the top.
     */
    static RecyclerViewAdapter.ViewHolder card(DemoActivity activity, int position) {
        return (RecyclerViewAdapter.ViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses a card and gives the action mode that it starts. */
    static ActionMode longPress(DemoActivity activity, int position) throws Exception {
        card(activity, position).itemView.performLongClick();
        // actionMode is private in DemoActivity, so it is read by reflection after the long press
        // has set it.
        Field field = DemoActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity);
    }

    @Test
    public void demoSetsUpConnectsAndShowsReadings() throws Exception {
        // A concurrent set, because Paho adds to it on its callback thread while the test thread
        // polls its size.
        Set<String> statusRequests = ConcurrentHashMap.newKeySet();
        MqttClient device = new MqttClient(TestSupport.BROKER, "device", new MemoryPersistence());
        device.connect();
        // The + wildcard matches any single-level card id, and each message is recorded as
        // topic=payload.
        device.subscribe("Gill/+/status", (topic, message) -> statusRequests.add(topic + "=" + message));

        DemoActivity demo = signIn("demo", R.id.demo, DemoActivity.class);
        assertEquals("Welcome to Gill-Sense Demo", ((TextView) demo.findViewById(R.id.maintext)).getText().toString());
        assertEquals(6, demo.recyclerView.getAdapter().getItemCount());
        assertEquals("Gill Instruments", card(demo, 0).title.getText().toString());
        assertEquals("Electronic City", card(demo, 0).des.getText().toString());
        assertEquals(R.drawable.level, shadowOf(card(demo, 0).icon.getDrawable()).getCreatedFromResId());
        // The progress dialog is shown while the first setup is running.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);

        waitFor(() -> demo.connected);
        ImageView icon = (ImageView) demo.findViewById(R.id.presence_state);
        assertEquals(R.drawable.cloud_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The first connection leaves a demo_key file in the files directory; the second sign-in
        // below relies on it.
        assertTrue(new File(demo.getFilesDir(), "demo_key").exists());
        // Six cards mean six status requests, and FFE1's payload is W.
        waitFor(() -> statusRequests.size() == 6);
        assertTrue(statusRequests.contains("Gill/FFE1/status=W"));
        device.disconnect();

        publish("Gill/FFE1/value", "{\"data\":\"42\"}");
        waitFor(() -> "42%".equals(card(demo, 0).value.getText().toString()));
        // Idling two seconds runs past the bar's 800 ms animation, so progress reaches its target
        // of 42.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(42f, card(demo, 0).progress.progress, 0.01);
        assertEquals(R.drawable.cloud_connected, shadowOf(card(demo, 0).status.getDrawable()).getCreatedFromResId());

        // One message carries both the reading and an energy total, which fill svalue and value2
        // of card 1.
        publish("Gill/FFF9/value", "{\"data\":\"3\",\"Energy\":\"12\"}");
        waitFor(() -> "12 kWh".equals(card(demo, 1).value2.getText().toString()));
        assertEquals("3kW", demo.data.get(1).svalue);
        assertEquals(60, demo.data.get(1).value);

        // Pairs of payload and expected text, checked in turn; the last, "0", leaves the bar value
        // at 0.
        String[] power = {"1", "-Mains Power", "2", "-DG Power", "0", "-No Power"};
        for (int i = 0; i < power.length; i += 2) {
            publish("Gill/FFD0/value", "{\"data\":\"" + power[i] + "\"}");
            String expected = power[i + 1];
            waitFor(() -> expected.equals(demo.data.get(2).svalue));
        }
        assertEquals(0, demo.data.get(2).value);

        demo.finish();
        // Cleared so that the assertNull checks only dialogs opened by the second sign-in.
        ShadowDialog.reset();
        DemoActivity second = signIn("demo", R.id.demo, DemoActivity.class);
        // With the key file already present, setup is skipped: certavail is set and no wait dialog
        // is shown.
        assertTrue(second.certavail);
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> second.connected);
    }

    @Test
    public void readingsSetPercentAndColour() throws Exception {
        DemoActivity demo = signIn("demo", R.id.demo, DemoActivity.class);
        // Readings go straight into updateCard with topics for cards 4, 3, 5 and 0, bypassing the
        // broker.
        demo.updateCard(new JSONObject("{\"data\":\"25\"}"), "Gill/FFFA/value");
        demo.updateCard(new JSONObject("{\"data\":\"95\"}"), "Gill/FFE5/value");
        demo.updateCard(new JSONObject("{\"data\":\"10\"}"), "Gill/FFFB/value");
        demo.updateCard(new JSONObject("{\"data\":\"n/a\"}"), "Gill/FFE1/value");
        // Waiting for card 5's device state shows the updates have been applied; card 0's
        // unreadable "n/a" leaves its devst at 0.
        waitFor(() -> demo.data.get(5).devst == 1);
        // A reading of 25 on card 4 gives bar value 50 and the default colour, while 95 on card 3
        // and 10 on card 5 give the two other colours.
        assertEquals(50, demo.data.get(4).value);
        assertEquals("25°C", demo.data.get(4).svalue);
        assertEquals(demo.getResources().getColor(R.color.progress_default), demo.data.get(4).colour);
        assertEquals(Color.parseColor("#2b55f7"), demo.data.get(3).colour);
        assertEquals(Color.parseColor("#f9331c"), demo.data.get(5).colour);
        assertEquals(0, demo.data.get(0).devst);
    }

    @Test
    public void menuAndSelectionNeedSignIn() throws Exception {
        DemoActivity demo = signIn("demo", R.id.demo, DemoActivity.class);
        waitFor(() -> demo.connected);
        // In the demo the add item opens a "Sign in Required" dialog instead of the add form.
        shadowOf(demo).clickMenuItem(R.id.action_add);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in Required"));
        ShadowDialog.getLatestDialog().dismiss();

        ActionMode mode = longPress(demo, 0);
        // The mode's title is the selected count, and the edit item exists only while one card is
        // selected.
        assertEquals("1", mode.getTitle());
        assertNotNull(mode.getMenu().findItem(R.id.action_edit));
        // Idling lets the row rebind before its background colour is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.parseColor("#bbdefb"), ((android.graphics.drawable.ColorDrawable) card(demo, 0).itemView.getBackground()).getColor());
        card(demo, 1).itemView.performLongClick();
        assertEquals("2", mode.getTitle());
        assertNull(mode.getMenu().findItem(R.id.action_edit));
        // Delete is invoked through the demo's own callback: it asks for sign-in, clears the
        // selection and keeps all six cards.
        demo.actionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_delete));
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in Required"));
        assertEquals(0, demo.recyclerViewAdapter.getSelectedItemCount());
        assertEquals(6, demo.data.size());

        assertFalse(demo.isFinishing());
        // Signing out finishes the activity and ends the MQTT connection.
        shadowOf(demo).clickMenuItem(R.id.action_signout);
        assertTrue(demo.isFinishing());
        waitFor(() -> !demo.connected);
    }

    @Test
    public void failedSetupClosesTheWaitDialog() throws Exception {
        // A directory with a file in it sits where the key file goes, so setup cannot write the
        // key there; the test checks that the wait dialog still closes and the activity stays
        // disconnected.
        File keystore = new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo_key");
        keystore.mkdirs();
        new File(keystore, "other").createNewFile();
        DemoActivity demo = signIn("demo", R.id.demo, DemoActivity.class);
        // waitFor here yields the progress dialog once one is showing.
        Dialog wait = waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog ? ShadowDialog.getLatestDialog() : null);
        waitFor(() -> !wait.isShowing());
        assertFalse(demo.connected);
    }

    @Test
    public void restartKeepsOneStatusTimer() {
        signIn("demo", R.id.demo, DemoActivity.class);
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup();
        // A full pause, stop, start and resume cycle on a second instance; afterwards exactly one
        // thread carries java.util.Timer's default "Timer-" name.
        controller.pause().stop().start().resume();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count() == 1);
    }
}
