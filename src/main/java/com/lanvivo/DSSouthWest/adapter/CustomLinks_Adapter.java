/*
 * Fills a list with one text row per name, caching the row's TextView in the view's tag so
 * recycled rows skip the lookup.
 */
package com.lanvivo.DSSouthWest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivo.DSSouthWest.R;

import java.util.ArrayList;

public class CustomLinks_Adapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    private ArrayList<String> n_names;

    public CustomLinks_Adapter(Context context, ArrayList<String> names) {
        inflater = LayoutInflater.from(context);
        this.n_names = names;
    }

    public int getCount() {
        return n_names.size();
    }

    /**
     * Yields the index, not the name; callers needing the text must read their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every call sets the text, so a recycled row never shows a previous name.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listviewdata_customlinks, null);
            holder.title_text = (TextView) convertView.findViewById(R.id.custom_link_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title_text.setText(n_names.get(position));

        return convertView;
    }

    static class ViewHolder {
        TextView title_text;
    }
}
