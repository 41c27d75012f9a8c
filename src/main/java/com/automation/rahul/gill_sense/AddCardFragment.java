/*
 * Shows a dialog for adding a sensor card, validates its fields as they are typed and again on
 * Save, and appends the new card to a list kept as JSON in shared preferences. onCreateDialog
 * inflates the form, wires the watchers and loads the stored list into data; onResume then takes
 * over the Save button so a failed check keeps the dialog open. On success the chosen spinner
 * position sets the icon and unit, every card's live readings are cleared, the list is written
 * back and the listener gets the new card's index. The password must equal a number derived from
 * the hex device ID.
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

@SuppressWarnings("ALL")
public class AddCardFragment extends DialogFragment {

    /**
     * Filled from preferences in onCreateDialog; the new card is appended here and the whole list
     * is saved back, so earlier cards are rewritten too.
     */
    List<CardDetails> data=new ArrayList<>();
    EditText tvname,ettopic,etmin,etmax,pass,etdes;
    TextInputLayout lname,ltopic,lpass,lmin,lmax;
    Spinner type;
    /**
     * id holds the spinner position read on Save, and resid the drawable chosen for it.
     */
    int id,resid;
    float min,max;
    String topic, des;
    savelistener listener;

    /**
     * Needed when the framework recreates the fragment; listener then stays null and
     * onCreateDialog takes it from the activity.
     */
    public AddCardFragment(){}

    @SuppressLint("ValidFragment")
    public AddCardFragment(savelistener listener) {
        this.listener=listener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Add Sensor");
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_card,null);
        builder.setView(view);
        tvname=view.findViewById(R.id.edit_text_newcard);
        etmin=view.findViewById(R.id.edit_text_min);
        etmax=view.findViewById(R.id.edit_text_max);
        ettopic=view.findViewById(R.id.edit_text_topic);
        etdes=view.findViewById(R.id.edit_text_des);
        type=view.findViewById(R.id.spinner_type_newcard);
        pass=view.findViewById(R.id.edit_text_pass);
        lname=view.findViewById(R.id.input_layout_name);
        ltopic=view.findViewById(R.id.input_layout_topic);
        lpass=view.findViewById(R.id.input_layout_pass);
        lmax=view.findViewById(R.id.input_layout_max);
        lmin=view.findViewById(R.id.input_layout_min);
        // Fallback when no listener was passed: the host activity must then implement
        // savelistener, or this cast throws ClassCastException.
        if (listener == null) listener = (savelistener) getActivity();
        // Each watcher re-validates its own field as the user types; the description field is
        // optional and gets no watcher.
        tvname.addTextChangedListener(new MyTextWatcher(tvname));
        ettopic.addTextChangedListener(new MyTextWatcher(ettopic));
        pass.addTextChangedListener(new MyTextWatcher(pass));
        etmin.addTextChangedListener(new MyTextWatcher(etmin));
        etmax.addTextChangedListener(new MyTextWatcher(etmax));
        // Loaded here so Save appends to the list as currently stored.
        data=loadSharedPreferencesLogList(getActivity());
        // Add action buttons
        builder.setPositiveButton("Save",new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                   }
               });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog is shown, so getButton returns the real button and its handler
        // can be swapped.
        final AlertDialog d=(AlertDialog)getDialog();

        if(d!=null){

            Button positiveButton=d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean wantToCloseDialog=false;
                            // Runs all checks again at submit time, since the watchers fire only
                            // on edits; an untouched form fails here.
                            if (submitForm()) {
                                name = tvname.getText().toString();
                                id = type.getSelectedItemPosition();
                                topic = ettopic.getText().toString();
                                // Cannot throw here: submitForm has already confirmed that both
                                // fields parse as floats.
                                min = Float.parseFloat(etmin.getText().toString());
                                max = Float.parseFloat(etmax.getText().toString());
                                des = etdes.getText().toString();
                                // Maps the spinner position to icon and unit; for example position
                                // 1 gives the temp drawable and degrees Celsius, and any position
                                // above 7 falls back to the level icon with percent.
                                switch (id) {
                                    case 0:
                                        resid = R.drawable.level;
                                        unit = "%";
                                        break;
                                    case 1:
                                        resid = R.drawable.temp;
                                        unit = "\u00b0C";//degree celcius
                                        break;
                                    case 2:
                                        resid = R.drawable.pressure;
                                        unit = "bar";
                                        break;
                                    case 3:
                                        resid = R.drawable.energy;
                                        unit = "kW";
                                        break;
                                    case 4:
                                        resid = R.drawable.humidity;
                                        unit = "%";
                                        break;
                                    case 5:
                                        resid = R.drawable.rpm;
                                        unit = "rpm";
                                        break;
                                    case 6:
                                        resid = R.drawable.water;
                                        unit = "L";
                                        break;
                                    case 7:
                                        resid = R.drawable.power;
                                        unit = "";
                                        break;
                                    default:
                                        resid = R.drawable.level;
                                        unit = "%";
                                        break;
                                }
                                // The new card starts with blank text readings, value 0, devst 0
                                // and the default progress colour; its type is the spinner
                                // position.
                                data.add(new CardDetails(name, "", "", 0,resid,topic, min, max, unit, des,0, id, getResources().getColor(R.color.progress_default)));
                                // Clears the readings of every card, not only the new one, before
                                // the list is written.
                                resetdata(data);
                                saveSharedPreferencesLogList(getActivity(), data);
                                // The new card is last in the list, so its index is size minus
                                // one.
                                listener.newentry(data.size()-1);
                                wantToCloseDialog = true;
                             }
                    if(wantToCloseDialog)
                        d.dismiss();
                }
            });
        }
    }

    /**
     * unit starts as percent, but every switch branch overwrites it before use.
     */
    String name, unit = "%";

    /**
     * Changes the cards in place, so this same cleared list is what gets saved.
     */
    private void resetdata(@NonNull List<CardDetails> data) {
        for(int i=0;i<data.size();i++){
            data.get(i).setsvalue("","");
            data.get(i).setvalue(0);
            data.get(i).devst=0;
        }
    }

    /**
     * Implemented by whoever shows the dialog; newentry receives the position of the card just
     * added.
     */
    public interface savelistener{
        void newentry(int i);
    }
    /**
     * Stores the entire list as one JSON string under a single key, replacing any earlier value;
     * apply writes to disk in the background.
     */
    public static void saveSharedPreferencesLogList(@NonNull Context context, List<CardDetails> l) {
        SharedPreferences sp = context.getSharedPreferences("gill-sensedata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String x = gson.toJson(l);
        editor.putString("savedcarddet", x);
        editor.apply();
    }
    /**
     * Returns an empty list when nothing is stored yet; otherwise Gson rebuilds CardDetails
     * objects, with a TypeToken because the generic element type is erased at runtime.
     */
    public static List<CardDetails> loadSharedPreferencesLogList(@NonNull Context context) {
        List<CardDetails> carddet = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("gill-sensedata", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("savedcarddet", "");
        if (json.isEmpty()) {
            carddet = new ArrayList<>();
        } else {
            Type type2 = new TypeToken<List<CardDetails>>() {
            }.getType();
            carddet = gson.fromJson(json, type2);
        }
        return carddet;
    }
    /**
     * Remembers the view it watches so one class can route each field to its validator.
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
            // Min and max share validateno, which checks both fields; editing the topic re-runs
            // only validateid, so the password, which depends on the topic, is not re-checked
            // until its own field changes or Save is pressed.
            switch (view.getId()) {
                case R.id.edit_text_newcard:
                    validateName();
                    break;
                case R.id.edit_text_topic:
                    validateid();
                    break;
                case R.id.edit_text_pass:
                    validatepass();
                    break;
                case R.id.edit_text_min:
                    validateno();
                    break;
                case R.id.edit_text_max:
                    validateno();
                    break;
            }
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure, so only that field shows an error
     * and takes focus while later fields keep their previous state.
     */
    private boolean submitForm() {
        if (!validateName()) {
            return false;
        }
        if (!validatepass()) {
            return false;
        }
        if (!validateno()) {
            return false;
        }
        if (!validateid()) {
            return false;
        }
        return true;
    }

    /**
     * Whitespace-only names are rejected; a valid name clears the error and the space reserved for
     * it.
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
    private boolean validateid() {
        if (ettopic.getText().toString().trim().isEmpty()) {
            ltopic.setError("Enter Device ID");
            requestFocus(ettopic);
            return false;
        } else {
            ltopic.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Max is checked only once min parses, and errors are cleared only when both do; the two
     * values are not compared with each other.
     */
    private boolean validateno() {
        if (notNumber(etmin)) {
            lmin.setError("Enter Min Value");
            requestFocus(etmin);
            return false;
        } else {
            if (notNumber(etmax)) {
                lmax.setError("Enter Max Value");
                requestFocus(etmax);
                return false;
            } else {
                lmin.setErrorEnabled(false);
                lmax.setErrorEnabled(false);
            }
        }
        return true;
    }
    /**
     * Relies on Float.parseFloat, so inputs such as -5, 1.5 or 2e3 count as numbers, while empty
     * text throws and counts as not a number.
     */
    static boolean notNumber(@NonNull EditText text) {
        try {
            Float.parseFloat(text.getText().toString());
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }
    /**
     * Fails on an empty password or one that checkpass rejects for the device ID currently typed.
     */
    private boolean validatepass() {
        boolean flag = false;
        String password = pass.getText().toString().trim();
        String topic = ettopic.getText().toString().trim();
        if (password.isEmpty() || checkpass(topic, password)) {
            lpass.setError("Enter Valid Password");
            requestFocus(pass);
            return false;
        } else {
            lpass.setErrorEnabled(false);
            flag=true;
        }
        return flag;
    }

    // Returns true when the password does NOT match the square of the digit sum of the octal form of the hex device ID
    private boolean checkpass(String topicid, String password) {
        boolean mismatch = false;
        int Decimal;
        try {
            // Example: ID 1F gives 31, octal 37, digit sum 10, so the expected password is 100;
            // text that is not valid hex is treated as 0, whose expected password is 0. The cast
            // keeps only the low 32 bits, and toOctalString prints a negative int as unsigned, so
            // the next parse still sees only digits 0 to 7.
            Decimal = (int) Long.parseLong(topicid, 16);
        } catch (NumberFormatException e){
            Decimal=0;
        }
        // Reads the octal text back as a decimal long only so the loop can peel off its digits
        // with % 10.
        long Octal = Long.parseLong(Integer.toOctalString(Decimal));
        int sum_of_digits = 0;
        while (Octal > 0) {
            sum_of_digits += (Octal % 10);
                Octal /= 10;
        }
        try {
            // A password that is not an integer throws and counts as a mismatch.
            if (sum_of_digits * sum_of_digits != Integer.parseInt(password)) {
                mismatch=true;
            }
        } catch (NumberFormatException e){
            mismatch=true;
        }
        return mismatch;
    }

    /**
     * Forces the keyboard visible only if the field actually took focus.
     */
    private void requestFocus(@NonNull View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
