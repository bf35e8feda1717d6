package com.lanvivo.DSSouthWest;

import android.support.v4.app.Fragment;

import com.lanvivo.skeleton.LastMinData;

/**
 * Books the last minute slot chosen in NotificationFragment.
 */
public class FragmentBook extends Fragment {
	public static LastMinData lastMinData;
}
