package com.automation.rahul.gill_sense;

import static com.automation.rahul.gill_sense.TestSupport.signIn;
import static com.automation.rahul.gill_sense.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    @Test
    public void demoConnectsAndShowsReadings() throws Exception {
        DemoActivity demo = signIn("demo", R.id.demo, DemoActivity.class);
        assertEquals(6, demo.recyclerView.getAdapter().getItemCount());
        ImageView icon = (ImageView) demo.findViewById(R.id.presence_state);
        waitFor(() -> demo.connected);
        assertEquals(R.drawable.cloud_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        TestSupport.publish("Gill/FFE1/value", "{\"data\":\"42\"}");
        waitFor(() -> demo.data.get(0).value == 42);
        assertEquals("42%", demo.data.get(0).svalue);
    }
}
