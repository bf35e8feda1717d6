/*
 * Builds a referral form with the user's and a friend's name, email and telephone, and sends it to
 * the server. When the "login" preference is true, the user's name and email are filled in from
 * default shared preferences. A tap on the send view trims all six inputs and checks for an active
 * network. It then validates the fields in a fixed order, outlining only the first failing field
 * in red. When every field passes, the tap resets the outlines, clears the inputs and starts
 * RecmndFriendAsync, which copies the trimmed String fields as it is constructed.
 */
package com.lanvivo.DSSouthWest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Recommendfriend_Fragment extends Fragment {

	TextView recmnd_top;
	EditText yourname, youremail, yourtelephone, friendsname, friendsemail,
			friendstelephone;
	TextView sendbtn;
	/**
	 * Trimmed copies of the six inputs, overwritten on each tap of the send view before validation
	 * and read by the task's constructor.
	 */
	String yournametext, youremailtext, yourtelephonetext, friendsnametext,
			friendsemailtext, friendstelephonetext, emailPattern;
	private SimpleDateFormat dateFormat;
	private Date date;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	public static final boolean isValidEmail(CharSequence email) {
		if (email == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.recommendfriend_fragment,
				container, false);
		// The header is a static view owned by MenuNew, so its title changes as soon as this view
		// is created.
		MenuNew.textViewHeader.setText("Customer Referral");

		yourname = (EditText) rootView.findViewById(R.id.yourname);
		youremail = (EditText) rootView.findViewById(R.id.youremail);

		sendbtn = (TextView) rootView.findViewById(R.id.sendbtn);

		yourtelephone = (EditText) rootView.findViewById(R.id.yourtelephone);
		friendsname = (EditText) rootView.findViewById(R.id.friendsname);

		friendsemail = (EditText) rootView.findViewById(R.id.friendsemail);

		friendstelephone = (EditText) rootView
				.findViewById(R.id.friendstelephone);

		recmnd_top = (TextView) rootView.findViewById(R.id.recmnd_top);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		// Prefill runs only when logged in; a missing pref_name or pref_lastname is concatenated
		// as the text null, giving for example "null Smith".
		if (preferences.getBoolean("login", false)) {
			String name = preferences.getString("pref_name", null) + " "
					+ preferences.getString("pref_lastname", null);
			yourname.setText(name);

			youremail.setText(preferences.getString("pref_email", null));
		}

		dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		date = new Date();

		sendbtn.setOnClickListener(new OnClickListener() {

			// View.setBackground exists from API 16 (Jelly Bean), and these annotations suppress
			// the lint check for lower minimum levels.
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {

				// Trimming makes an input of only spaces count as empty in the length checks
				// below.
				yournametext = yourname.getText().toString().trim();
				youremailtext = youremail.getText().toString().trim();
				yourtelephonetext = yourtelephone.getText().toString().trim();

				friendsnametext = friendsname.getText().toString().trim();
				friendsemailtext = friendsemail.getText().toString().trim();
				friendstelephonetext = friendstelephone.getText().toString()
						.trim();
				emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

				ConnectivityManager connMgr = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

				// Without a connection no field is validated or cleared, and only the toast
				// appears.
				if (networkInfo != null && networkInfo.isConnected()) {

					// Checks stop at the first failure. With an empty own name and an empty
					// friend's email, only yourname turns red. Red outlines from earlier taps stay
					// until a tap passes every check.
					if (yournametext.length() == 0) {
						yourname.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} 
					else if (youremailtext.length() == 0) {
						youremail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} 
					else if (!isValidEmail(youremailtext)) {
						youremail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} 
					else if (yourtelephonetext.length() == 0) {
						yourtelephone.setBackground(getResources().getDrawable(
								R.drawable.redout));
					}
					else if (friendsnametext.length() == 0) {
						friendsname.setBackground(getResources().getDrawable(
								R.drawable.redout));
					}
					else if (friendsemailtext.length() == 0) {
						friendsemail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					}
					else if (!isValidEmail(friendsemailtext)) {
						friendsemail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					}
					else if (friendstelephonetext.length() == 0) {
						friendstelephone.setBackground(getResources().getDrawable(
								R.drawable.redout));
					}
					
					else {

						// Every check passed, so all six outlines go back to button_background,
						// clearing any red left by earlier failed taps.
						yourname.setBackground(getResources().getDrawable(
								R.drawable.button_background));
						youremail.setBackground(getResources().getDrawable(
								R.drawable.button_background));
						yourtelephone.setBackground(getResources()
								.getDrawable(R.drawable.button_background));
						friendsname.setBackground(getResources().getDrawable(
								R.drawable.button_background));
						friendsemail.setBackground(getResources().getDrawable(
								R.drawable.button_background));
						friendstelephone.setBackground(getResources()
								.getDrawable(R.drawable.button_background));

						// Clearing the inputs does not affect the request, because the task keeps its
						// own copy of the String fields captured above, not the EditTexts.
						yourname.setText("");
						youremail.setText("");
						yourtelephone.setText("");
						friendsname.setText("");
						friendsemail.setText("");
						friendstelephone.setText("");

						// The task's toast tells whether the server took the recommendation.
						RecmndFriendAsync recmnd = new RecmndFriendAsync();
						// Each passing tap starts a new task, so two quick valid taps send two
						// recommendations.
						recmnd.execute();
					}
				} else {
					Toast.makeText(getActivity(), "No internet connection",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		return rootView;
	}

	/**
	 * Posts the six trimmed fields as one multipart form, then toasts whether the server answered.
	 * It copies the fields when it is made, so a later tap, which overwrites them, can't change
	 * what it sends.
	 */
	public class RecmndFriendAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * Taken while the fragment is attached, so the toast in onPostExecute still has a Context
		 * if the fragment has been detached by then.
		 */
		final Context context = getActivity();
		final String yournametext = Recommendfriend_Fragment.this.yournametext,
				yourtelephonetext = Recommendfriend_Fragment.this.yourtelephonetext,
				youremailtext = Recommendfriend_Fragment.this.youremailtext,
				friendsnametext = Recommendfriend_Fragment.this.friendsnametext,
				friendstelephonetext = Recommendfriend_Fragment.this.friendstelephonetext,
				friendsemailtext = Recommendfriend_Fragment.this.friendsemailtext;
		/**
		 * Starts false and becomes true only after the response body parses as a JSON object.
		 */
		boolean sent;

		@Override
		protected Void doInBackground(Void... params) {
			try {

				MultipartEntity multipartEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(
						"https://www.service-host.example/app/insert_recommendations.php?database_name=sample_db");

				// Part names are the server's keys: name, phone_number and email for the user, and
				// the same names with an f_ prefix for the friend.
				multipartEntity.addPart("name", new StringBody(yournametext));
				multipartEntity.addPart("phone_number", new StringBody(
						yourtelephonetext));
				multipartEntity.addPart("email", new StringBody(youremailtext));

				multipartEntity.addPart("f_name", new StringBody(
						friendsnametext));
				multipartEntity.addPart("f_phone_number", new StringBody(
						friendstelephonetext));
				multipartEntity.addPart("f_email", new StringBody(
						friendsemailtext));

				httpPost.setEntity(multipartEntity);
				HttpResponse response1 = httpClient.execute(httpPost,
						localContext);
				HttpEntity resEntity1 = response1.getEntity();
				String result = "";
				if (response1 != null) {
					
					// The parsed object is never read. A body that is not valid JSON throws here,
					// lands in the catch and counts as not sent.
					result =  EntityUtils.toString(resEntity1);
						JSONObject jsonobj = new JSONObject(result);
						sent = true;
				
					
				}

				// Logs the raw body, or an empty string when no body was read.
				Log.e("response", result);

			} catch (Exception exception) {
				// Any network or parse failure is printed, and onPostExecute says it was not sent.
				exception.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground returns, so sent is already final here.
			Toast.makeText(context, sent ? "Successfully Recommend"
					: "Sorry, the recommendation was not sent", Toast.LENGTH_LONG).show();
		}
	}

}
