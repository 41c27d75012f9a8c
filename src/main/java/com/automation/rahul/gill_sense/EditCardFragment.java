/*
 * Edits one stored sensor card in a dialog. The card list is read from a JSON string in
 * SharedPreferences, and the form is filled from the entry at index pos. Fields are checked as the
 * user types and again on Save. A valid Save rebuilds the card from the form, clears the live
 * values of every card, writes the whole list back and passes pos to the listener. The Save click
 * handler is swapped in onResume so that invalid input keeps the dialog open.
 */
package com.automation.rahul.gill_sense;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EditCardFragment extends DialogFragment {

    /**
     * Read from the form only when Save passes validation.
     */
    String name, des;
    float min, max;
    EditText etmin, etmax, etdes;
    /**
     * id is the spinner position, which is stored as the card type; resid is the icon drawable
     * derived from it.
     */
    int id, resid;
    EditText tvname;
    /**
     * topic comes from the stored card and has no field in the form, so it survives the edit
     * unchanged. unit starts as "%" and is overwritten on each valid Save.
     */
    String topic, unit = "%";
    Spinner type;
    TextInputLayout lname, lmin, lmax;
    edit_savelistener listener;
    /**
     * Index of the card being edited. It stays 0 when no "pos" argument is supplied.
     */
    int pos = 0;
    /**
     * Loaded each time the dialog is built, changed on Save, then written back as a whole.
     */
    List<CardDetails> data = new ArrayList<>();

    public EditCardFragment() {
        // Required empty public constructor
    }

    /**
     * The system recreates fragments through the empty constructor; onCreateDialog then takes the
     * activity as the listener.
     */
    @SuppressLint("ValidFragment")
    public EditCardFragment(edit_savelistener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            pos = getArguments().getInt("pos");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Edit Sensor");
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_card, null);
        builder.setView(v);

        tvname = v.findViewById(R.id.edit_text_newcard);
        etmin = v.findViewById(R.id.edit_text_min);
        etmax = v.findViewById(R.id.edit_text_max);
        etdes = v.findViewById(R.id.edit_text_des);
        type = v.findViewById(R.id.spinner_type_newcard);
        lname = v.findViewById(R.id.input_layout_name);
        lmax = v.findViewById(R.id.input_layout_max);
        lmin = v.findViewById(R.id.input_layout_min);

        // Assumes pos indexes an existing card. With an empty stored list, the get calls below
        // throw.
        data = loadSharedPreferencesLogList(getActivity());

        tvname.setText(data.get(pos).title);
        etdes.setText(data.get(pos).des);
        etmin.setText(String.valueOf(data.get(pos).min));
        etmax.setText(String.valueOf(data.get(pos).max));
        topic = data.get(pos).topic;
        // The spinner position doubles as the card type index that the Save switch maps to an icon
        // and unit.
        type.setSelection(data.get(pos).type);
        // Covers creation through the empty constructor. The host activity must implement
        // edit_savelistener, or this cast throws ClassCastException.
        if (listener == null) listener = (edit_savelistener) getActivity();
        tvname.addTextChangedListener(new MyTextWatcher(tvname));
        etmin.addTextChangedListener(new MyTextWatcher(etmin));
        etmax.addTextChangedListener(new MyTextWatcher(etmax));
        // Left empty because AlertDialog would dismiss after this handler on any click. onResume
        // installs the real handler directly on the button.
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // DialogFragment shows the dialog in onStart, so by onResume getButton returns the created
        // button.
        final AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays false on failed validation, so the dialog remains open with the field
                    // errors showing.
                    Boolean wantToCloseDialog = false;
                    if (submitForm()) {
                        name = tvname.getText().toString();
                        id = type.getSelectedItemPosition();
                        // validateno has checked that min and max are numbers.
                        min = Float.parseFloat(etmin.getText().toString());
                        max = Float.parseFloat(etmax.getText().toString());
                        des = etdes.getText().toString();
                        // Maps the type position to an icon and unit, e.g. position 2 gives the
                        // pressure drawable and "bar". Any position outside 0 to 7 falls back to
                        // the level icon and "%".
                        switch (id) {
                            case 0: {
                                resid = R.drawable.level;
                                unit = "%";
                                break;
                            }
                            case 1: {
                                resid = R.drawable.temp;
                                unit = "°C";
                                break;
                            }
                            case 2: {
                                resid = R.drawable.pressure;
                                unit = "bar";
                                break;
                            }
                            case 3: {
                                resid = R.drawable.energy;
                                unit = "kW";
                                break;
                            }
                            case 4: {
                                resid = R.drawable.humidity;
                                unit = "%";
                                break;
                            }
                            case 5: {
                                resid = R.drawable.rpm;
                                unit = "rpm";
                                break;
                            }
                            case 6: {
                                resid = R.drawable.water;
                                unit = "L";
                                break;
                            }
                            case 7: {
                                resid = R.drawable.power;
                                unit = "";
                                break;
                            }
                            default: {
                                resid = R.drawable.level;
                                unit = "%";
                                break;
                            }
                        }
                        // Replaces the entry in place, so the list keeps its size and order and
                        // pos still points at the edited card.
                        data.set(pos, new CardDetails(name, "", "", 0, resid, topic, min, max, unit, des, 0, id, getResources().getColor(R.color.progress_default)));
                        // Clears the live values on every card in the list, not only the edited
                        // one, before it is stored.
                        resetdata(data);
                        saveSharedPreferencesLogList(getActivity(), data);
                        // Called after the list is saved, so a listener that reloads from
                        // preferences sees the edit.
                        listener.editentry(pos);
                        wantToCloseDialog = true;
                    }
                    if (wantToCloseDialog)
                        d.dismiss();
                }
            });
        }
    }

    /**
     * Serialises the whole list with Gson and stores it under "savedcarddet" in the private
     * "gill-sensedata" file. apply() updates the in-memory preferences at once and writes to disk
     * in the background.
     */
    public static void saveSharedPreferencesLogList(@NonNull Context context, List<CardDetails> carddetlist) {
        SharedPreferences mPrefs = context.getSharedPreferences("gill-sensedata", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(carddetlist);
        prefsEditor.putString("savedcarddet", json);
        prefsEditor.apply();
    }

    /**
     * Changes the CardDetails objects in place, so the caller's list is the one that gets reset.
     */
    private void resetdata(@NonNull List<CardDetails> data) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setsvalue("", "");
            data.get(i).setvalue(0);
            data.get(i).devst = 0;
        }
    }

    /**
     * A missing key reads as "", which yields an empty list. Otherwise the TypeToken gives Gson
     * the generic element type, which erasure would lose, so it builds CardDetails objects.
     */
    public static List<CardDetails> loadSharedPreferencesLogList(@NonNull Context context) {
        List<CardDetails> carddetlist = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("gill-sensedata", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("savedcarddet", "");
        if (json.isEmpty()) {
            carddetlist = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<CardDetails>>() {
            }.getType();
            carddetlist = gson.fromJson(json, type);
        }
        return carddetlist;
    }

    /**
     * The numbers are checked only once the name is valid, so only one field takes focus and shows
     * an error at a time.
     */
    private boolean submitForm() {
        if (!validateName()) {
            return false;
        }
        return validateno();
    }

    /**
     * trim() makes a name made only of spaces count as empty.
     */
    private boolean validateName() {
        if (tvname.getText().toString().trim().isEmpty()) {
            lname.setError("Enter Name");
            requestFocus(tvname);
            return false;
        } else {
            lname.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The min error is cleared only when max is also a number, so it stays visible until both
     * are.
     */
    private boolean validateno() {
        if (AddCardFragment.notNumber(etmin)) {
            lmin.setError("Enter Min Value");
            requestFocus(etmin);
            return false;
        }
        if (AddCardFragment.notNumber(etmax)) {
            lmax.setError("Enter Max Value");
            requestFocus(etmax);
            return false;
        } else {
            lmin.setErrorEnabled(false);
            lmax.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(@NonNull View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Implemented by the host. editentry receives the index of the card that was just saved.
     */
    public interface edit_savelistener {
        public void editentry(int i);
    }

    /**
     * Bound to one field. It revalidates after every change, so errors appear and clear while the
     * user types.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Chooses the check by the bound view's id. Views with any other id get no check.
            switch (view.getId()) {
                case R.id.edit_text_newcard: {
                    validateName();
                    break;
                }
                // Min and max both run the same check of both fields, so editing either one can
                // clear the error on the other.
                case R.id.edit_text_min: {
                    validateno();
                    break;
                }
                case R.id.edit_text_max: {
                    validateno();
                    break;
                }
            }
        }
    }
}
