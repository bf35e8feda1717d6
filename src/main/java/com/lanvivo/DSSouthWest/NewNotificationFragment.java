/*
 * Shows the signed-in user's notifications as message and date rows, and keeps a copy in default
 * SharedPreferences so they can be shown offline. onCreateView checks the suspended flag and
 * connectivity, then either starts NotificationListParse or rebuilds the shared text and time_text
 * lists from the cache. The task fetches JSON off the main thread. Its onPostExecute either
 * refills both lists, rewrites the cache and calls setListAdapter, or falls back to the cache when
 * the request failed. setListAdapter must run only after both lists are filled to matching
 * lengths.
 */
package com.lanvivo.DSSouthWest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewNotificationFragment extends Fragment {
	private ArrayList<String> text;
	private ArrayList<String> time_text;
	/**
	 * These default preferences hold the cache: text_size and time_size give the counts, and
	 * Status_textN and Status_timeN hold entry N, counting from 0.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ProgressDialog progress;
	JSONObject json, jsonobj;
	ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears whatever views the container already holds before inflating; passing false to
		// inflate leaves attaching the returned view to the fragment manager.
		container.removeAllViews();
		View view = inflator.inflate(R.layout.fragment_newnotification,
				container, false);
		MenuNew.textViewHeader.setText("Notifications");
		lv = (ListView) view.findViewById(R.id.listView);

		YourProfileFragment.login_click = false;
		YourProfileFragment.register_click = false;
		YourProfileFragment.update_click = false;

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		progress = new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);

		ConnectivityManager conManager1 = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo1 = conManager1.getActiveNetworkInfo();
		if (netInfo1 != null && netInfo1.isConnected()) {

			// A missing suspended value reads as the empty string, so only a stored 1, in any
			// case, blocks loading; a suspended account sees the toast and a list with no adapter.
			if ((preferences.getString("suspended", "")).equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {

				new NotificationListParse().execute();
			}

		} else {
			if ((preferences.getString("suspended", "")).equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {
			// Offline: show the notifications cached on the last successful load
			text = new ArrayList<String>();
			time_text = new ArrayList<String>();
			// The bound is reread from preferences on each pass; with text_size 3 this reads
			// Status_text0 to Status_text2 and stops, so any older keys past the count are
			// ignored.
			for (int i = 0; i < preferences.getInt("text_size", 0); i++) {
				text.add(preferences.getString("Status_text" + i, ""));
			}
			for (int i = 0; i < preferences.getInt("time_size", 0); i++) {
				time_text.add(preferences.getString("Status_time" + i, ""));
			}
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
			setListAdapter();
		}
		}
		return view;
	}

	private void setListAdapter() {
		// An empty text list shows a toast and leaves the list view without an adapter.
		if (text.size() != 0) {

			lv.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder;
					if (convertView == null) {
						holder = new ViewHolder();

						convertView = View.inflate(getActivity(), R.layout.listviewdat, null);
						holder.title = ((TextView) convertView.findViewById(R.id.titl));
						holder.belowtext = ((TextView) convertView.findViewById(R.id.belowtext));
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.title.setText(text.get(position));
					// Reads time_text at the same position as text, so time_text must hold at
					// least as many entries as text or this throws IndexOutOfBoundsException.
					holder.belowtext.setText(time_text.get(position));
					return convertView;
				}

				@Override
				public long getItemId(int arg0) {
					return 0;
				}

				@Override
				public Object getItem(int arg0) {
					return text.get(arg0);

				}

				@Override
				public int getCount() {
					return text.size();
				}

				class ViewHolder {
					TextView title, belowtext;
				}
			});

		} else {
			Toast.makeText(getActivity(), "No Current Notifications", Toast.LENGTH_LONG).show();
		}
	}

	public class NotificationListParse extends
			AsyncTask<String, Void, JSONObject> {

		HttpResponse httpResponse;

		@Override
		protected void onPreExecute() {
			progress.setMessage("Loading");
			// onPostExecute dismisses the dialog on each of its paths;
			// setCanceledOnTouchOutside(false) in onCreateView keeps a tap outside from closing it
			// early.
			progress.show();
		}

		@Override
		protected JSONObject doInBackground(String... username) {
			try {
				// With no stored ulogin_id, the string concatenation below puts the text null into
				// the user_id query value.
				String ulogin_id = preferences.getString("ulogin_id", null);

				// The multipart body carries no parts, so the database and user reach the server
				// only through the query string.
				MultipartEntity httpEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				HttpClient httpClient = new DefaultHttpClient();
				BasicHttpContext localContext = new BasicHttpContext();

				HttpPost httpPost = new HttpPost("https://www.lessons-api.example/backend/app/get_notifications.php?database_name=school_db&user_id="
						+ ulogin_id);
				httpPost.setEntity(httpEntity);

				// Strip a UTF-8 byte order mark before parsing
				String html = EntityUtils.toString(httpClient.execute(httpPost, localContext).getEntity());
				html = html.replace("\u00EF\u00BB\u00BF", "");
				jsonobj = new JSONObject(html.replace("\uFEFF", ""));

				Log.e("New noti",html);

				return jsonobj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// A failed request shows the cached notifications, as offline does.
			try {

				JSONObject jObj = result;
				if (jObj == null) {
					text = new ArrayList<String>();
					time_text = new ArrayList<String>();
					for (int i = 0; i < preferences.getInt("text_size", 0); i++) {
						text.add(preferences.getString("Status_text" + i, ""));
					}
					for (int i = 0; i < preferences.getInt("time_size", 0); i++) {
						time_text.add(preferences.getString("Status_time" + i, ""));
					}
					progress.dismiss();
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
					setListAdapter();
					return;
				}
				// getString throws JSONException when the key is absent; the catch below then only
				// prints the trace and dismisses the dialog.
				String message = jObj.getString("message");

				text = new ArrayList<String>();
				time_text = new ArrayList<String>();

				if (message.equalsIgnoreCase("success")) {
					JSONArray jArray = jObj.getJSONArray("data");
					// An empty list empties the cache too.
					editor.putInt("text_size", 0).putInt("time_size", 0).commit();
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObject = jArray.getJSONObject(i);
						String title = jObject.getString("message");
						String time = jObject.getString("date");

						text.add(title);
						time_text.add(time);

						// After each item, the counts and every entry so far are written and
						// committed. If a later item lacks message or date and throws, the cache
						// still holds the items before it. With three items the cache ends with
						// text_size 3 and Status_text0 to Status_text2.
						editor.putInt("text_size", text.size());
						editor.putInt("time_size", time_text.size());

						for (int j = 0; j < text.size(); j++) {
							editor.putString("Status_text" + j, text.get(j));
						}
						for (int j = 0; j < time_text.size(); j++) {
							editor.putString("Status_time" + j, time_text.get(j));
						}

						editor.commit();

					}
					setListAdapter();
				} else {
					// A reply whose message is not success leaves both lists empty and sets no
					// adapter.
					Toast.makeText(getActivity(), "No Current Notifications", Toast.LENGTH_LONG).show();
				}
				progress.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
			}
		}
	}
}
