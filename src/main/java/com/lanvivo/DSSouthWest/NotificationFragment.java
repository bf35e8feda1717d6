/*
 * Lists last-minute free lesson slots under date headings in an expandable list. onCreateView
 * resets three YourProfileFragment flags, checks connectivity through ConnectionDetector and
 * starts LastMinParse. Its onPostExecute builds lastTimeHeaderList and lastTimeChildList, then
 * either hands them to LastMinAdapter through setAdapter or shows the no-gaps message. onClickBook
 * replaces the main container's content with FragmentBook.
 */
package com.lanvivo.DSSouthWest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.adapter.LastMinAdapter;
import com.lanvivo.DSSouthWest.utility.ConnectionDetector;
import com.lanvivo.DSSouthWest.utility.JSONParser;
import com.lanvivo.skeleton.LastMinData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ExpandableListView listViewLastMin;
	TextView noGapsMessage;
	ConnectionDetector cd;
	Context mContext;
	/**
	 * Maps each date string to its slots; lastTimeHeaderList holds the same dates in the order
	 * first seen, since the map keeps no order of its own.
	 */
	private HashMap<String, ArrayList<LastMinData>> lastTimeChildList;
	private ArrayList<String> lastTimeHeaderList;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		View view = inflator.inflate(R.layout.fragment_notifications, container, false);
		MenuNew.textViewHeader.setText("Last Minute");

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		YourProfileFragment.register_click = false;
		YourProfileFragment.login_click = false;
		YourProfileFragment.update_click = false;

		noGapsMessage = (TextView) view.findViewById(R.id.noLastMinMessage);
		listViewLastMin = (ExpandableListView) view.findViewById(R.id.listViewLastMin);
		listViewLastMin.setDivider(null);

		mContext = getActivity();
		cd = new ConnectionDetector(mContext);
		// When offline, only a toast appears: no request is made, and neither the list adapter nor
		// the no-gaps message is set.
		if (!cd.isConnectingToInternet())
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
		else
			new LastMinParse().execute();

		return view;
	}

	private void setAdapter() {

		LastMinAdapter adapter = new LastMinAdapter(this, mContext, lastTimeHeaderList, lastTimeChildList);
		listViewLastMin.setAdapter(adapter);

	}

	/**
	 * Loads the free slots and groups them by date, in the order they come.
	 */
	private class LastMinParse extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			return new JSONParser().getJSONFromUrl("https://www.service-host.example/app/get_last_minute.php?database_name=sample_db");
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// New collections are made for every result, so a reply never merges with an earlier
			// one.
			lastTimeHeaderList = new ArrayList<String>();
			lastTimeChildList = new HashMap<String, ArrayList<LastMinData>>();
			try {
				// If the parser hands back null, the NullPointerException from getString is caught
				// below like a JSON error, and the headers stay empty.
				if (json.getString("message").equalsIgnoreCase("success")) {
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject slot = data.getJSONObject(i);
						String date = slot.getString("date");
						// With dates A, B, A in that order, the headers become A then B, and A's
						// list holds the first and third slots.
						if (!lastTimeChildList.containsKey(date)) {
							lastTimeHeaderList.add(date);
							lastTimeChildList.put(date, new ArrayList<LastMinData>());
						}
						// getString throws on a missing name, start_time or lesson_length, which
						// stops the loop; slots parsed before that are still shown.
						lastTimeChildList.get(date).add(new LastMinData(date, slot.getString("name"),
								slot.getString("start_time"), slot.getString("lesson_length")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed load, like an empty one, shows the message instead of the list.
			if (lastTimeHeaderList.isEmpty()) {
				noGapsMessage.setVisibility(View.VISIBLE);
			} else {
				setAdapter();
			}
		}
	}

	public void onClickBook() {
		FragmentBook fragBook = new FragmentBook();
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		// Replacing the fragment in frame_maincontainer removes this one from it; the transaction
		// is not added to the back stack.
		fragmentTransaction.replace(R.id.frame_maincontainer, fragBook);
		fragmentTransaction.commit();
	}
}
