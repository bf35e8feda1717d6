/*
 * Fills the About screen from four texts cached in the default shared preferences under the s_
 * keys, whatever the network state, and adds a "No internet connection" toast only when no
 * connected network is found. It also writes to static state owned by other screens: the shared
 * header TextView in MenuNew gets the title, and three static flags in YourProfileFragment are
 * cleared.
 */
package com.lanvivo.DSSouthWest;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AboutFragment extends Fragment {
    String about;
    TextView abouttext;
    TextView abouttextheading;
    TextView contact_text;
    SharedPreferences.Editor editor;
    String heading;
    SharedPreferences preferences;
    View rootView;
    Typeface type;
    private static final String TAG_HEADING = "heading";
    private static final String TAG_ABOUT = "about";
    TextView App_infor_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_about, container, false);
        this.contact_text = (TextView) this.rootView.findViewById(R.id.contact_text);
        this.App_infor_text = (TextView) this.rootView.findViewById(R.id.App_infor_text);
        this.abouttextheading = (TextView) this.rootView.findViewById(R.id.abouttextheading);
        this.abouttext = (TextView) this.rootView.findViewById(R.id.abouttext);
        this.type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica-Light.ttf");
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        this.editor = this.preferences.edit();
        // MenuNew.textViewHeader is a static view, so the menu activity has to have set it before
        // this fragment's view is created.
        MenuNew.textViewHeader.setText("About Us");
        // These flags are static, so clearing them here changes state that YourProfileFragment
        // reads elsewhere.
        YourProfileFragment.register_click = false;
        YourProfileFragment.update_click = false;
        YourProfileFragment.login_click = false;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no network at all; a network that is present but not
        // connected is treated the same way.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            // getString falls back to an empty string for any key not yet stored, so a first run
            // with nothing cached shows blank views.
            this.abouttextheading.setText(this.preferences.getString("s_heading", ""));
            this.abouttext.setText(this.preferences.getString("s_about", ""));
            this.contact_text.setText(this.preferences.getString("s_top", ""));
            this.App_infor_text.setText(this.preferences.getString("s_powered", ""));
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        } else {
            this.abouttextheading.setText(this.preferences.getString("s_heading", ""));
            this.abouttext.setText(this.preferences.getString("s_about", ""));
            this.contact_text.setText(this.preferences.getString("s_top", ""));
            this.App_infor_text.setText(this.preferences.getString("s_powered", ""));
        }
        return this.rootView;
    }
}
