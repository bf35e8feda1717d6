/*
 * Builds a tappable list of named phone numbers fetched from the backend, adding one inflated
 * item_call row per entry to a LinearLayout. The fetch starts only when ConnectionDetector reports
 * a connection. onPostExecute replaces callList and, on a success message, calls setAdapter, which
 * wires each row to open the dialer with that entry's number.
 */
package com.lanvivo.DSSouthWest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.utility.ConnectionDetector;
import com.lanvivo.DSSouthWest.utility.JSONParser;
import com.lanvivo.skeleton.CallData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallFragment extends Fragment {
    /**
     * Rebuilt on each response; the row tags index into it.
     */
    private ArrayList<CallData> callList;
    private LinearLayout ll;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_call, container, false);
        this.ll = (LinearLayout) v.findViewById(R.id.ll);
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            new JSONParse().execute();
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        }
        return v;
    }

    private void setAdapter() {
        // Rows are appended to ll without clearing it, so each call adds one row per entry.
        for (int i = 0; i < this.callList.size(); i++) {
            View add = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_call, null);
            TextView txt = (TextView) add.findViewById(R.id.txt);
            txt.setText(this.callList.get(i).getName());
            // The index is stored as a string tag so the click handler can find its entry from the
            // tapped view alone; for example, tag "2" dials the number of callList.get(2).
            txt.setTag("" + i);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri number = Uri.parse("tel:" + callList.get(Integer.parseInt("" + view.getTag())).getCall_us());
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, number));
                }
            });
            this.ll.addView(add);
        }
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl("https://www.drivingportal.example/portal/app/get_phone_numbers.php?database_name=school_database");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A null result is dropped silently; a message other than success leaves callList
            // empty and adds no rows.
            if (result != null) {
                try {
                    callList = new ArrayList<>();
                    if (result.getString("message").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element's name and phone_number become one CallData; a missing
                            // key throws, and the exception is only logged.
                            callList.add(new CallData(jsonArray.getJSONObject(i).getString("name"), jsonArray.getJSONObject(i).getString("phone_number")));
                        }
                        setAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
