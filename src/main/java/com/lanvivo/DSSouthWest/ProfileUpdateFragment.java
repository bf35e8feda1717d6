/*
 * Shows a profile form, fills it from values saved in the default shared preferences, and sends
 * changes to a remote service. On creation the fragment starts an asynchronous download of
 * instructors, which fills two parallel arrays that a number picker dialog uses to choose an
 * instructor id. Pressing Update reads the fields, starts push registration, checks connectivity,
 * and runs a fixed chain of checks. Only when every check passes does it start the upload task. On
 * a "success" reply that task writes the new values back to preferences, and those values are used
 * to fill the form next time.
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
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.utility.ConnectionDetector;
import com.lanvivo.skeleton.StyleData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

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

public class ProfileUpdateFragment extends Fragment{
    private TextView instructor;
    /**
     * Static, but it is reassigned to the activity's default preferences on each onCreateView; the
     * editor taken from it is shared by the click handler and the upload task, so puts from both
     * land in one pending batch.
     */
    public static SharedPreferences preferences;
    /**
     * Hold the trimmed field values from the most recent Update click; the upload task reads these
     * fields, not the EditTexts, when it builds its request.
     */
    String name = "", last = "", email = "", password = "";
    EditText firstname_text, editlastname, editpassword,  emailaddress_text, confrm_password;
    TextView profile_updatebutton;
    /**
     * Written on the registration worker thread and read later by the upload task; it keeps
     * whatever the last completed registration stored.
     */
    String regId;
    String deviceId;
    Context con;
    /**
     * Request code handed to the Play services error dialog so its result can be told apart from
     * other requests.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcmObj;
    /**
     * Parallel arrays filled by the instructor download: index i in the names array and index i in
     * the ids array describe the same instructor; both stay null until a successful response
     * arrives.
     */
    private String[] mInstructorNames;
    private String[] mInstructorIds;
    SharedPreferences.Editor editor;
    TelephonyManager telephonyManager;
    private ArrayList<StyleData> mInstructorList;
    /**
     * Screen width in pixels, filled in onCreateView and used as the width of every validation
     * dialog.
     */
    int width;
    /**
     * Used with matches(), so the whole password must fit; the leading and trailing wildcards mean
     * any string holding at least one digit passes, e.g. "abc1de" matches and "abcdef" does not.
     */
    private static final String PASSWORD_PATTERN = ".*\\d+.*";
    private Pattern pattern;
    /**
     * A null instructorID means no instructor is chosen; the Update checks stop on it before any
     * upload.
     */
    String instructorID,instructorName;
    private Matcher matcher;
    String emailPattern;
    String get_confrm_passwrd;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.update_fragment, container, false);

        firstname_text = (EditText) rootview.findViewById(R.id.editfirstname);
        emailaddress_text = (EditText) rootview.findViewById(R.id.editemailaddress);
        editpassword =(EditText) rootview.findViewById(R.id.editpassword);
        instructor = (TextView)rootview.findViewById(R.id.stylist);
        profile_updatebutton = (TextView)rootview.findViewById(R.id.profile_updatebutton);
        editlastname = (EditText) rootview.findViewById(R.id.editlastname);
        confrm_password = (EditText)rootview.findViewById(R.id.confrm_password);
        // Preferences and the editor must be set before the prefill below and before either click
        // handler runs, since all of them use these fields.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        // The header lives in a static view of MenuNew, so this assumes that activity has already
        // created it.
        MenuNew.textViewHeader.setText("Update Profile");
        con = getActivity();
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading");
        // The fetch runs on a worker thread, and its onPostExecute is posted to the main thread,
        // which is busy finishing this method; so the stored instructorID set further down is
        // already in place when the downloaded ids are compared against it.
        getInstructors();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        instructor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrays are null before the download finishes or when it fails, and empty
                // when the server returns an empty data array; either way only a toast is shown.
                if (mInstructorNames != null && mInstructorNames.length != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Please select your instructor");

                    final NumberPicker np = new NumberPicker(getActivity());
                    builder.setView(np);
                    np.setMinValue(0);
                    // The picker values are array indexes: with three instructors the range is 0
                    // to 2, and the visible labels come from the names array at the same
                    // positions.
                    np.setMaxValue(mInstructorNames.length-1);
                    np.setWrapSelectorWheel(false);
                    np.setDisplayedValues(mInstructorNames);
                    // Blocking descendant focus keeps the picker's inner text field from taking
                    // focus and opening the keyboard, so the choice is made only by scrolling.
                    np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The picker value is an index into both parallel arrays, so the
                            // chosen name and id stay paired; Cancel leaves the earlier choice
                            // untouched.
                            int idPosition = np.getValue();
                            instructor.setText(mInstructorNames[idPosition]);
                            instructorID = mInstructorIds[idPosition];
                            instructorName = mInstructorNames[idPosition];

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                } else {
                    Toast.makeText(con, "no instructor's available", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Prefill the form from whichever source last stored the user's details
        if (preferences.getBoolean("login", false)) {
            // Priority order is the keys written after an update, then the keys written at
            // registration when login_login is set, and otherwise the plain pref_* keys; the
            // stored instructor label is read in all three.
            if (preferences.getBoolean("update_login", false))
            {
                String uname = preferences.getString("prefupdate_name", null);
                String uemailaddress = preferences.getString("prefupdate_email", null);
                String upassword = preferences.getString("prefupdate_password", null);

                firstname_text.setText(uname);
                emailaddress_text.setText(uemailaddress);
                editpassword.setText(upassword);
                editlastname.setText(preferences.getString("prefupdate_lastname", null));
                instructor.setText(preferences.getString("pref_stylist", null));
                confrm_password.setText(preferences.getString("prefupdate_confirm_password", null));
            }
            else if(preferences.getBoolean("login_login",false))
            {
                firstname_text.setText(preferences.getString("username", null));
                emailaddress_text.setText(preferences.getString("Register_email", null));
                editpassword.setText(preferences.getString("Register_password", null));
                editlastname.setText(preferences.getString("lastname", null));
                instructor.setText(preferences.getString("pref_stylist", null));
                confrm_password.setText(preferences.getString("Register_password", null));


            }

            else {
                String name = preferences.getString("pref_name", null);
                String emailaddress = preferences.getString("pref_email", null);
                String lastname = preferences.getString("pref_lastname", null);
                String password = preferences.getString("pref_password", null);

                firstname_text.setText(name);
                emailaddress_text.setText(emailaddress);
                editpassword.setText(password);
                editlastname.setText(lastname);
                instructor.setText(preferences.getString("pref_stylist", null));
                confrm_password.setText(preferences.getString("pref_confirm_password", null));


            }
            // The stored instructor stands until another is picked.
            instructorID = preferences.getString("pref_instructor_id", null);
            instructorName = preferences.getString("pref_stylist", null);
        }


        profile_updatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are trimmed before checks, so input made only of spaces counts as blank.
                name = firstname_text.getText().toString().trim();


                last = editlastname.getText().toString().trim();



                email = emailaddress_text.getText().toString().trim();

                password = editpassword.getText().toString().trim();

                get_confrm_passwrd = confrm_password.getText().toString().trim();


                // These puts are only staged on the shared editor; nothing is written until a
                // later commit, such as the one in the upload task's result handler.
                editor.putString("prefupdate_password", password);
                editor.putString("prefupdate_confirm_password", get_confrm_passwrd);


                emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

                // The password matcher is built here but only evaluated inside the check chain
                // below.
                pattern = Pattern.compile(PASSWORD_PATTERN);
                matcher = pattern.matcher(password);

                // Registration starts on every click and runs on its own thread, so its id is not
                // ready when the code below runs.
                if (checkPlayServices()) {
                    registerInBackground();
                } else {
                    Log.d("TAG", "No valid Google Play Services APK found.");
                }

                // Since registration is still running, this logs the id from an earlier completed
                // registration, or null on the first click.
                Log.v("GCM ID", "GCM ID is " + regId);

                // With no active connected network none of the checks run and only a toast
                // appears.
                ConnectivityManager conManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nInfo = conManager.getActiveNetworkInfo();
                if (nInfo != null && nInfo.isConnected()) {
                    // Checks run in this order: first name, last name, instructor, empty email,
                    // email format, password rules, password match. The first failure shows its
                    // message and no later check runs.
                    if (name.length() == 0) {
                        // Each message dialog has no title, sits at the top offset 95 pixels down,
                        // spans the screen width at 180 pixels high, and gets its content view
                        // after show().
                        final Dialog dialogBox_custom_name = new Dialog(getActivity());
                        dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialogBox_custom_name.show();
                        dialogBox_custom_name.setCanceledOnTouchOutside(false);
                        dialogBox_custom_name.getWindow().setLayout(width, 180);
                        LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
                        View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialogBox_custom_name.setContentView(layout);
                        TextView dialog_text_name = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                        dialog_text_name.setText("Field is blank");
                        // The Handler is bound to the main thread's looper, so the dismissal runs
                        // on the UI thread 4000 milliseconds later without user action.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialogBox_custom_name.cancel();
                                dialogBox_custom_name.dismiss();


                            }
                        }, 4000);
                    }
                    else if (last.length() == 0) {
                        final Dialog dialogBox_custom_name = new Dialog(getActivity());
                        dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialogBox_custom_name.show();
                        dialogBox_custom_name.setCanceledOnTouchOutside(false);
                        dialogBox_custom_name.getWindow().setLayout(width, 180);
                        LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
                        View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialogBox_custom_name.setContentView(layout);
                        TextView dialog_text_lastname = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                        dialog_text_lastname.setText("Field is blank");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialogBox_custom_name.cancel();
                                dialogBox_custom_name.dismiss();


                            }
                        }, 4000);
                    }else if (instructorID == null) {
                        final Dialog dialogBox_custom_name = new Dialog(getActivity());
                        dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialogBox_custom_name.show();
                        dialogBox_custom_name.setCanceledOnTouchOutside(false);
                        dialogBox_custom_name.getWindow().setLayout(width, 180);
                        LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
                        View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialogBox_custom_name.setContentView(layout);
                        TextView dialog_text_lastname = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                        dialog_text_lastname.setText("Field is blank");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialogBox_custom_name.cancel();
                                dialogBox_custom_name.dismiss();


                            }
                        }, 4000);
                    }
                    else if (email.length() == 0) {
                        final Dialog dialogBox_custom_name = new Dialog(getActivity());
                        dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialogBox_custom_name.show();
                        dialogBox_custom_name.setCanceledOnTouchOutside(false);
                        dialogBox_custom_name.getWindow().setLayout(width, 180);
                        LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
                        View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialogBox_custom_name.setContentView(layout);
                        TextView dialog_text_lastname = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                        dialog_text_lastname.setText("Field is blank");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialogBox_custom_name.cancel();
                                dialogBox_custom_name.dismiss();


                            }
                        }, 4000);
                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                        final Dialog dialogBox_custom_name = new Dialog(getActivity());
                        dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialogBox_custom_name.show();
                        dialogBox_custom_name.setCanceledOnTouchOutside(false);
                        dialogBox_custom_name.getWindow().setLayout(width, 180);
                        LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
                        View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialogBox_custom_name.setContentView(layout);
                        TextView dialog_text_lastname = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                        dialog_text_lastname.setText("Invalid email.");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialogBox_custom_name.cancel();
                                dialogBox_custom_name.dismiss();

                            }
                        }, 4000);
                    }


                    else if (!matcher.matches() || password.length() < 6)
                    {
                        if (password.length() < 6) {
                            editpassword.setText("");
                            editpassword.setHintTextColor(Color.parseColor("#e90102"));
                            final Dialog dialogBox_custom_name = new Dialog(getActivity());
                            dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP;
                            wmlp.y = 95;
                            dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.parseColor("#10000000")));
                            dialogBox_custom_name.show();
                            dialogBox_custom_name.setCanceledOnTouchOutside(false);
                            dialogBox_custom_name.getWindow().setLayout(width, 180);
                            LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE
                            );
                            View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                            dialogBox_custom_name.setContentView(layout);
                            TextView dialog_text_lastname = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                            dialog_text_lastname.setText("Password must be 6 characters long. Password must contain at least 1 number.");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    dialogBox_custom_name.cancel();
                                    dialogBox_custom_name.dismiss();


                                }
                            }, 4000);
                        }
                        else {
                            editpassword.setText("");
                            editpassword.setHintTextColor(Color.parseColor("#e90102"));
                            final Dialog dialogBox_custom_name = new Dialog(getActivity());
                            dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                            wmlp.gravity = Gravity.TOP;
                            wmlp.y = 95;
                            dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.parseColor("#10000000")));
                            dialogBox_custom_name.show();
                            dialogBox_custom_name.setCanceledOnTouchOutside(false);
                            dialogBox_custom_name.getWindow().setLayout(width, 180);
                            LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE
                            );
                            View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                            dialogBox_custom_name.setContentView(layout);
                            TextView dialog_text_lastname = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                            dialog_text_lastname.setText("Password must be 6 characters long. Password must contain at least 1 number.");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    dialogBox_custom_name.cancel();
                                    dialogBox_custom_name.dismiss();


                                }
                            }, 4000);
                        }

                    } else if (!password.equals(get_confrm_passwrd))
                    {
                        editpassword.setText("");
                        editpassword.setHintTextColor(Color.parseColor("#e90102"));
                        confrm_password.setText("");
                        confrm_password.setHintTextColor(Color.parseColor("#e90102"));
                        final Dialog dialogBox_custom_name = new Dialog(getActivity());
                        dialogBox_custom_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialogBox_custom_name.getWindow().getAttributes();
                        wmlp.gravity = Gravity.TOP;
                        wmlp.y = 95;
                        dialogBox_custom_name.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#10000000")));
                        dialogBox_custom_name.show();
                        dialogBox_custom_name.setCanceledOnTouchOutside(false);
                        dialogBox_custom_name.getWindow().setLayout(width, 180);
                        LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE
                        );
                        View layout = inflaters.inflate(R.layout.custom_dialog_checkpassword, null, false);
                        dialogBox_custom_name.setContentView(layout);
                        TextView dialog_text_lastname = (TextView) dialogBox_custom_name.findViewById(R.id.text);
                        dialog_text_lastname.setText("Password not matching");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialogBox_custom_name.cancel();
                                dialogBox_custom_name.dismiss();


                            }
                        }, 4000);
                    } else {
                        // The upload runs in the background and MenuNew starts at once without
                        // waiting for the reply; the result toast uses the context saved in con.
                        new profile_UpdateParse().execute();
                        Intent i = new Intent(getActivity(), MenuNew.class);
                        startActivity(i);


                    }
                } else {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                }

            }
        });
        return rootview;
    }


    /**
     * Gets a push registration id off the main thread and stores it in regId for the upload task
     * to send; the returned message is used only inside the task.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The messaging instance is created on first use and then reused by later
                    // clicks.
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging
                                .getInstance(getActivity());
                    }
                    // register() blocks on the network, which is why it runs inside
                    // doInBackground; the sender id comes from a string resource.
                    regId = gcmObj
                            .register(getResources().getString(R.string.google_project_id));
                    msg = "Registration ID :" + regId;
                    Log.e("Registration id", regId);

                } catch (Exception ex) {
                    // On any failure regId keeps its previous value, possibly null, and the upload
                    // then sends an empty token.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

        }.execute(null, null, null);
    }


    /**
     * Returns true only when Play services report SUCCESS. For other codes it shows the platform's
     * fix-it dialog when the user can resolve the problem, otherwise it logs, and in both cases it
     * returns false so no registration starts.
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


    /**
     * Fetches the instructor list and fills the picker arrays; with no connection, as judged by
     * ConnectionDetector, it shows a toast and the arrays stay null.
     */
    private void getInstructors() {

        ConnectionDetector cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {

            new AsyncTask<String, String, String>() {
                // Stays null when the request throws, and onPostExecute uses that to pick the
                // failure toast.
                String mResponse;

                @Override
                protected String doInBackground(String... params) {
                    try {
                        HttpClient mHttpClient = new DefaultHttpClient();
                        BasicHttpContext mHttpContext = new BasicHttpContext();
                        HttpPost mHttpPost = new HttpPost("https://portal.example/app/get_instructors.php?database_name=sample_db");
                        HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost, mHttpContext);
                        mResponse = EntityUtils.toString(mHttpResponse.getEntity());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return mResponse;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    if (mResponse != null) {

                        try {
                            JSONObject mJSONObject = new JSONObject(mResponse);
                            // The reply is expected as an object with a "message" string and, on
                            // success, a "data" array of objects with "id" and "name"; a missing
                            // key throws JSONException and nothing is filled in.
                            if (mJSONObject.getString("message").equalsIgnoreCase("success")) {

                                JSONArray mDataJsonArray = mJSONObject.getJSONArray("data");
                                // Both arrays get the same length as the data array, which keeps
                                // index i paired between them.
                                mInstructorNames = new String[mDataJsonArray.length()];
                                mInstructorIds = new String[mDataJsonArray.length()];
                                mInstructorList = new ArrayList<StyleData>();
                                for (int i = 0; i < mDataJsonArray.length(); i++) {
                                    mInstructorList.add(new StyleData(((JSONObject) mDataJsonArray.get(i)).getString("id"), ((JSONObject) mDataJsonArray.get(i)).getString("name")));
                                    mInstructorNames[i] = ((JSONObject) mDataJsonArray.get(i)).getString("name");
                                    mInstructorIds[i] = ((JSONObject) mDataJsonArray.get(i)).getString("id");
                                    // Matches the preference-loaded id against each downloaded id
                                    // so the label shows the server's current name; equals() on a
                                    // null instructorID returns false, so nothing changes when
                                    // none is stored.
                                    if (mInstructorIds[i].equals(instructorID)) {
                                        instructorName = mInstructorNames[i];
                                        instructor.setText(instructorName);
                                    }
                                }

                            } else {
                                // Any other message value is shown to the user as it stands.
                                Toast.makeText(getActivity(),mJSONObject.getString("message"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(con, "Sorry, the instructors could not be loaded", Toast.LENGTH_LONG).show();
                    }

                }
            }.execute();
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Uploads the validated form values as a multipart POST and writes them back to preferences on
     * success; it reads the outer fragment's fields, so the checks in the click handler must pass
     * before it starts.
     */
    public class profile_UpdateParse extends AsyncTask<String, Void, JSONObject> {
        HttpResponse httpResponse;

        @Override
        protected JSONObject doInBackground(String... args) {
            // The device id is used only for logging, never in the request.
            telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and later, or a missing permission, refuse the id; it is only logged.
            }
            Log.e("IDEVICE IDDD", "" + deviceId);
            try {
                // Browser-compatible mode sends each value as a simple form field.
                MultipartEntity mMultipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                HttpClient mHttpClient = new DefaultHttpClient();
                BasicHttpContext mHttpContext = new BasicHttpContext();
                HttpPost mHttpPost = new HttpPost("https://portal.example/app/update_details.php?database_name=sample_db");
                // The user id comes from preferences with an empty-string default, so a missing
                // login id is sent as an empty field.
                mMultipartEntity.addPart("user_id", new StringBody(preferences.getString("ulogin_id", "")));
                mMultipartEntity.addPart("first_name", new StringBody(name));
                mMultipartEntity.addPart("last_name", new StringBody(last));
                mMultipartEntity.addPart("email", new StringBody(email));
                // The phone number is always sent empty.
                mMultipartEntity.addPart("phone_number", new StringBody(""));
                // The check chain stops on a null instructorID, so a value is set here, taken from
                // preferences or from the picker.
                mMultipartEntity.addPart("instructor_id", new StringBody(instructorID));
                mMultipartEntity.addPart("password", new StringBody(password));
                // With no push token, from no Play services or a failed registration, none is sent.
                mMultipartEntity.addPart("device_token", new StringBody(regId == null ? "" : regId));
                mHttpPost.setEntity(mMultipartEntity);
                // A network error or a reply that is not a JSON object ends in the catch below,
                // and the task returns null.
                String mResponse = EntityUtils.toString(mHttpClient.execute(mHttpPost, mHttpContext).getEntity());
                return new JSONObject(mResponse);

            } catch (Exception e) {

                e.printStackTrace();
                return null;

            }


        }


        @Override
        protected void onPostExecute(JSONObject Json) {
            super.onPostExecute(Json);

            try {
                // A null result throws here; the exception is caught below and the user sees the
                // not-updated toast.
                String reg_Temp = Json.getString("message");
                if (reg_Temp.equalsIgnoreCase("success")) {
                    // Writing to both the update-keyed and pref_* keys, plus the update_login
                    // flag, makes the next prefill take the update branch with these values.
                    editor.putString("prefupdate_name", name);
                    editor.putString("prefupdate_email", email);
                    editor.putString("pref_stylist", instructorName); //passing name of instructor
                    editor.putString("pref_instructor_id", instructorID);
                    editor.putString("prefupdate_lastname", last);

                    editor.putString("pref_name", name);
                    editor.putString("pref_email", email);
                    editor.putString("pref_lastname", last);


                    editor.putBoolean("login", true);
                    editor.putBoolean("update_login", true);
                    // This commit also writes the password entries staged earlier on the shared
                    // editor during the click.
                    editor.commit();
                    Toast.makeText(con,"Successfully updated ",Toast.LENGTH_LONG).show();
                } else {

                    // Any message other than "success" lands here and stores the name, email and
                    // password under the plain keys, marked by the login_n flag.
                    editor.putString("pref_name", name);
                    editor.putString("pref_email", email);
                    editor.putString("pref_password", password);
                    editor.putBoolean("login_n", true);

                    editor.commit();
                    Toast.makeText(con, "Already Register", Toast.LENGTH_LONG).show();
                }
                Log.e("regis msgggg", reg_Temp);

            } catch (Exception e) {
                e.printStackTrace();
                // Only a null result gets a toast; exceptions from a non-null reply, such as a
                // missing "message" key, are just printed.
                if (Json == null) {
                    Toast.makeText(con, "Sorry, your profile was not updated", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
