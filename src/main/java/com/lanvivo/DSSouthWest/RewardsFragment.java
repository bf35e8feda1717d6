/*
 * Shows a two-row menu, "Special Offers" and "Referral Form", through CustomLinks_Adapter. Tapping
 * row 0 replaces the main container with SpecialOfferFragment, and tapping row 1 replaces it with
 * Recommendfriend_Fragment. Each time its view is created, it also clears the two static click
 * flags on YourProfileFragment.
 */
package com.lanvivo.DSSouthWest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lanvivo.DSSouthWest.adapter.CustomLinks_Adapter;

import java.util.ArrayList;

public class RewardsFragment extends Fragment{

	ListView listView;
	CustomLinks_Adapter customLinks_Adapter;
	ArrayList<String> names;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.custom_links_listview, container,false);
		// These static flags are reset every time this view is built, so no earlier register or
		// login tap carries over.
		YourProfileFragment.register_click=false;
		YourProfileFragment.login_click = false;
		
		
		listView = (ListView) view.findViewById(R.id.customLinksListView);
		// Row order must match the positions tested in onItemClick: 0 is offers and 1 is the
		// referral form.
		names = new ArrayList<String>();
		names.add("Special Offers");
		names.add("Referral Form");
				
		customLinks_Adapter = new CustomLinks_Adapter(getActivity(), names);
		listView.setAdapter(customLinks_Adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if(position==0)
			  {
				SpecialOfferFragment fragment = new SpecialOfferFragment();
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				// The transaction is not added to the back stack, so Back does not return to this
				// list.
				fragmentTransaction.replace(R.id.frame_maincontainer, fragment);
				fragmentTransaction.commit();
			  }
				if(position==1)
				  {
				    Recommendfriend_Fragment fragment = new Recommendfriend_Fragment();
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.frame_maincontainer, fragment);
					fragmentTransaction.commit();
					  	  
				  }
			}

		});

	return view ;
	}

}
