/*
 * Robolectric tests of the card dashboard against the local broker. One test adds a card through
 * the "add" dialog, opens it in GraphFragment, feeds it a published value, edits it through the
 * action mode's "edit" dialog and deletes it, checking the list, main.data and the list
 * AddCardFragment loads from storage. Another walks the add form's field checks, and a third shows
 * both dialogs survive recreation.
 */
package com.automation.rahul.gill_sense;

import static android.os.Looper.getMainLooper;
import static com.automation.rahul.gill_sense.TestSupport.publish;
import static com.automation.rahul.gill_sense.TestSupport.signIn;
import static com.automation.rahul.gill_sense.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.view.ActionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the fragment shown under tag, or null if none; the cast is unchecked, so a wrong
     * type fails with ClassCastException where the caller assigns the result.
     */
    static <T extends DialogFragment> T dialog(MainActivity main, String tag) {
        // Without this a show() committed just before would not yet be found by tag.
        main.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        @SuppressWarnings("unchecked") T fragment = (T) main.getFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /**
     * Assumes the fragment's dialog is an AlertDialog; the idle lets the click's posted work
     * finish before anything is checked.
     */
    static void save(DialogFragment fragment) {
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static AddCardFragment openAdd(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_add);
        return dialog(main, "add");
    }

    @Test
    public void addEditAndDeleteCards() throws Exception {
        MainActivity main = signIn("bob", R.id.signin, MainActivity.class);
        // Polls, idling the looper, for up to a minute until the screen reports a connection,
        // before any value is published.
        waitFor(() -> main.connected);
        AddCardFragment add = openAdd(main);
        add.tvname.setText("Boiler");
        add.type.setSelection(1);
        add.ettopic.setText("FFE1");
        add.pass.setText("123");
        add.etmin.setText("10");
        add.etmax.setText("40");
        add.etdes.setText("Basement");
        save(add);
        // With device ID FFE1 the password 123 is refused: the error shows, the dialog stays open
        // and nothing is stored.
        assertEquals("Enter Valid Password", add.lpass.getError().toString());
        assertTrue(add.getDialog().isShowing());
        assertTrue(AddCardFragment.loadSharedPreferencesLogList(main).isEmpty());
        add.pass.setText("729");
        save(add);
        assertFalse(add.isAdded());
        List<CardDetails> stored = AddCardFragment.loadSharedPreferencesLogList(main);
        assertEquals(1, stored.size());
        // Type 1, picked at spinner index 1, gives the unit °C and the temp drawable.
        assertEquals("°C", stored.get(0).unit);
        assertEquals(R.drawable.temp, stored.get(0).imageid);
        assertEquals(1, main.recyclerView.getAdapter().getItemCount());

        shadowOf(getMainLooper()).idle();
        DemoActivityTest.card(main, 0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Clicking the first row starts GraphFragment, built here as an activity, with the row's
        // position under "pos".
        assertEquals(0, open.getIntExtra("pos", -1));
        GraphFragment graph = Robolectric.buildActivity(GraphFragment.class, open).setup().get();
        assertEquals("Boiler", GraphFragmentTest.text(graph, R.id.tvtank1));
        // The topic carries the card's device ID, and the payload's data field holds the reading.
        publish("Gill/FFE1/value", "{\"data\":\"25\"}");
        waitFor(() -> "25°C".equals(GraphFragmentTest.text(graph, R.id.value)));
        // 25 sits halfway between min 10 and max 40, and the card's value becomes 50.
        assertEquals(50, main.data.get(0).value);
        // Two seconds of looper time let delayed updates finish before progress2 is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(50f, graph.progress2.progress, 0.01);

        ActionMode mode = DemoActivityTest.longPress(main, 0);
        // The callback is called directly with the menu item instead of tapping the action bar.
        main.actionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_edit));
        EditCardFragment edit = dialog(main, "edit");
        assertEquals("Boiler", edit.tvname.getText().toString());
        // The max typed as 40 comes back as 40.0, the text Java gives a float.
        assertEquals("40.0", edit.etmax.getText().toString());
        edit.etmax.setText("");
        save(edit);
        assertEquals("Enter Max Value", edit.lmax.getError().toString());
        edit.etmax.setText("-");
        save(edit);
        assertEquals("Enter Max Value", edit.lmax.getError().toString());
        edit.tvname.setText("Boiler 2");
        edit.etmax.setText("50");
        save(edit);
        assertEquals("Boiler 2", AddCardFragment.loadSharedPreferencesLogList(main).get(0).title);
        assertEquals(50f, main.data.get(0).max, 0);
        // Editing name and max leaves the type chosen when the card was added.
        assertEquals(1, main.data.get(0).type);
        assertEquals("Boiler 2", DemoActivityTest.card(main, 0).title.getText().toString());

        mode = DemoActivityTest.longPress(main, 0);
        main.actionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_delete));
        assertEquals(0, main.recyclerView.getAdapter().getItemCount());
        assertTrue(AddCardFragment.loadSharedPreferencesLogList(main).isEmpty());
    }

    @Test
    public void addChecksEachField() {
        MainActivity main = signIn("bob", R.id.signin, MainActivity.class);
        AddCardFragment add = openAdd(main);
        save(add);
        assertEquals("Enter Name", add.lname.getError().toString());
        add.tvname.setText("Pump");
        // 7FFFFFFF is the largest signed 32-bit value in hex and FFFFFFFF lies past it; each is
        // paired below with a password the test expects to pass.
        add.ettopic.setText("7FFFFFFF");
        add.pass.setText("99999999999");
        // No save is clicked: the password error updates as the text changes.
        assertEquals("Enter Valid Password", add.lpass.getError().toString());
        add.pass.setText("5041");
        assertNull(add.lpass.getError());
        add.ettopic.setText("FFFFFFFF");
        add.pass.setText("5329");
        assertNull(add.lpass.getError());
        add.ettopic.setText("1A");
        add.pass.setText("");
        save(add);
        assertEquals("Enter Valid Password", add.lpass.getError().toString());
        add.pass.setText("25");
        save(add);
        assertNull(add.lpass.getError());
        assertEquals("Enter Min Value", add.lmin.getError().toString());
        add.etmin.setText(".");
        save(add);
        assertEquals("Enter Min Value", add.lmin.getError().toString());
        // A negative minimum is accepted; the check moves on to the empty maximum.
        add.etmin.setText("-5");
        save(add);
        assertEquals("Enter Max Value", add.lmax.getError().toString());
        add.etmax.setText("5.5");
        add.ettopic.setText("");
        add.pass.setText("0");
        save(add);
        // With the other fields filled, the empty device ID is refused, and none of the failed
        // saves stored a card.
        assertEquals("Enter Device ID", add.ltopic.getError().toString());
        assertTrue(AddCardFragment.loadSharedPreferencesLogList(main).isEmpty());
    }

    @Test
    public void dialogsSaveAfterTheScreenIsRecreated() throws Exception {
        MainActivity first = signIn("bob", R.id.signin, MainActivity.class);
        waitFor(() -> first.connected);
        // A second MainActivity is built without the sign-in intent; its controller lets recreate
        // replace the instance while the shown dialog is restored by tag.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openAdd(controller.get());
        MainActivity main = controller.recreate().get();
        // The "add" fragment is found again in the recreated activity and saves into that new
        // instance's list.
        AddCardFragment add = dialog(main, "add");
        add.tvname.setText("Pump");
        add.ettopic.setText("1A");
        add.pass.setText("25");
        add.etmin.setText("0");
        add.etmax.setText("9");
        save(add);
        assertEquals(1, main.recyclerView.getAdapter().getItemCount());

        shadowOf(getMainLooper()).idle();
        ActionMode mode = DemoActivityTest.longPress(main, 0);
        main.actionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_edit));
        main = controller.recreate().get();
        EditCardFragment edit = dialog(main, "edit");
        edit.tvname.setText("Pump 2");
        save(edit);
        assertEquals("Pump 2", main.data.get(0).title);
    }
}
