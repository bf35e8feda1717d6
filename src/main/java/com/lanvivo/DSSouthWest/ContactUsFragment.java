/*
 * Collects a name, email, phone number and message, checks them when send is tapped, and posts
 * them to the backend's contact endpoint in the ContactParse AsyncTask. When the login preference
 * is true, the name and email fields are prefilled from the stored profile. A tap first needs a
 * connected network, then checks the fields in order and shows one auto-closing popup for the
 * first failure. Only when every check passes does it start ContactParse, which snapshots the
 * fields, shows the shared progress dialog and reports the server's answer in a toast.
 */
package com.lanvivo.DSSouthWest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {
    private EditText editTextEmail;
    private EditText editTextMessage;
    private EditText editTextName;
    private EditText editTextPhone;
    /**
     * One progress dialog is created per view and reused by every send; ContactParse shows it and
     * dismisses it.
     */
    private ProgressDialog progress;
    /**
     * Screen width in pixels, read once in onCreateView and used to size each validation popup.
     */
    private int width;
    private TextView imageViewSend;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contactusfragment, container, false);
        MenuNew.textViewHeader.setText("Contact Us");
        this.editTextName = (EditText) rootView.findViewById(R.id.editTextName);
        this.editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
        this.editTextPhone = (EditText) rootView.findViewById(R.id.editTextPhone);
        this.editTextMessage = (EditText) rootView.findViewById(R.id.editTextMessage);
        this.imageViewSend = (TextView) rootView.findViewById(R.id.imageViewSend);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        this.editor = this.preferences.edit();
        if (this.preferences.getBoolean("login", false)) {
            // The full name is the stored first name and last name joined by one space.
            String name = this.preferences.getString("pref_name", null) + " " + this.preferences.getString("pref_lastname", null);
            this.editTextName.setText(name);
            this.editTextEmail.setText(this.preferences.getString("pref_email", null));
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.width = metrics.widthPixels;
        this.progress = new ProgressDialog(getActivity());
        // Touches outside do not cancel the progress dialog, so it stays up until onPostExecute
        // dismisses it.
        this.progress.setCanceledOnTouchOutside(false);
        this.imageViewSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // This is checked before any field, so a tap while offline shows only the toast
                // and never a validation popup.
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                    return;
                }
                // The checks run in this order and stop at the first failure: name empty, email
                // empty, email not matching Patterns.EMAIL_ADDRESS, phone empty, message empty.
                // Emptiness counts raw characters, so a field holding only spaces passes here and
                // is sent as an empty string after ContactParse trims it.
                if (editTextName.length() == 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    // The title has to be removed before the dialog is shown or given content.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    // The popup sits 95 px below the top edge.
                    wmlp.gravity = Gravity.TOP;
                    wmlp.y = 95;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                    // The window is shown first, then given the full width and a fixed height of
                    // 180 px, and only then gets its content.
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setLayout(width, 180);
                    // custom_dialog_checkpassword supplies the single text view used for every
                    // message here.
                    dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null, false));
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText("Field is blank");
                    // 4000 ms later the popup is cancelled and dismissed whether or not the user
                    // did anything, since outside touches cannot close it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }, 4000L);
                } else if (editTextEmail.length() == 0) {
                    // Each later branch builds the same popup as the first one and differs only in
                    // its message text.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.TOP;
                    wmlp.y = 95;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setLayout(width, 180);
                    dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null, false));
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText("Field is blank");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }, 4000L);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches()) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.TOP;
                    wmlp.y = 95;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setLayout(width, 180);
                    dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null, false));
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText("Invalid email.");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }, 4000L);
                } else if (editTextPhone.length() == 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.TOP;
                    wmlp.y = 95;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setLayout(width, 180);
                    dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null, false));
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText("Field is blank");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }, 4000L);
                } else if (editTextMessage.length() == 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.TOP;
                    wmlp.y = 95;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setLayout(width, 180);
                    dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_checkpassword, null, false));
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText("Field is blank");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }, 4000L);
                } else {
                    // A new task is created for each tap because an AsyncTask instance can run
                    // only once.
                    new ContactParse().execute();
                }
            }
        });
        return rootView;
    }

    /**
     * Posts the four fields as one multipart form with the progress dialog shown, then tells the
     * backend's answer in a toast.
     */
    private class ContactParse extends AsyncTask<String, Void, JSONObject> {
        /**
         * A snapshot of the fields, taken on the UI thread before the background work starts.
         */
        private String name, email, phone, message;

        @Override
        protected void onPreExecute() {
            // Reading the EditTexts here keeps doInBackground away from the views, which may be
            // touched only on the UI thread; each value is trimmed, so " hello " becomes "hello".
            this.name = editTextName.getText().toString().trim();
            this.email = editTextEmail.getText().toString().trim();
            this.phone = editTextPhone.getText().toString().trim();
            this.message = editTextMessage.getText().toString().trim();
            progress.setMessage("Loading");
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // BROWSER_COMPATIBLE mode writes the parts the way a browser form post does; name,
                // email, phone_number and message are the part names sent.
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("name", new StringBody(this.name));
                multipartEntity.addPart("email", new StringBody(this.email));
                multipartEntity.addPart("phone_number", new StringBody(this.phone));
                multipartEntity.addPart("message", new StringBody(this.message));
                // The target database is fixed in the query string, while the form fields travel
                // in the body.
                HttpPost httpPost = new HttpPost("https://www.service-host.example/app/contact_us.php?database_name=sample_db");
                httpPost.setEntity(multipartEntity);
                HttpClient httpClient = new DefaultHttpClient();
                // The whole response body is read as a string before parsing.
                String result = EntityUtils.toString(httpClient.execute(httpPost, new BasicHttpContext()).getEntity());
                // Every U+FEFF byte order mark is stripped, because JSONObject would reject text
                // that starts with one.
                return new JSONObject(result.replace("\uFEFF", ""));
            } catch (Exception e) {
                // Any network, IO or JSON failure is logged and ends in the null return below.
                e.printStackTrace();
            }
            // Reached only after an exception, and it gives onPostExecute its failure case.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The progress dialog is closed before the toast on both outcomes.
            progress.dismiss();
            // A failed request gives null, which is reported like a refusal.
            if (result != null && result.optString("message").equalsIgnoreCase("success")) {
                Toast.makeText(getActivity(), "Message sent", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Sorry, the message was not sent", Toast.LENGTH_LONG).show();
            }
        }
    }
}
