/*
 * Lists named links fetched from the backend plus a final News row, and opens the tapped link in
 * CustomLink_Fragment or opens the News screen. customLinkNames and customLinks are filled in
 * parallel from the response, but News is appended only to customLinkNames, so the adapter shows
 * one more row than there are links. A link is handed over through the static fields
 * MenuNew.custom_link_title and MenuNew.custom_link, which are set before the replacement fragment
 * is committed.
 */
package com.lanvivo.DSSouthWest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvivo.DSSouthWest.adapter.CustomLinks_Adapter;
import com.lanvivo.DSSouthWest.utility.JSONParser;
import com.lanvivo.DSSouthWest.webview.CustomLink_Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomLinksFragment extends Fragment {
    ListView listView;
    ArrayList<String> customLinkNames = null;
    ArrayList<String> customLinks = null;
    CustomLinks_Adapter customLinks_Adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container's existing child views are cleared before inflating; the new view is
        // returned rather than attached, since attachToRoot is false.
        container.removeAllViews();
        View rootView = inflater.inflate(R.layout.custom_links_listview, container, false);
        YourProfileFragment.register_click = false;
        YourProfileFragment.login_click = false;
        this.listView = (ListView) rootView.findViewById(R.id.customLinksListView);
        // Both lists start empty on every onCreateView.
        this.customLinkNames = new ArrayList<>();
        this.customLinks = new ArrayList<>();
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last row is the appended "News" entry
                if (position == customLinks.size()) {
                    NewsFragment newsFragment = new NewsFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_maincontainer, newsFragment);
                    transaction.commit();
                    return;
                }
                // For example, with links A and B, positions 0 and 1 set these fields from index 0
                // or 1, and position 2 is News, handled above.
                MenuNew.custom_link_title = customLinkNames.get(position);
                MenuNew.custom_link = customLinks.get(position);
                CustomLink_Fragment customLink_Fragment = new CustomLink_Fragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_maincontainer, customLink_Fragment);
                transaction.commit();
            }
        });
        // The list stays empty until onPostExecute sets the adapter.
        new JSONParse().execute();
        return rootView;
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl("https://www.drivingportal.example/portal/app/get_guides.php?database_name=school_database");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // With no answer only the News row is listed, after a toast. If the "data" array
                // is missing, the exception is only logged and no adapter is set.
                if (result == null) Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                JSONArray array = result == null ? new JSONArray() : result.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // Each element needs name and link strings; a missing key throws mid-loop,
                    // keeping the earlier pairs but skipping News and the adapter.
                    customLinkNames.add(json.getString("name"));
                    customLinks.add(json.getString("link"));
                }
                customLinkNames.add("News");
                // The adapter gets only the names, while the links stay in customLinks, indexed by
                // row position.
                customLinks_Adapter = new CustomLinks_Adapter(getActivity(), customLinkNames);
                listView.setAdapter(customLinks_Adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
