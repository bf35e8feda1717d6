/*
 * Renders each JSON object in an array as a row with a title and four indicator images, where each
 * image is shown filled or as a ring depending on whether its key ("one" through "four") holds
 * "1". A holder cached in the row tag avoids repeated view lookups when rows are recycled.
 */
package com.lanvivo.DSSouthWest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.DSSouthWest.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressPlannerAdapter extends BaseAdapter {

    public LayoutInflater		inflater		= null;
    private JSONArray n_data;

    public ProgressPlannerAdapter(Context context, JSONArray data) {
        inflater = LayoutInflater.from(context);
        this.n_data = data;
    }

    /**
     * Counts the array's elements; each is expected to be a JSON object with "title" and all four
     * flag keys.
     */
    public int getCount() {
        return n_data.length();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listviewdata_progressplanner, null);
            holder.title = (TextView) convertView.findViewById(R.id.progressTitle);
            holder.white = (ImageView) convertView.findViewById(R.id.imageViewWhite);
            holder.red = (ImageView) convertView.findViewById(R.id.imageViewRed);
            holder.amber = (ImageView) convertView.findViewById(R.id.imageViewAmber);
            holder.green = (ImageView) convertView.findViewById(R.id.imageViewGreen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The steps run in order, so a missing key stops the rest; for example, if "three" is
        // absent, the title, white and red are set, while amber and green keep the recycled row's
        // previous images.
        try {
            JSONObject json = n_data.getJSONObject(position);
            holder.title.setText(json.getString("title"));
            // The comparison is a string match of "1", ignoring case; any other value such as "0"
            // or "" selects the ring image.
            if (json.getString("one").equalsIgnoreCase("1")) {
                holder.white.setImageResource(R.drawable.white_full);
            } else {
                holder.white.setImageResource(R.drawable.white_ring);
            }

            if (json.getString("two").equalsIgnoreCase("1")) {
                holder.red.setImageResource(R.drawable.red_full);
            } else {
                holder.red.setImageResource(R.drawable.red_ring);
            }

            if (json.getString("three").equalsIgnoreCase("1")) {
                holder.amber.setImageResource(R.drawable.amber_full);
            } else {
                holder.amber.setImageResource(R.drawable.amber_ring);
            }

            if (json.getString("four").equalsIgnoreCase("1")) {
                holder.green.setImageResource(R.drawable.green_full);
            } else {
                holder.green.setImageResource(R.drawable.green_ring);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        ImageView white;
        ImageView red;
        ImageView amber;
        ImageView green;
    }
}
