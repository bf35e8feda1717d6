/*
 * Shows the signed-in user's current appointments as a list or, when the login preference is
 * false, a full-screen prompt whose buttons swap the main container to the login or registration
 * screen. The fetch runs in an AsyncTask that requests the appointments for the stored ulogin_id.
 * Its onPostExecute fills three parallel lists, one entry per appointment at the same index, and
 * hands them to AppointmentCardAdapter. Each onCreateView runs either the prompt or the fetch,
 * never both.
 */
package com.lanvivo.DSSouthWest;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.adapter.AppointmentCardAdapter;
import com.lanvivo.DSSouthWest.utility.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentCardFragment extends Fragment {
    AppointmentCardAdapter appointmentCardAdapter;
    private TextView btnRegister;
    /**
     * dates, times and notes stay index-aligned: element i of each comes from the same JSON
     * object.
     */
    ArrayList<String> dates;
    SharedPreferences.Editor editor;
    private String get_edittext;
    ListView listView;
    ArrayList<String> notes;
    SharedPreferences preferences;
    ArrayList<String> times;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.custom_links_listview, container, false);
        YourProfileFragment.register_click = false;
        YourProfileFragment.login_click = false;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        this.editor = this.preferences.edit();
        this.listView = (ListView) rootView.findViewById(R.id.customLinksListView);
        this.dates = new ArrayList<>();
        this.times = new ArrayList<>();
        this.notes = new ArrayList<>();
        MenuNew.textViewHeader.setText("Appointment Card");
        // login defaults to false, so a device that never stored it gets the prompt.
        if (!this.preferences.getBoolean("login", false)) {
            displayRegisterAlert();
        } else {
            new JSONParse().execute();
        }
        return rootView;
    }

    private void displayRegisterAlert() {
        final Dialog dialog = new Dialog(getActivity());
        // The title must be turned off before the content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
        // The dialog is sized to the full display in pixels, read here before the dialog is shown.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // y is a pixel offset down from the top edge.
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 95;
        // Touches outside do not close the prompt; only the cross, login or register buttons
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setLayout(width, height);
        // The content view is set after showing, so the views looked up below come from
        // custom_dialog.
        dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null, false));
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("To see your appointment's, please create an account or login");
        dialog.findViewById(R.id.pop_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.pop_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button replaces whatever sits in frame_maincontainer and then closes the
                // dialog; no transaction here is added to the back stack.
                ProfileLoginFragment profileLoginFragment = new ProfileLoginFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_maincontainer, profileLoginFragment);
                transaction.commit();
                dialog.dismiss();
            }
        });
        this.btnRegister = (TextView) dialog.findViewById(R.id.pop_register);
        this.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileRegisterFragment profileRegisterFragment = new ProfileRegisterFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_maincontainer, profileRegisterFragment);
                transaction.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl("https://www.drivingportal.example/portal/app/get_current_appointments.php?database_name=school_database&user_id=" + preferences.getString("ulogin_id", null));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A message of "empty", in any letter case, means there are no appointments and
                // leaves the list without an adapter; any other message is read as a success
                // carrying a data array. If result is null or a key is missing, the exception is
                // caught below and only logged.
                if (result.getString("message").equalsIgnoreCase("empty")) {
                    Toast.makeText(getActivity(), "No current appointments", Toast.LENGTH_LONG).show();
                } else {
                    JSONArray array = result.getJSONArray("data");
                    // Each element must carry date, time and notes strings; a missing one throws
                    // and stops the loop, leaving earlier entries in the lists but no adapter set.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        dates.add(json.getString("date"));
                        times.add(json.getString("time"));
                        notes.add(json.getString("notes"));
                    }
                    // The adapter is given the fragment's own three lists, and those lists are the
                    // data its rows display.
                    appointmentCardAdapter = new AppointmentCardAdapter(getActivity(), dates, times, notes);
                    listView.setAdapter(appointmentCardAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
