/*
 * Reuses DemoActivity's card screen but fills data from the list saved in shared preferences
 * through AddCardFragment, and swaps in an action-mode callback that can edit and delete cards.
 * New and edited cards come back through the two save-listener methods, which reload the list.
 * Each updateCard call is followed by a posted step that forwards the changed card's numbers to
 * the static listener, if one is set.
 */
package com.automation.rahul.gill_sense;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in dashboard: DemoActivity's screen over the user's own cards, which the user adds,
 * edits and deletes; each reading is also handed to the open graph screen.
 */
public class MainActivity extends DemoActivity implements AddCardFragment.savelistener, EditCardFragment.edit_savelistener {

    /**
     * Callback that receives a card's position, its number and its display text; at most one is
     * held, in the static listener field.
     */
    interface updateval {
        void newval(int pos, int value, String str);
    }

    @Nullable
    private static updateval listener;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    static void setListener(updateval l) {
        listener = l;
    }

    /**
     * Assigned in the constructor, so the field holds this subclass's callback before any of
     * DemoActivity's code runs for this instance.
     */
    public MainActivity() {
        actionModeCallback = new CardActionModeCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.maintext)).setText("Welcome " + AppHelper.getCurrUser());
    }

    @Override
    void loaddata() {
        // The list is refilled in place rather than replaced, because RecyclerViewAdapter keeps a
        // reference to this same list object.
        data.clear();
        data.addAll(AddCardFragment.loadSharedPreferencesLogList(this));
    }

    /**
     * Refreshes size and rebuilds pubtopics from empty to match the new data, then redraws every
     * row, since positions may have shifted.
     */
    private void reload() {
        loaddata();
        size = data.size();
        pubtopics.clear();
        maketopics();
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            new AddCardFragment(this).show(getFragmentManager(), "add");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateCard(@Nullable final JSONObject jsobj, @NonNull final String stopic) {
        super.updateCard(jsobj, stopic);
        // Posted to handler, so it runs on that handler's thread after any work already queued
        // there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is forwarded when the message had no JSON or no listener is set.
                if (jsobj != null && listener != null) {
                    listener.newval(id, data.get(id).value, data.get(id).svalue);
                }
            }
        });
    }

    @Override
    public void newentry(int i) {
        // The list is reloaded before subtopic[i] is read and subscribed.
        reload();
        SubscribeToTopic(subtopic[i]);
    }

    @Override
    public void editentry(int i) {
        reload();
    }

    private class CardActionModeCallback extends ActionModeCallback {
        @Override
        public boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem item) {
            List<Integer> selected = recyclerViewAdapter.getSelectedItems();
            switch (item.getItemId()) {
                case R.id.action_edit:
                    EditCardFragment edit = new EditCardFragment(MainActivity.this);
                    Bundle args = new Bundle();
                    // SparseBooleanArray keys come back in ascending order, so with several rows
                    // selected the lowest position is the one edited.
                    args.putInt("pos", selected.get(0));
                    edit.setArguments(args);
                    edit.show(getFragmentManager(), "edit");
                    mode.finish();
                    return true;
                case R.id.action_delete:
                    // Removes from the highest position down, so earlier removals don't shift
                    // later ones: with [1, 3] selected, removing 1 first would move the card at 3
                    // to 2.
                    for (int i = selected.size() - 1; i >= 0; i--) {
                        // The int cast picks List.remove(int index), not remove(Object), which
                        // would look for an Integer and remove nothing.
                        String topic = data.remove((int) selected.get(i)).topic;
                        try {
                            // Failures are swallowed, so the remaining cards are still removed and
                            // the list is still saved.
                            mqttManager.unsubscribeTopic("Gill/" + topic + "/value");
                        } catch (Exception e) {

                        }
                    }
                    // Saved before reload, because reload reads the list back from shared
                    // preferences.
                    AddCardFragment.saveSharedPreferencesLogList(MainActivity.this, data);
                    reload();
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }
    }
}
