/*
 * Displays one last minute slot and books it when Book is tapped. The caller must set the static
 * lastMinData before this screen is created, and MenuNew must already have set its header view.
 * The slot's instructor, its date with start time, and its lesson length fill the
 * item_notifications layout. A tap sends the user id from the default preferences, with the slot's
 * date, name and start time, to the backend in a background GET, and the JSON answer chooses the
 * toast.
 */
package com.lanvivo.DSSouthWest;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.utility.JSONParser;
import com.lanvivo.skeleton.LastMinData;

import org.json.JSONObject;

/**
 * Shows the last minute slot chosen in NotificationFragment, set in lastMinData before this screen
 * opens, and books it for the logged-in user.
 */
public class FragmentBook extends Fragment {
	public static LastMinData lastMinData;
	SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_notifications, container, false);
		MenuNew.textViewHeader.setText("Book");
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		((TextView) view.findViewById(R.id.txtStylist)).setText(lastMinData.getName());
		((TextView) view.findViewById(R.id.txtTime)).setText(lastMinData.getDate() + " " + lastMinData.getStart_time());
		((TextView) view.findViewById(R.id.txtService)).setText(lastMinData.getLesson_length());
		view.findViewById(R.id.txtBook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a fresh task, so two taps send two booking requests.
				new BookParse().execute();
			}
		});
		return view;
	}

	private class BookParse extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			// The slot's fields are URL-encoded so that spaces or ampersands in them can't split
			// the query string.
			return new JSONParser().getJSONFromUrl("https://www.service-host.example/app/book_last_minute.php?database_name=sample_db"
					+ "&user_id=" + preferences.getString("ulogin_id", null) + "&date=" + Uri.encode(lastMinData.getDate())
					+ "&name=" + Uri.encode(lastMinData.getName()) + "&start_time=" + Uri.encode(lastMinData.getStart_time()));
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// A failed request gives null, which is reported like a refusal.
			if (json != null && json.optString("message").equalsIgnoreCase("success")) {
				Toast.makeText(getActivity(), "Lesson booked", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "Sorry, that lesson could not be booked", Toast.LENGTH_LONG).show();
			}
		}
	}
}
