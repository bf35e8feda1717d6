package com.lanvivo.DSSouthWest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.adapter.LastMinAdapter;
import com.lanvivo.DSSouthWest.utility.ConnectionDetector;
import com.lanvivo.skeleton.LastMinData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts an expandable list backed by LastMinAdapter, plus a message view for when there are no
 * entries.
 */
public class NotificationFragment extends Fragment {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ExpandableListView listViewLastMin;
	TextView noGapsMessage;
	ConnectionDetector cd;
	Context mContext;
	private HashMap<String, ArrayList<LastMinData>> lastTimeChildList;
	private ArrayList<String> lastTimeHeaderList;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		View view = inflator.inflate(R.layout.fragment_notifications, container, false);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		YourProfileFragment.register_click = false;
		YourProfileFragment.login_click = false;
		YourProfileFragment.update_click = false;

		noGapsMessage = (TextView) view.findViewById(R.id.noLastMinMessage);
		listViewLastMin = (ExpandableListView) view.findViewById(R.id.listViewLastMin);
		// A null divider removes the separator lines between rows.
		listViewLastMin.setDivider(null);

		mContext = getActivity();
		cd = new ConnectionDetector(mContext);
		// A missing connection only shows a toast; the view is still built and returned.
		if (!cd.isConnectingToInternet())
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();

		return view;
	}

	private void setAdapter() {

		LastMinAdapter adapter = new LastMinAdapter(this, mContext, lastTimeHeaderList, lastTimeChildList);
		listViewLastMin.setAdapter(adapter);

	}

	/**
	 * Swaps FragmentBook into the main container. No back-stack entry is added, so Back does not
	 * return to this screen.
	 */
	public void onClickBook() {
		FragmentBook fragBook = new FragmentBook();
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		fragmentTransaction.replace(R.id.frame_maincontainer, fragBook);
		fragmentTransaction.commit();
	}
}
