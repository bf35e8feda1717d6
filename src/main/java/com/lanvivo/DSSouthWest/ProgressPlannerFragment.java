/*
 * Shows the progress planner list for a logged-in user. onCreateView clears two static click flags
 * on YourProfileFragment, then checks the login preference. Without it, a full-screen dialog
 * offers login or registration, each replacing the main container with the matching fragment. With
 * it, JSONParse fetches the planner for the stored user id and hands its "data" array to
 * ProgressPlannerAdapter. A progress dialog covers the load and is dismissed whether it succeeds
 * or fails.
 */
package com.lanvivo.DSSouthWest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.adapter.ProgressPlannerAdapter;
import com.lanvivo.DSSouthWest.utility.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressPlannerFragment extends Fragment{


private String get_edittext;
JSONArray data;
ProgressDialog progress;
ListView listView;
ProgressPlannerAdapter adapter;
private TextView btnRegister;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		container.removeAllViews();
		final View rootView = inflater.inflate(R.layout.custom_links_listview, container, false);

		// Resets static state shared with YourProfileFragment each time this screen is created.
		YourProfileFragment.register_click = false;
		YourProfileFragment.login_click = false;
		
		listView=(ListView) rootView.findViewById(R.id.customLinksListView);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
        MenuNew.textViewHeader.setText("Progress Planner");

		// The flag is written by ProfileLoginFragment: true on a successful login, false on a
		// rejected one.
		if (!preferences.getBoolean("login", false)) {
			displayRegisterAlert();
		} else {
			new JSONParse().execute();
		}

		return rootView;
	}


	/**
	 * Sized to the full display height and width. The close icon only dismisses the dialog; the
	 * login and register links first replace the main container and then dismiss it.
	 */
	private void displayRegisterAlert() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.y = 95;
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The layout is applied after show(), once the dialog's window is in place.
		dialog.getWindow().setLayout(width, height);
		dialog.setContentView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null, false));

		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText("To book an appointment, please create an account or login");

		ImageView btnClose = (ImageView) dialog.findViewById(R.id.pop_cross);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});


		TextView btnLogin = (TextView) dialog.findViewById(R.id.pop_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				ProfileLoginFragment profileLoginFragment = new ProfileLoginFragment();
				FragmentManager fragm = getFragmentManager();
				FragmentTransaction trans = fragm.beginTransaction();
				trans.replace(R.id.frame_maincontainer, profileLoginFragment);
				trans.commit();
				dialog.dismiss();
			}
		});
        
        
		
		btnRegister = (TextView) dialog.findViewById(R.id.pop_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				ProfileRegisterFragment profileRegisterFragment = new ProfileRegisterFragment();
				FragmentManager fragm = getFragmentManager();
				FragmentTransaction trans = fragm.beginTransaction();
				trans.replace(R.id.frame_maincontainer, profileRegisterFragment);
				trans.commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		
		@Override
			protected void onPreExecute() {
			progress.setMessage("Loading");
			progress.show();
			}

		@Override
		protected JSONObject doInBackground(String... args) {
			JSONParser jParser = new JSONParser();
			// The stored user id is appended as a query parameter; a missing id is concatenated as
			// the text "null".
			String url = "https://www.driving-app.example/app/get_progress_planner.php?database_name=totaldri_drivingschoolsouthwest"+"&user_id="+preferences.getString("ulogin_id", null) ;
			return jParser.getJSONFromUrl(url);

		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				// A null response or a missing "data" key throws here. Both cases dismiss the
				// progress dialog and show a toast instead of filling the list.
				data = json.getJSONArray("data");
				Log.d("HERE",""+data);

				adapter= new ProgressPlannerAdapter(getActivity(),data);

				listView.setAdapter(adapter);
				progress.dismiss();



			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
				Toast.makeText(listView.getContext(), "Sorry, the progress planner could not be loaded", Toast.LENGTH_LONG).show();
			}
		}
	}



}
