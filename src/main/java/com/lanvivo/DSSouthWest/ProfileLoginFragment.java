/*
 * Shows a login form and, when a login flag is already stored, fills the email and password fields
 * from shared preferences and locks them. On the login tap it hides the keyboard and starts a
 * background push registration if Play Services are available. It then checks for a network and
 * validates the fields in order: blank email, malformed email, blank password, then a password
 * lacking a digit or shorter than six characters. The first failure is shown in a short dialog
 * anchored to the top of the screen. When every check passes, JSONParse posts the email and
 * password to the login endpoint; on a "success" message it writes the returned user data into the
 * default shared preferences and opens MenuNew. The fields email, password, editor and con are
 * shared between the click handler and that task.
 */
package com.lanvivo.DSSouthWest;

import android.app.Dialog;
import android.content.Context;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.utility.JSONParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ProfileLoginFragment extends Fragment {
	View rootView;
	JSONObject json;
	String jsonitem = "";
	String name = "";
	/**
	 * Set by the login click handler just before JSONParse starts, then read by JSONParse on its
	 * background thread as the form fields to post.
	 */
	String email = "";
	String password = "";
	EditText emailaddress_text , editpassword;
	String emailPattern;
	private Pattern pattern;
    private Matcher matcher;
    int width;
    TextView textViewHeader,userregis,savingloyaltycard,profilelogin,reset_password;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    InputStream is;
    String get_edittext;
    Typeface type;
    Context con;
    RelativeLayout rllgirlmain,rllogin;
    GoogleCloudMessaging gcmObj;
    /**
     * Request code handed to the Play Services error dialog so that its result can be told apart
     * from other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;    
    String regId, emaill;
    TelephonyManager telephonyManager;
    /**
     * Used with matches(), so the whole string must fit; this holds for any text containing at
     * least one digit, e.g. "abc1de" passes and "abcdef" fails.
     */
    private static final String PASSWORD_PATTERN = ".*\\d+.*";
    private static int RESULT_LOAD_IMAGE = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears whatever the container currently holds before inflating; attachToRoot is false so
		// that the fragment manager attaches the view itself.
		container.removeAllViews();
		rootView = inflater.inflate(R.layout.fragment_profileleft, container, false);
		// The title lives in a static view on MenuNew, so it is set here on every view creation.
		MenuNew.textViewHeader.setText("Login");
		rllgirlmain=(RelativeLayout) rootView.findViewById(R.id.rlgirl);
		rllogin=(RelativeLayout) rootView.findViewById(R.id.rllogin);
		textViewHeader=(TextView)rootView.findViewById(R.id.textViewHeader);
		userregis=(TextView)rootView.findViewById(R.id.userregis);
		savingloyaltycard=(TextView)rootView.findViewById(R.id.savingloyaltycard);
		emailaddress_text=(EditText) rootView.findViewById(R.id.editemailaddress);
		editpassword=(EditText) rootView.findViewById(R.id.editpassword);
		reset_password=(TextView)rootView.findViewById(R.id.reset_password);
		profilelogin=(TextView)rootView.findViewById(R.id.profilelogin);
		
		editpassword.setTypeface(Typeface.DEFAULT);
		// The font is set explicitly first, then the characters are masked by the transformation
		// method.
		editpassword.setTransformationMethod(new PasswordTransformationMethod());
		con = getActivity();
		preferences = PreferenceManager.getDefaultSharedPreferences(con);
		// Edits staged on this shared editor persist only when a later commit() runs, which
		// happens in JSONParse.onPostExecute.
		editor = preferences.edit();
		type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/HelveticaNeueThn.ttf");
		userregis.setTypeface(type);
		

		DisplayMetrics metrics = new DisplayMetrics();
	 	getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // The screen width in pixels becomes the width of every validation dialog below.
	    width = metrics.widthPixels;
	    
	    // Replaces the main container with the reset screen; nothing is added to the back stack,
	    // so Back does not return to this fragment.
	    reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
                FragmentManager fragm = getFragmentManager();
                FragmentTransaction trans = fragm.beginTransaction();
                trans.replace(R.id.frame_maincontainer, resetPasswordFragment);
                trans.commit();
            }
        });
	    
	    
	    // Picks which stored keys fill the form: update_login first, then register_login,
	    // otherwise the Register_* keys. The fields are disabled in all three cases. The first
	    // case leaves the register text, card text and login button visible, while the other two
	    // hide them. A missing key yields null, which displays as empty text.
	    if (preferences.getBoolean("login", false)) {
			if(preferences.getBoolean("update_login", false)){
				String get_email = preferences.getString("prefupdate_email", null);
				String get_password = preferences.getString("prefupdate_password", null);
				emailaddress_text.setText(get_email);
				editpassword.setText(get_password);			
				emailaddress_text.setEnabled(false);
				editpassword.setEnabled(false);
				}
	    	else if(preferences.getBoolean("register_login", false)){
				String get_email = preferences.getString("pref_email", null);
				String get_password = preferences.getString("pref_password", null);
				emailaddress_text.setText(get_email);
				editpassword.setText(get_password);	
				emailaddress_text.setEnabled(false);
				editpassword.setEnabled(false);
				userregis.setVisibility(View.INVISIBLE);
				savingloyaltycard.setVisibility(View.INVISIBLE);
				profilelogin.setVisibility(View.INVISIBLE);
			}
	    	else {
	    		String get_email = preferences.getString("Register_email", null);
				String get_password = preferences.getString("Register_password", null);
				emailaddress_text.setText(get_email);
				editpassword.setText(get_password);	
				emailaddress_text.setEnabled(false);
				editpassword.setEnabled(false);
				userregis.setVisibility(View.INVISIBLE);
				savingloyaltycard.setVisibility(View.INVISIBLE);
				profilelogin.setVisibility(View.INVISIBLE);
	    		}
			}
	    
			
		
	   
		profilelogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = emailaddress_text.getText().toString().trim();
				password = editpassword.getText().toString().trim();
				// Only staged here; it is saved by either commit in JSONParse, whichever outcome
				// the login has.
				editor.putString("Register_password", password);
				emailPattern =  "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
				// The matcher is built against the trimmed password and is only evaluated in the
				// length/digit check further down.
				pattern = Pattern.compile(PASSWORD_PATTERN);
				matcher = pattern.matcher(password);
				
				
				InputMethodManager inputManager = (InputMethodManager) 
			            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 

			    // The password field's window token is used to close the soft keyboard before any
			    // dialog appears.
			    inputManager.hideSoftInputFromWindow(editpassword.getWindowToken(), 0); 
				
				
				//REGISTER GCM
				if (checkPlayServices()) {
	                // Get GCM Id
					registerInBackground();
	            } else {
	                Log.d("TAG", "No valid Google Play Services APK found.");
	            }
				Log.v("GCM ID", "GCM ID is "+regId);
				

				// True only when an active network exists and reports itself as connected;
				// otherwise no validation runs and only a toast is shown.
				boolean alert = false;
				ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					alert = true;
				}
				if (alert) {
					if (email.length() == 0) {
						// Each message dialog has no title, sits at the top offset by 95 px, has a
						// translucent background and is full width by 180 px. Its content is set
						// after show(), once the window exists.
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				        params.gravity = Gravity.TOP;
				        params.y = 95;
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null,false));
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText("Field is blank");
						// The Handler is created on the UI thread, so the dismissal runs there
						// 2000 ms later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 2000);
					}
					else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				        params.gravity = Gravity.TOP;
				        params.y = 95;
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null,false));
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText("Invalid email");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 2000);
					}

				
					else if (password.length() == 0) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				        params.gravity = Gravity.TOP;
				        params.y = 95;
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null,false));
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText("Field is blank");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.cancel();
								dialog.dismiss();
							}
						}, 2000);
					}
					
					else if (!matcher.matches() || password.length() < 6) {
						 if((password.length() < 6)) {
							  editpassword.setText("");
							  editpassword.setHintTextColor(Color.parseColor("#e90102"));
							  final Dialog dialog = new Dialog(getActivity());
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
						        params.gravity = Gravity.TOP;
						        params.y = 95;
								dialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(Color.parseColor("#10000000")));
								dialog.show();
								dialog.setCanceledOnTouchOutside(false);
								// The short-password dialog is 200 px tall, unlike the 180 px of
								// the others.
								dialog.getWindow().setLayout(width, 200);
								dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null,false));
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText("Password must be 6 characters long. Password must contain at least 1 number.");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										dialog.cancel();
										dialog.dismiss();
									}
								}, 2000);
							  // Makes the reset link visible and attaches the same navigation to
							  // the reset screen as set up in onCreateView.
							  reset_password.setVisibility(View.VISIBLE);
							  reset_password.setOnClickListener(new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {
						            	ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
						                FragmentManager fragm = getFragmentManager();
						                FragmentTransaction trans = fragm.beginTransaction();
						                trans.replace(R.id.frame_maincontainer, resetPasswordFragment);
						                trans.commit();
						            }
						        });
							  }
						 else {
							  	editpassword.setText("");
							  	editpassword.setHintTextColor(Color.parseColor("#e90102"));
							 
							  final Dialog dialog = new Dialog(getActivity());
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
						        params.gravity = Gravity.TOP;
						        params.y = 95;
								dialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(Color.parseColor("#10000000")));
								dialog.show();
								dialog.setCanceledOnTouchOutside(false);
								dialog.getWindow().setLayout(width, 180);
								dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null,false));
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText("Password must be 6 characters long. Password must contain at least 1 number.");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										dialog.cancel();
										dialog.dismiss();
									}
								}, 2000);
								
							  reset_password.setVisibility(View.VISIBLE);
							  reset_password.setOnClickListener(new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {
						            	ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
						                FragmentManager fragm = getFragmentManager();
						                FragmentTransaction trans = fragm.beginTransaction();
						                trans.replace(R.id.frame_maincontainer, resetPasswordFragment);
						                trans.commit();
						            }
						        });
							  
						  }
						}
					
				
					else {
						// All checks passed, so the network login starts; its result is handled in
						// JSONParse.onPostExecute.
						new JSONParse().execute();
						}
				}
					else {
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
					}
				}
			});
 
				    
        
		return rootView;
	}

	
	/**
	 * Gets a push registration id off the main thread, because register() performs network I/O.
	 * The result lands in the regId field, not in a return value.
	 */
	private void registerInBackground() {
	     new AsyncTask<Void, Void, String>() {
	         @Override
	         protected String doInBackground(Void... params) {
	             String msg = "";
	             try {
	                 // Created lazily once and then reused on later taps.
	                 if (gcmObj == null) {
	                     gcmObj = GoogleCloudMessaging.getInstance(getActivity());
	                 }
	                 regId = gcmObj.register(getResources().getString(R.string.google_project_id));
	                 msg = "Registration ID :" + regId;
	                 Log.e("Registration id",regId);
	             } catch (Exception ex) {
	                 // Any failure becomes an error message, and regId keeps its previous value.
	                 msg = "Error :" + ex.getMessage();
	             }
	             return msg;
	         }
	         @Override
	         protected void onPostExecute(String msg) {
	             if (!TextUtils.isEmpty(regId)) {
	             }
	         }
	     }.execute(null, null, null);
	}
	
	/**
	 * Returns true only when Play Services report SUCCESS. A user-recoverable error shows the
	 * platform's resolution dialog; any other error is only logged. Both failure cases return
	 * false.
	 */
	private  boolean checkPlayServices() {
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

	/**
	 * Uses the outer fragment's email, password, editor and con fields, so it must run after the
	 * click handler has filled them.
	 */
	public class JSONParse extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			try {
				JSONParser jParser = new JSONParser();
				String url = "https://www.driving-app.example/app/login.php?database_name=totaldri_drivingschoolsouthwest";
				// Sends email and password as form fields. If the call throws, the json field
				// keeps whatever it held before, which is null on the first attempt.
				json = jParser.postForm(url, Arrays.<NameValuePair>asList(new BasicNameValuePair("email", email), new BasicNameValuePair("password", password)));
				Log.e("Response Login", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;

		}

		@Override
		protected void onPostExecute(JSONObject json) {
			
			try {
				// Compared case-insensitively, so "Success" also counts as success. Any missing
				// key below throws and lands in the catch block.
				if (json.getString("message").equalsIgnoreCase("success")) {					
					JSONObject res = json.getJSONObject("data");
					emaill = res.getString("email");
					String fname = res.getString("first_name");
					String get_id =res.getString("instructor_id");
					editor.putString("pref_instructor_id", get_id);
					editor.putString("Register_email", emaill);
					editor.putString("username", fname);
					editor.putString("lastname", res.getString("last_name"));
					editor.putString("pref_name", fname);
					// pref_email stores the typed address, whereas Register_email stores the
					// address returned by the server.
					editor.putString("pref_email", email);
					editor.putString("pref_lastname", res.getString("last_name"));
					editor.putString("ulogin_id", json.getString("user_id"));
					// The login flag is read on the next onCreateView here and by
					// ProgressPlannerFragment to decide whether to load data.
					editor.putBoolean("login", true);
					editor.putBoolean("login_login", true);
					// This commit also persists the Register_password staged by the click handler.
					editor.commit();
					 Toast.makeText(con, "Login Successfully",Toast.LENGTH_LONG).show();  
					 Log.e("ADDRESS", emaill);
					    
					    Intent intent = new Intent(getActivity(),MenuNew.class);
						startActivity(intent);
						}else{
					Toast.makeText(con, "Sorry, that is incorrect",Toast.LENGTH_LONG).show();
					// A non-success message clears the login flag; the commit also saves the
					// staged password.
					editor.putBoolean("login", false);
					editor.commit();
					Toast.makeText(con , "Please Register First.", Toast.LENGTH_LONG).show();
					}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				// A null response makes getString throw, and only that case shows a toast; other
				// parse errors are just printed.
				if (json == null) {
					Toast.makeText(con, "Sorry, you were not logged in", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
