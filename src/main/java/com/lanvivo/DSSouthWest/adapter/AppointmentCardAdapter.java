/*
 * Binds three parallel string lists (date, time, note) into rows of an appointment list, one row
 * per index, reusing recycled rows through a tag-stored holder.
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

public class AppointmentCardAdapter extends BaseAdapter {

    public LayoutInflater		inflater		= null;
    private ArrayList<String> n_dates;
    private ArrayList<String> n_times;
    private ArrayList<String> n_notes;

    /**
     * The row count comes from dates alone, so times and notes must be at least as long; for
     * example, with 3 dates and 2 times, row 2 throws IndexOutOfBoundsException.
     */
    public AppointmentCardAdapter(Context context, ArrayList<String> dates, ArrayList<String> times, ArrayList<String> notes) {
        inflater = LayoutInflater.from(context);
        this.n_dates = dates;
        this.n_times = times;
        this.n_notes = notes;
    }

    public int getCount() {
        return n_dates.size();
    }

    /**
     * Returns the position itself rather than list data, so callers get an Integer equal to the
     * index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row inflates the layout once and caches its three TextViews in the tag; a
        // recycled row reuses them, and every field is overwritten so no old text remains.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listviewdata_appointmentcard, null);
            holder.dates_text = (TextView) convertView.findViewById(R.id.appointment_date);
            holder.times_text = (TextView) convertView.findViewById(R.id.appointment_time);
            holder.notes_text = (TextView) convertView.findViewById(R.id.appointment_notes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.dates_text.setText(n_dates.get(position));
        holder.times_text.setText(n_times.get(position));
        holder.notes_text.setText(n_notes.get(position));

        return convertView;
    }

    static class ViewHolder {
        TextView dates_text;
        TextView times_text;
        TextView notes_text;
    }
}
