/*
 * Shows the profile menu: it reads the "login" flag from the default shared preferences and, based
 * on it, shows either the login/register group or the logout/reset group. Each button either
 * replaces the fragment in frame_maincontainer or, for logout, clears the preferences and swaps
 * the two groups in place. The three public static click flags are all reset every time the view
 * is created, and a login, register or update click sets exactly one of them to true before
 * navigating.
 */
package com.lanvivo.DSSouthWest;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class YourProfileFragment extends Fragment {

    View rootView;
    RelativeLayout cust_login, create_acc, update_detail, logout, reset_pswd, reset_pswd_notlogin;
    String get_edittext;
    /**
     * Only the login, register and update handlers write these flags, each leaving exactly one
     * true; the two reset-password handlers leave them untouched.
     */
    public static boolean register_click, login_click, update_click;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    LinearLayout logout_reset_linear, login_reg_linear;

    public YourProfileFragment() {
        // Required empty public constructor
    }

     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_yourprofile, container, false);

        // The editor is kept as a field so the logout handler can reuse it; it edits the same
        // default preferences the "login" flag is read from.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        cust_login = (RelativeLayout) rootView.findViewById(R.id.cust_login);
        create_acc = (RelativeLayout) rootView.findViewById(R.id.create_acc);
        update_detail = (RelativeLayout) rootView.findViewById(R.id.update_detail);
        logout = (RelativeLayout) rootView.findViewById(R.id.logout);
        reset_pswd = (RelativeLayout) rootView.findViewById(R.id.reset_pswd);
        reset_pswd_notlogin = (RelativeLayout) rootView.findViewById(R.id.reset_pswd_notlogin);
        logout_reset_linear = (LinearLayout) rootView.findViewById(R.id.logout_reset_linear);
        login_reg_linear = (LinearLayout) rootView.findViewById(R.id.login_reg_linear);

        // Cleared on every view creation so a choice made on an earlier visit does not carry over
        // to the next screen opened from here.
        register_click = false;
        login_click = false;
        update_click = false;

        MenuNew.textViewHeader.setText("Your Profile");

        // A missing "login" key counts as logged out, so exactly one of the two groups stays
        // visible.
        if (preferences.getBoolean("login", false)) {
            login_reg_linear.setVisibility(View.GONE);
        } else {
            logout_reset_linear.setVisibility(View.GONE);
        }

        cust_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                register_click = false;
                update_click = false;
                login_click = true;
                ProfileLoginFragment fragment = new ProfileLoginFragment();
                // Replace swaps out this fragment, and because nothing is added to the back stack,
                // pressing back does not return to this menu.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, fragment);
                ft.commit();
            }
        });

        create_acc.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                register_click = true;
                update_click = false;
                login_click = false;
                ProfileRegisterFragment fragment = new ProfileRegisterFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, fragment);
                ft.commit();
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The flag is checked again at click time because it could have changed since the
                // view was built; a logged-out click only shows a toast.
                if (preferences.getBoolean("login", false)) {
                    // clear() removes every key in the default preferences, not just "login";
                    // apply() writes in the background while the groups are swapped immediately.
                    editor.clear();
                    editor.apply();
                    Toast.makeText(getActivity(), "Successfully Logout", Toast.LENGTH_SHORT).show();
                    logout_reset_linear.setVisibility(View.GONE);
                    login_reg_linear.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "Please Login First", Toast.LENGTH_SHORT).show();
                }

            }
        });

        update_detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                register_click = false;
                update_click = true;
                login_click = false;
                ProfileUpdateFragment fragment = new ProfileUpdateFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, fragment);
                ft.commit();
            }
        });

        reset_pswd.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                ResetPasswordFragment fragment = new ResetPasswordFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, fragment);
                ft.commit();
            }
        });

        // Opens the same fragment as reset_pswd, so a reset request reaches the same screen
        // whichever group is visible.
        reset_pswd_notlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                ResetPasswordFragment fragment = new ResetPasswordFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_maincontainer, fragment);
                ft.commit();
            }
        });


        return rootView;
    }

}
