/*
 * Shows the latest news as title and detail rows, and caches them in default SharedPreferences so
 * the list can still be shown offline. onCreateView checks the suspended flag and connectivity,
 * then either starts NewsParse or rebuilds Title and Detail from the cache. NewsParse fetches the
 * JSON in the background. Its onPostExecute either refills both lists, rewrites the cache and
 * calls setListAdapter, or reads the cache when the request failed. No progress dialog is shown
 * while loading.
 */
package com.lanvivo.DSSouthWest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
	private ArrayList<String> Title;
	private ArrayList<String> Detail;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	JSONObject json, jsonobj;
	ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		container.removeAllViews();
		View view = inflator.inflate(R.layout.fragment_news, container, false);
		MenuNew.textViewHeader.setText("Latest News");
		lv = (ListView) view.findViewById(R.id.listView);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		ConnectivityManager conManager1 = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo1 = conManager1.getActiveNetworkInfo();
		if (netInfo1 != null && netInfo1.isConnected()) {

			// Only a stored suspended value of 1, in any case, blocks loading; a missing value
			// reads as the empty string.
			if ((preferences.getString("suspended", ""))
					.equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended",
						Toast.LENGTH_LONG).show();
			} else {
				new NewsParse().execute();
			}
		} else {
			if ((preferences.getString("suspended", ""))
					.equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended",
						Toast.LENGTH_LONG).show();
			} else {
				// Offline: show the items cached on the last successful load
				Title = new ArrayList<String>();
				Detail = new ArrayList<String>();
				// News has its own preference keys, apart from Notifications and Special Offers.
				// Title and Detail must stay the same length, since getView reads both by position.
				for (int i = 0; i < preferences.getInt("news_text_size", 0); i++) {
					// Titles are cached under News_textN and details under News_timeN; with
					// news_text_size 2, this reads News_text0 and News_text1.
					Title.add(preferences.getString("News_text" + i, ""));
				}
				for (int i = 0; i < preferences.getInt("news_time_size", 0); i++) {
					Detail.add(preferences.getString("News_time" + i, ""));
				}
				Toast.makeText(getActivity(), "No internet connection",
						Toast.LENGTH_LONG).show();
				setListAdapter();
			}
		}

		return view;
	}

	private void setListAdapter() {

		// With no titles, the list gets no adapter and a toast says there are no news items.
		if (Title.size() != 0) {

			lv.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ViewHolder holder;
					if (convertView == null) {
						holder = new ViewHolder();

						convertView = View.inflate(getActivity(),
								R.layout.listviewspecialoffers, null);
						holder.title = ((TextView) convertView
								.findViewById(R.id.title));
						holder.belowtext = ((TextView) convertView
								.findViewById(R.id.details));
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.title.setText(Title.get(position));
					// Detail is read at the same position as Title, so a shorter Detail list would
					// throw IndexOutOfBoundsException here.
					holder.belowtext.setText(Detail.get(position));
					return convertView;
				}

				@Override
				public long getItemId(int arg0) {
					return 0;
				}

				@Override
				public Object getItem(int arg0) {
					return Title.get(arg0);

				}

				@Override
				public int getCount() {
					return Title.size();
				}

				class ViewHolder {
					TextView title, belowtext;
				}
			});

		} else {
			Toast.makeText(getActivity(), "No Current News items",
					Toast.LENGTH_LONG).show();
		}
	}

	public class NewsParse extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... username) {
			try {
				// The request sends an empty multipart body; its only parameter is database_name
				// in the query string, and no user id is sent.
				MultipartEntity httpEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				HttpClient httpClient = new DefaultHttpClient();
				BasicHttpContext localContext = new BasicHttpContext();

				HttpPost httpPost = new HttpPost("https://www.lessons-api.example/backend/app/get_news.php?database_name=school_db");
				httpPost.setEntity(httpEntity);

				// Strip a UTF-8 byte order mark before parsing
				String html = EntityUtils.toString(httpClient.execute(httpPost,
						localContext).getEntity());
				html = html.replace("\u00EF\u00BB\u00BF", "");
				jsonobj = new JSONObject(html.replace("\uFEFF", ""));

				return jsonobj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			try {

				JSONObject jObj = result;
				// A failed request shows the cached items, as offline does.
				if (jObj == null) {
					// This path only reads the cache and never writes it, so the last stored copy
					// survives a failed request.
					Title = new ArrayList<String>();
					Detail = new ArrayList<String>();
					for (int i = 0; i < preferences.getInt("news_text_size", 0); i++) {
						Title.add(preferences.getString("News_text" + i, ""));
					}
					for (int i = 0; i < preferences.getInt("news_time_size", 0); i++) {
						Detail.add(preferences.getString("News_time" + i, ""));
					}
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
					setListAdapter();
					return;
				}
				// A reply without a message key throws JSONException, which the catch below
				// prints, and no adapter is set.
				String message = jObj.getString("message");

				Title = new ArrayList<String>();
				Detail = new ArrayList<String>();
				if (message.equalsIgnoreCase("success")) {
					JSONArray jArray = jObj.getJSONArray("data");
					// An empty list empties the cache too.
					editor.putInt("news_text_size", 0).putInt("news_time_size", 0).commit();
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObject = jArray.getJSONObject(i);
						String title = jObject.getString("title");
						String details = jObject.getString("details");

						Title.add(title);
						Detail.add(details);

						// The counts and all entries so far are committed after each item. An item
						// missing title or details stops the loop with the earlier items still
						// cached. Two items leave news_text_size 2, with News_text0 and
						// News_text1.
						editor.putInt("news_text_size", Title.size());
						editor.putInt("news_time_size", Detail.size());

						for (int j = 0; j < Title.size(); j++) {
							editor.putString("News_text" + j, Title.get(j));
						}
						for (int j = 0; j < Detail.size(); j++) {
							editor.putString("News_time" + j, Detail.get(j));
						}

						editor.commit();

					}
					setListAdapter();
				} else {
					// Any message other than success leaves the cache untouched and only shows
					// this toast.
					Toast.makeText(getActivity(), "No News", Toast.LENGTH_LONG)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
