/*
 * Runs a registration screen. When a login flag is saved, it fills the form from shared
 * preferences and locks it. It also downloads an instructor list for a picker and checks the typed
 * fields on each tap of the submit view. When every check passes it starts JSONParse, which posts
 * the form as multipart data and saves the outcome in the default shared preferences, and MenuNew
 * is opened at once. The click handler stores the form values in instance fields before JSONParse
 * reads them on a background thread, and the push token, once set in regId, is sent as
 * device_token.
 */
package com.lanvivo.DSSouthWest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.utility.ConnectionDetector;
import com.lanvivo.skeleton.StyleData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRegisterFragment extends Fragment {

	View rootView;
	RelativeLayout rllgirlmain, rllogin;
	EditText firstname_text, editlastname, emailaddress_text, confrm_password;
	EditText editpassword;
	TextView profilelogin, textViewHeader, savingloyaltycard;
	/**
	 * Hold the trimmed form values captured on each submit tap; JSONParse reads these same fields
	 * when it builds the request, so they must be set before it runs.
	 */
	String name = "", last = "", email = "", password = "";
	SharedPreferences preferences;
	/**
	 * One editor, obtained in onCreateView, is shared by the click handler and JSONParse, so
	 * values put on it earlier (such as the password at submit time) are written out by the later
	 * commit in onPostExecute.
	 */
	SharedPreferences.Editor editor;
	Context con;
	TelephonyManager telephonyManager;
	int width;
	JSONObject jsonobj, json;
	String emailPattern, deviceId, get_confrm_passwrd;
	InputStream is;
	GoogleCloudMessaging gcmObj;
	/**
	 * Request code handed to the Play services error dialog; nothing in this class reads it back.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Push token from registerInBackground; it stays null until that background call succeeds, and
	 * a failed call leaves the previous value in place.
	 */
	String regId;

	/**
	 * Used with Matcher.matches(), so the whole password must match: it passes when at least one
	 * digit appears anywhere, e.g. "abc1" passes and "abcdef" fails.
	 */
	private static final String PASSWORD_PATTERN = ".*\\d+.*";
	private Pattern pattern;
	private Matcher matcher;

	private static TextView instructor;
	/**
	 * Parallel arrays filled together from the same instructor entries, so index i of names and
	 * ids describes one instructor; both stay null until the instructor request succeeds.
	 */
	private String[] mInstructorNames;
    private String[] mInstructorIds;
	private ArrayList<StyleData> mInstructorList;
    /**
     * Set only by the picker's Ok button; submission is refused while it is null.
     */
    String instructorID;
    String instructorName;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears whatever the container already shows before this layout is inflated for it
		// without being attached.
		container.removeAllViews();
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		// Writes through a static view on MenuNew, so that view must already exist when this
		// fragment is created.
		MenuNew.textViewHeader.setText("Register");
		rllgirlmain = (RelativeLayout) rootView.findViewById(R.id.rlgirl);
		rllogin = (RelativeLayout) rootView.findViewById(R.id.rllogin);
		textViewHeader = (TextView) rootView.findViewById(R.id.textViewHeader);
		savingloyaltycard = (TextView) rootView
				.findViewById(R.id.savingloyaltycard);
		firstname_text = (EditText) rootView.findViewById(R.id.editfirstname);
		editlastname = (EditText) rootView.findViewById(R.id.editlastname);
		confrm_password = (EditText) rootView
				.findViewById(R.id.confrm_password);
		instructor = (TextView) rootView.findViewById(R.id.stylist);
		emailaddress_text = (EditText) rootView
				.findViewById(R.id.editemailaddress);
		editpassword = (EditText) rootView.findViewById(R.id.editpassword);
		profilelogin = (TextView) rootView.findViewById(R.id.profilelogin);

		// Gives the password field a default typeface and masks its text as dots.
		editpassword.setTypeface(Typeface.DEFAULT);
		editpassword.setTransformationMethod(new PasswordTransformationMethod());

		con = getActivity();
		preferences = PreferenceManager.getDefaultSharedPreferences(con);
		editor = preferences.edit();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Screen width in pixels, later used as the width of every validation popup.
		width = displayMetrics.widthPixels;
		final ProgressDialog loading = new ProgressDialog(getActivity());
		loading.setCanceledOnTouchOutside(false);
		loading.setMessage("Loading");

        // Starts the instructor download as soon as the view is built, so the picker list can be
        // ready by the time the user taps it.
        getInstructors();

		// With a saved login flag the form shows stored credentials and locks them; which keys are
		// read depends on update_login, then login_login, and otherwise on the pref_ keys written
		// on registration.
		if (preferences.getBoolean("login", false)) {
			if (preferences.getBoolean("update_login", false)) {
				String name = preferences.getString("prefupdate_name", null);
				String email = preferences.getString("prefupdate_email", null);
				String password = preferences.getString("prefupdate_password",
						null);

				firstname_text.setText(name);
				emailaddress_text.setText(email);
				editpassword.setText(password);
				firstname_text.setEnabled(false);
				emailaddress_text.setEnabled(false);
				editpassword.setEnabled(false);

			} else if (preferences.getBoolean("login_login", false)) {
				String name = preferences.getString("username", null);
				String email = preferences.getString("Register_email", null);
				String password = preferences.getString("Register_password",
						null);

				firstname_text.setText(name);
				emailaddress_text.setText(email);
				editpassword.setText(password);
				firstname_text.setEnabled(false);
				emailaddress_text.setEnabled(false);
				editpassword.setEnabled(false);
				savingloyaltycard.setVisibility(View.INVISIBLE);
				profilelogin.setVisibility(View.INVISIBLE);
			} else {
				String name = preferences.getString("pref_name", null);
				String email = preferences.getString("pref_email", null);
				String password = preferences.getString("pref_password", null);

				firstname_text.setText(name);
				emailaddress_text.setText(email);
				editpassword.setText(password);
				firstname_text.setEnabled(false);
				emailaddress_text.setEnabled(false);
				editpassword.setEnabled(false);
				savingloyaltycard.setVisibility(View.INVISIBLE);
				profilelogin.setVisibility(View.INVISIBLE);
			}

		}

		profilelogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fields are trimmed, so input made only of spaces counts as blank in the checks
				// below.
				name = firstname_text.getText().toString().trim();
				last = editlastname.getText().toString().trim();
				email = emailaddress_text.getText().toString().trim();
				password = editpassword.getText().toString().trim();
				get_confrm_passwrd = confrm_password.getText().toString()
						.trim();

				// Queued on the shared editor but not committed here; it is saved only if a later
				// commit on the same editor runs.
				editor.putString("pref_password", password);
				editor.putString("pref_confirm_password", confrm_password
						.getText().toString().trim());

				emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

				// matcher is kept in a field and tested below for the digit rule.
				pattern = Pattern.compile(PASSWORD_PATTERN);
				matcher = pattern.matcher(password);

				 // Push registration starts before validation and regardless of its outcome; regId
				 // is filled in asynchronously, so the log below can still show null on the first
				 // tap.
				 if (checkPlayServices()) {
			            // Register the device for push messages.
					 registerInBackground();
			        } else {
			            Log.d("TAG", "No valid Google Play Services APK found.");
			        }
				 Log.v("GCM ID", "GCM ID is "+regId);

				// Validation only happens with a connected active network; otherwise the user just
				// sees a toast.
				ConnectivityManager connec = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {

					// Checks run in order and stop at the first failure: first name, last name,
					// instructor chosen, email present, email format, then the password rules.
					if (name.length() == 0) {
						// Each failure shows a title-less popup pinned to the top of the screen,
						// full screen width and 180 pixels tall, with the message set on the
						// layout's text view; a Handler on the main thread closes it after 4000
						// ms.
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95; // y position
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
						View alertDialogView = inflater.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false);
						dialog.setContentView(alertDialogView);

						TextView tv = (TextView) dialog.findViewById(R.id.text);
						tv.setText("Field is blank");

						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 4000);

					} else if (last.length() == 0) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95; // y position
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
						View alertDialogView = inflater.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false);
						dialog.setContentView(alertDialogView);

						TextView tv = (TextView) dialog.findViewById(R.id.text);
						tv.setText("Field is blank");

						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 4000);

                    } else if (instructorID == null) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95; // y position
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
						View alertDialogView = inflater.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false);
						dialog.setContentView(alertDialogView);

						TextView tv = (TextView) dialog.findViewById(R.id.text);
						tv.setText("Field is blank");

						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 4000);

					} else if (email.length() == 0) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95; // y position
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
						View alertDialogView = inflater.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false);
						dialog.setContentView(alertDialogView);

						TextView tv = (TextView) dialog.findViewById(R.id.text);
						tv.setText("Field is blank");

						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 4000);

					} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95; // y position
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
						View alertDialogView = inflater.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false);
						dialog.setContentView(alertDialogView);

						TextView tv = (TextView) dialog.findViewById(R.id.text);
						tv.setText("Invalid email.");

						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 4000);

					} else if (!matcher.matches()) {
						if (password.length() < 6) {
							editpassword.setText("");
							editpassword.setHintTextColor(Color
									.parseColor("#e90102"));
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							WindowManager.LayoutParams wmlp = dialog.getWindow()
									.getAttributes();
							wmlp.gravity = Gravity.TOP;
							wmlp.y = 95; // y position
							dialog.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(Color.parseColor("#10000000")));
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
							dialog.getWindow().setLayout(width, 180);
							LayoutInflater inflater = (LayoutInflater) getActivity()
									.getSystemService(
											getActivity().LAYOUT_INFLATER_SERVICE);
							View alertDialogView = inflater.inflate(
									R.layout.custom_dialog_checkpassword, null,
									false);
							dialog.setContentView(alertDialogView);

							TextView tv = (TextView) dialog
									.findViewById(R.id.text);
							tv.setText("Password must be 6 characters long. Password must contain at least 1 number.");

							Handler mHandler = new Handler();
							mHandler.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
									dialog.dismiss();
								}
							}, 4000);
						} else {

							editpassword.setText("");
							editpassword.setHintTextColor(Color
									.parseColor("#e90102"));
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							WindowManager.LayoutParams wmlp = dialog.getWindow()
									.getAttributes();
							wmlp.gravity = Gravity.TOP;
							wmlp.y = 95; // y position
							dialog.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(Color.parseColor("#10000000")));
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
							dialog.getWindow().setLayout(width, 180);
							LayoutInflater inflater = (LayoutInflater) getActivity()
									.getSystemService(
											getActivity().LAYOUT_INFLATER_SERVICE);
							View alertDialogView = inflater.inflate(
									R.layout.custom_dialog_checkpassword, null,
									false);
							dialog.setContentView(alertDialogView);

							TextView tv = (TextView) dialog
									.findViewById(R.id.text);
							tv.setText("Password must be 6 characters long. Password must contain at least 1 number.");

							Handler mHandler = new Handler();
							mHandler.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
									dialog.dismiss();
								}
							}, 4000);
						}

					} else if (matcher.matches()) {
						if (password.length() < 6
								&& get_confrm_passwrd.length() < 6) {
							editpassword.setText("");
							editpassword.setHintTextColor(Color
									.parseColor("#e90102"));
							confrm_password.setText("");
							confrm_password.setHintTextColor(Color
									.parseColor("#e90102"));
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							WindowManager.LayoutParams wmlp = dialog.getWindow()
									.getAttributes();
							wmlp.gravity = Gravity.TOP;
							wmlp.y = 95; // y position
							dialog.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(Color.parseColor("#10000000")));
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
							dialog.getWindow().setLayout(width, 180);
							LayoutInflater inflater = (LayoutInflater) getActivity()
									.getSystemService(
											getActivity().LAYOUT_INFLATER_SERVICE);
							View alertDialogView = inflater.inflate(
									R.layout.custom_dialog_checkpassword, null,
									false);
							dialog.setContentView(alertDialogView);

							TextView tv = (TextView) dialog
									.findViewById(R.id.text);
							tv.setText("Password must be 6 characters long. Password must contain at least 1 number.");

							Handler mHandler = new Handler();
							mHandler.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
									dialog.dismiss();
								}
							}, 4000);
						} else if (!password.equals(get_confrm_passwrd)) {
							confrm_password.setText("");
							confrm_password.setHintTextColor(Color
									.parseColor("#e90102"));
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							WindowManager.LayoutParams wmlp = dialog.getWindow()
									.getAttributes();
							wmlp.gravity = Gravity.TOP;
							wmlp.y = 95; // y position
							dialog.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(Color.parseColor("#10000000")));
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
							dialog.getWindow().setLayout(width, 180);
							LayoutInflater inflater = (LayoutInflater) getActivity()
									.getSystemService(
											getActivity().LAYOUT_INFLATER_SERVICE);
							View alertDialogView = inflater.inflate(
									R.layout.custom_dialog_checkpassword, null,
									false);
							dialog.setContentView(alertDialogView);

							TextView tv = (TextView) dialog
									.findViewById(R.id.text);
							tv.setText("Password not matching");

							Handler mHandler = new Handler();
							mHandler.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
									dialog.dismiss();
								}
							}, 4000);
						} else {
							JSONParse parse = new JSONParse();
							parse.execute();
							Intent intent = new Intent(getActivity(),
									MenuNew.class);
							startActivity(intent);
						}
					} else if (!password.equals(get_confrm_passwrd)) {
						confrm_password.setText("");
						confrm_password.setHintTextColor(Color
								.parseColor("#e90102"));
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95; // y position
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
						View alertDialogView = inflater.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false);
						dialog.setContentView(alertDialogView);

						TextView tv = (TextView) dialog.findViewById(R.id.text);
						tv.setText("Password not matching");

						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 4000);

					} else {
						JSONParse parse = new JSONParse();
						parse.execute();
						Intent intent = new Intent(getActivity(),
								MenuNew.class);
						startActivity(intent);
					}
				} else {
					Toast.makeText(getActivity(), "No internet connection",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		instructor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Requires the instructor download to have succeeded with at least one entry;
				// otherwise a toast is shown.
				if (mInstructorNames != null && mInstructorNames.length != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("Please select your instructor");
					// The picker indexes the names array, so its range runs from 0 to length minus
					// 1; with 3 instructors the values are 0, 1 and 2.
					final NumberPicker np = new NumberPicker(getActivity());
					builder.setView(np);
					np.setMinValue(0);
					np.setMaxValue(mInstructorNames.length - 1);
					np.setWrapSelectorWheel(false);
					np.setDisplayedValues(mInstructorNames);
					// Blocks keyboard editing inside the picker, so only the wheel selects a
					// value.
					np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The chosen index reads both parallel arrays, so the shown
									// name and the id sent later belong to the same entry.
									int position = np.getValue();
									instructor.setText(mInstructorNames[position]);
                                    instructorID = mInstructorIds[position];
                                    instructorName = mInstructorNames[position];
								}
							});

					// Cancel leaves any earlier selection as it was.
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});

					builder.show();
				} else {
					Toast.makeText(con, "no instructor's available",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootView;
	}

	/**
	 * Sends the registration on a background thread and saves the outcome on the main thread; the
	 * form values come from the fragment's fields, not from params.
	 */
	public class JSONParse extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// The device id is fetched and logged only; it is not added to the request.
				telephonyManager = (TelephonyManager) con
						.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					deviceId = telephonyManager.getDeviceId();
				} catch (SecurityException e) {
					// Android 10 and later, or a missing permission, refuse the id; it is only logged.
				}
				Log.e("IDEVICE IDDD", "" + deviceId);
				// Browser-compatible multipart form in which each field goes as a text part.
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				HttpClient httpclient = new DefaultHttpClient();

				BasicHttpContext localContext = new BasicHttpContext();
				HttpPost httppost = new HttpPost(
						"https://www.school-backend.example/backend/app/register.php?database_name=sample_database");
				Log.e("registeridlregister.gjg", "" + regId);
				Log.e("register.gjg", "" + deviceId);
				entity.addPart("first_name", new StringBody(name));
				entity.addPart("last_name", new StringBody(last));
                // instructorID is non-null here because submit validation turns away a missing
                // instructor before this task starts.
                entity.addPart("instructor_id", new StringBody(instructorID));
				// Phone number is sent as an empty part.
				entity.addPart("phone_number", new StringBody(""));
				entity.addPart("email", new StringBody(email));
				entity.addPart("password", new StringBody(password));
				// With no push token, from no Play services or a failed registration, none is sent.
				entity.addPart("device_token", new StringBody(regId == null ? "" : regId));
				Log.e("registeridladda", "" + regId);
				Log.e("registeadd", "" + deviceId);
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost,
						localContext);

				// The whole response body is parsed as one JSON object; any network or parse
				// failure lands in the catch below and the task returns null.
				String strResponse = EntityUtils.toString(response.getEntity());
				jsonobj = new JSONObject(strResponse);
				Log.e("responseregister", strResponse.toString());

				return jsonobj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {

				// A null result makes this throw, and the catch turns that into the failure toast;
				// a reply that lacks message or user_id is only logged.
				String msg = json.getString("message");
				// Compared case-insensitively, so "Success" also counts; any other message is
				// treated as an existing account.
				if (msg.equalsIgnoreCase("success")) {
					editor.putString("pref_name", name);
					editor.putString("pref_stylist", instructorName);
					editor.putString("pref_instructor_id", instructorID);
					editor.putString("pref_email", email);
					editor.putString("pref_lastname", last);
					editor.putBoolean("login", true);
					editor.putBoolean("register_login", true);
					// The server's user_id is saved under two keys.
					editor.putString("ulogin_id", json.getString("user_id"));
					editor.putString("u_id", json.getString("user_id"));
					editor.commit();
					Toast.makeText(con, "Register Successfully",
							Toast.LENGTH_LONG).show();
				} else {
					// Stores the entered name, email and password with the login_n flag; this
					// commit also writes the password values queued at submit time.
					editor.putString("pref_name", name);
					editor.putString("pref_email", email);
					editor.putString("pref_password", password);
					editor.putBoolean("login_n", true);
					editor.commit();
					Toast.makeText(con, "Already Register", Toast.LENGTH_LONG)
							.show();
				}
				Log.e("regis msgggg", msg);
			} catch (Exception e) {
				e.printStackTrace();
				if (json == null) {
					Toast.makeText(con, "Sorry, you were not registered", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Asks the push service for a token off the main thread and stores it in regId; the message
	 * string is only built and returned as the task result.
	 */
	private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The messaging instance is created once and reused on later taps.
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging
                                .getInstance(getActivity());
                    }
                    // The sender id comes from a string resource; on failure the exception is
                    // caught and regId keeps its old value.
                    regId = gcmObj
                            .register(getResources().getString(R.string.google_project_id));
                    msg = "Registration ID :" + regId;
                    Log.e("Registration id", regId);

                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    /**
     * Returns true only when Play services reports success; for a recoverable problem it also
     * shows the platform's error dialog before returning false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d("TAG", "This device is not supported - Google Play Services.");
            }
            return false;
        }
        return true;
    }

    // Loads the instructor names and ids shown in the picker.
    private void getInstructors() {

        // The request starts only when the detector reports a connection; otherwise a toast is
        // shown and the arrays stay null.
        ConnectionDetector detector = new ConnectionDetector(getActivity());
        if (detector.isConnectingToInternet()) {

            new AsyncTask<String, String, String>() {

                String mResponse;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        HttpClient client = new DefaultHttpClient();
                        org.apache.http.protocol.HttpContext localContext = new BasicHttpContext();

                        HttpPost httpPost = new HttpPost("https://www.school-backend.example/backend/app/get_instructors.php?database_name=sample_database");
                        HttpResponse getResponse = client.execute(httpPost, localContext);
                        // Any exception leaves mResponse null, which onPostExecute treats as a
                        // load failure.
                        mResponse = EntityUtils.toString(getResponse.getEntity());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return mResponse;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Works from the field rather than the argument, which carries the same
                    // string.
                    if (mResponse != null) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(mResponse);

                            // Only a "success" message, in any letter case, fills the arrays; any
                            // other message is shown to the user as it is.
                            if (object.getString("message").equalsIgnoreCase("success")) {

                                JSONArray array = object.getJSONArray("data");
                                // Both arrays are sized from the same data array and filled in one
                                // loop, keeping names and ids aligned by index.
                                mInstructorNames = new String[array.length()];
                                mInstructorIds = new String[array.length()];
                                mInstructorList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each entry must be an object with name and id strings; a
                                    // missing key throws JSONException, caught below, with the
                                    // arrays already assigned and filled only up to that entry.
                                    mInstructorNames[i] = ((JSONObject) array.get(i)).getString("name");
                                    mInstructorIds[i] = ((JSONObject) array.get(i)).getString("id");
                                }

                            }
                            else {
                                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when the request failed, so the picker later reports that no
                        // instructors are available.
                        Toast.makeText(con, "Sorry, the instructors could not be loaded", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();

        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

}
