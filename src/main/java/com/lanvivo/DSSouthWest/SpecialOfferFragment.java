/*
 * Lists special offers as title and detail rows. If the "suspended" preference equals "1" in any
 * case, it only toasts and loads nothing. Online, SpecialOfferParse posts an empty form to the
 * offers endpoint; a success reply rebuilds Title and Detail, rewrites the preference cache and
 * shows the list. Offline, or when the request fails, the lists are rebuilt from that cache
 * instead. Title and Detail are shared by the task and setListAdapter's adapter, which pairs them
 * by index.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialOfferFragment extends Fragment {
	private ArrayList<String> Title;
	private ArrayList<String> Detail;
	ListView lv;
	JSONObject json, jsonobj;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes whatever views the container already holds before this layout is inflated.
		container.removeAllViews();
		View rootView = inflater.inflate(R.layout.fragment_special_offers,
				container, false);
		MenuNew.textViewHeader.setText("Special Offers");

		lv = (ListView) rootView.findViewById(R.id.listView);
		
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// A suspended account gets the toast in both branches, and the list stays empty.
			if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
				Toast.makeText(getActivity(), "Account Suspended",Toast.LENGTH_LONG)
				.show();
			}
			else{
			new SpecialOfferParse().execute();
			}
		} else {
			
			if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
				Toast.makeText(getActivity(), "Account Suspended",Toast.LENGTH_LONG)
				.show();
			}
			else{
			// Offline, the lists are rebuilt from the cache written in onPostExecute. That is
			// offer_text_size titles under Offer_text0, 1, … and offer_time_size details under
			// Offer_time0, 1, ….
			Title = new ArrayList<String>();
			Detail = new ArrayList<String>();
			for (int i = 0; i < preferences.getInt("offer_text_size", 0); i++) {
				Title.add(preferences.getString("Offer_text" + i, ""));
			}
			for (int i = 0; i < preferences.getInt("offer_time_size", 0); i++) {
				Detail.add(preferences.getString("Offer_time" + i, ""));
			}
			Toast.makeText(getActivity(), "No internet connection",
					Toast.LENGTH_LONG).show();
			setListAdapter();
			}
		}
		return rootView;
	}

	public class SpecialOfferParse extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {

			try {
				MultipartEntity multipartEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				// The multipart entity has no parts, so the POST carries no form fields; only the
				// query string selects the data.
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(
						"https://www.service-host.example/app/get_special_offers.php?database_name=sample_db");

				httpPost.setEntity(multipartEntity);
				HttpResponse response1 = httpClient.execute(httpPost,
						localContext);
				HttpEntity resEntity1 = response1.getEntity();

				String result = EntityUtils
						.toString(resEntity1);
				// Removes a byte order mark, whether it arrives as three characters or as the
				// single U+FEFF, so the JSON parser sees the opening brace first.
				result = result.replace("\u00ef\u00bb\u00bf", "");
				jsonobj = new JSONObject(result.replace("\uFEFF", ""));
				Log.e("Offers", result);

			} catch (Exception e) {
				e.printStackTrace();
				// On any failure this returns null, and onPostExecute shows the cached offers.
				return null;
			}

			return jsonobj;
		}

		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {
				// A failed request shows the cached offers, as offline does.
				if (json == null) {
					Title = new ArrayList<String>();
					Detail = new ArrayList<String>();
					for (int i = 0; i < preferences.getInt("offer_text_size", 0); i++) {
						Title.add(preferences.getString("Offer_text" + i, ""));
					}
					for (int i = 0; i < preferences.getInt("offer_time_size", 0); i++) {
						Detail.add(preferences.getString("Offer_time" + i, ""));
					}
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
					setListAdapter();
					return;
				}
				// A reply without "message" throws here; the catch below prints it and leaves the
				// list unchanged.
				String Message = json.getString("message");
				Title = new ArrayList<String>();
				Detail = new ArrayList<String>();

				// A non-success reply leaves the current adapter in place. A success with an empty
				// "data" array empties the cache and ends in the "No Current Offers" toast.
				if (Message.equalsIgnoreCase("success"))

				{
					JSONArray jsonArray = json.getJSONArray("data");
					// Both counts are zeroed first, so an empty "data" array leaves an empty
					// cache. Older OfferN keys stay stored but sit beyond the count and are never
					// read.
					editor.putInt("offer_text_size", 0).putInt("offer_time_size", 0).commit();

					// After each item, the counts and all entries so far are committed. If the
					// third of three items lacks "details", the cache keeps two offers, the
					// exception is caught and no adapter is set.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);

						String title = jsonobject.getString("title");
						String description = jsonobject.getString("details");

						Title.add(title);
						Detail.add(description);

						// Saving in Shared Preference
						editor.putInt("offer_text_size", Title.size());
						editor.putInt("offer_time_size", Detail.size());
						for (int j = 0; j < Title.size(); j++) {
							editor.putString("Offer_text" + j, Title.get(j));
						}
						for (int j = 0; j < Detail.size(); j++) {
							editor.putString("Offer_time" + j, Detail.get(j));
						}
						editor.commit();
					}
					// Shows the "No Current Offers" toast instead when data was empty.
					setListAdapter();
				} else {
					Toast.makeText(getActivity(), "No Current Offers",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Leaves the current adapter in place and only toasts when Title is empty. getView reads
	 * Detail at each Title position, so Detail must hold at least as many entries as Title; server
	 * replies give equal sizes, while the cache reads each list with its own count.
	 */
	private void setListAdapter() {
		if(Title.size()==0){
			Toast.makeText(getActivity(), "No Current Offers",
					Toast.LENGTH_LONG).show();
		}
		else{
		lv.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return Title.size();
			}

			@Override
			public Object getItem(int position) {
				return Title.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0, so items are told apart only by position.
				return 0;
			}

			class ViewHolder {
				TextView title;
				TextView belowtext;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new row inflates the layout and stores its two TextViews in a ViewHolder tag;
				// a recycled row reuses them without another findViewById.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(getActivity(),
							R.layout.listviewspecialoffers, null);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.belowtext = (TextView) convertView
							.findViewById(R.id.details);
					convertView.setTag(holder);
				} else {

					holder = (ViewHolder) convertView.getTag();
				}

				holder.title.setText(Title.get(position));
				holder.belowtext.setText(Detail.get(position));

				return convertView;
			}
		});

	}
	}

}
