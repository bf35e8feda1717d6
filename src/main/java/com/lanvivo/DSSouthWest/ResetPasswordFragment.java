/*
 * Resets a password by email. The submit view checks the field for blank and then against
 * Android's email pattern, and shows any failure in a small dialog pinned to the top that closes
 * itself after four seconds. With a valid address and an active network, Resetpassword requests
 * the reset endpoint through JSONParser with the URL-encoded email. Its onPostExecute toasts the
 * result and opens MenuNew on success. showAlert sizes its dialog from width, which onCreateView
 * measures, so onCreateView must run before any alert.
 */
package com.lanvivo.DSSouthWest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.utility.JSONParser;

import org.json.JSONObject;

public class ResetPasswordFragment extends Fragment {
	View rootView;
	EditText email;
	TextView submitButton;
	/**
	 * Holds the last parsed reply, written on the background thread by doInBackground.
	 */
	JSONObject json;
	int width;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_resetpassword, container,
				false);
		MenuNew.textViewHeader.setText("Reset Password");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		// Full screen width in pixels, used as the alert dialog's width.
		width = displaymetrics.widthPixels;

		email = (EditText) rootView.findViewById(R.id.resetEmail);
		submitButton = (TextView) rootView.findViewById(R.id.resetButton);
		email.setText("");
		submitButton.setOnClickListener(submitListener);
		return rootView;
	}

	private OnClickListener submitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Length of the raw text, not trimmed, so an input of only spaces is not blank here
			// but fails the pattern check instead.
			if (email.length() == 0) {
				showAlert("Email field is blank");
			} else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText())
					.matches()) {
				showAlert("Not a valid email address");
			} else {
				ConnectivityManager connMgr = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					Resetpassword reset = new Resetpassword();
					reset.execute();
				} else {
					Toast.makeText(getActivity(), "No internet connection",
							Toast.LENGTH_LONG).show();
				}

			}

		}
	};

	public class Resetpassword extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {

		}

		protected JSONObject doInBackground(String... params) {
			JSONParser parser = new JSONParser();
			String url = "https://www.service-host.example/app/reset_password.php?database_name=sample_db&email="
					+ Uri.encode(email.getText().toString());
			json = parser.getJSONFromUrl(url);

			return json;
		}

		/**
		 * Only a "message" equal to "success", in any case, counts as sent. A null result or a
		 * missing key throws into the catch, which says the email was not sent when there was no
		 * answer.
		 */
		protected void onPostExecute(JSONObject json) {
			try {
				if (json.getString("message").equalsIgnoreCase("success")) {
					Toast.makeText(getActivity(),
							"Successfully sent to mail",
							Toast.LENGTH_LONG).show();
					// After a successful reset, a new MenuNew activity is started on top.
					Intent i = new Intent(getActivity(), MenuNew.class);
					startActivity(i);
				} else {
					Toast.makeText(getActivity(), "Sorry, that is incorrect",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (json == null) {
					Toast.makeText(rootView.getContext(), "Sorry, the email was not sent",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/**
	 * Shows text in a title-less, translucent dialog at the top of the window, 95 px down, full
	 * width and 180 px tall. The Handler posts to the calling UI thread and cancels the dialog
	 * after 4000 ms; touches outside it do not close it sooner.
	 */
	void showAlert(String text) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP;
		wmlp.y = 95;
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#10000000")));
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// The size is applied after show(), once the dialog's window is in place.
		dialog.getWindow().setLayout(width, 180);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog.setContentView(inflater.inflate(
				R.layout.custom_dialog_checkpassword, null, false));
		TextView txt = (TextView) dialog.findViewById(R.id.text);
		txt.setText(text);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.cancel();
				dialog.dismiss();

			}
		}, 4000);

	}
}
