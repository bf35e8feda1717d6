package com.lanvivo.DSSouthWest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivo.DSSouthWest.utility.ConnectionDetector;
import com.lanvivo.DSSouthWest.utility.JSONParser;

import org.json.JSONObject;

/**
 * The main screen: a header that each screen titles, the container the screens replace each
 * other in, and the menu of top-level screens. About Us is shown first, once the school's
 * settings are stored, or at once when offline.
 */
public class MenuNew extends FragmentActivity {
	public static TextView textViewHeader;
	// Handed from CustomLinksFragment to CustomLink_Fragment.
	public static String custom_link_title, custom_link;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		textViewHeader = (TextView) findViewById(R.id.textViewHeader);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		ListView menu = (ListView) findViewById(R.id.menu);
		menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.menu)));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showScreen(position);
			}
		});

		if (new ConnectionDetector(this).isConnectingToInternet()) {
			new SettingsParse().execute();
		} else {
			showScreen(0);
		}
	}

	/**
	 * Replaces the container's screen with the one at this position of the menu array.
	 */
	void showScreen(int position) {
		Fragment fragment;
		switch (position) {
			case 1: fragment = new AppointmentCardFragment(); break;
			case 2: fragment = new CallFragment(); break;
			case 3: fragment = new ContactUsFragment(); break;
			case 4: fragment = new CustomLinksFragment(); break;
			case 5: fragment = new NewNotificationFragment(); break;
			case 6: fragment = new NotificationFragment(); break;
			case 7: fragment = new ProgressPlannerFragment(); break;
			case 8: fragment = new RewardsFragment(); break;
			case 9: fragment = new YourProfileFragment(); break;
			default: fragment = new AboutFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_maincontainer, fragment).commit();
	}

	/**
	 * Loads the school's settings and the learner's account state and stores them under the keys
	 * AboutFragment and the suspended checks read; a learner who is not active is sent to
	 * NotActive. A failed load keeps what was stored before.
	 */
	private class SettingsParse extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			return new JSONParser().getJSONFromUrl("https://www.service-host.example/app/get_settings.php?database_name=sample_db&user_id=" + preferences.getString("ulogin_id", null));
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				if (json.getString("message").equalsIgnoreCase("success")) {
					JSONObject data = json.getJSONObject("data");
					preferences.edit().putString("s_heading", data.getString("heading"))
							.putString("s_about", data.getString("about"))
							.putString("s_top", data.getString("top"))
							.putString("s_powered", data.getString("powered"))
							.putString("suspended", data.getString("suspended")).commit();
					if (data.getString("active").equals("0")) {
						startActivity(new Intent(MenuNew.this, NotActive.class)
								.putExtra("topMessage", data.getString("top_message"))
								.putExtra("bottomMessage", data.getString("bottom_message")));
						finish();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showScreen(0);
		}
	}
}
