/*
 * Backs an expandable list in which each header string is a group and maps through the child
 * HashMap to its LastMinData entries. Child rows show name, start time and lesson length plus a
 * Book link, and group rows show the header text with an arrow that reflects the expanded state.
 * Tapping Book stores the chosen entry in FragmentBook's static field and then calls back to the
 * owning NotificationFragment, so that fragment's onClickBook runs with the selection already in
 * place.
 */
package com.lanvivo.DSSouthWest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.DSSouthWest.FragmentBook;
import com.lanvivo.DSSouthWest.NotificationFragment;
import com.lanvivo.DSSouthWest.R;
import com.lanvivo.skeleton.LastMinData;

import java.util.ArrayList;
import java.util.HashMap;

public class LastMinAdapter extends BaseExpandableListAdapter {

    private final NotificationFragment notificationFragment;
    private Context _context;
    private ArrayList<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, ArrayList<LastMinData>> _listDataChild;

    /**
     * The header list and map are held by reference, not copied; every header must be a key in the
     * map, or getChild and getChildrenCount throw NullPointerException.
     */
    public LastMinAdapter(NotificationFragment notificationFragment, Context context, ArrayList<String> listDataHeader,
                          HashMap<String, ArrayList<LastMinData>> listChildData) {
        this.notificationFragment = notificationFragment;
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public LastMinData getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Declared final so the Book click listener can capture this exact entry.
        final LastMinData childText = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_notifications_child, null);
        }

        LinearLayout linearLayItem = (LinearLayout) convertView.findViewById(R.id.linearLayItem);
        LinearLayout linearLayHeader = (LinearLayout) convertView.findViewById(R.id.linearLayHeader);
        View mView = convertView.findViewById(R.id.mView);

        // A recycled child view still holds the item added on its previous use, so it is emptied
        // and a new item_notifications view is inflated and added on every call.
        linearLayItem.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(_context);
        View view = inflater.inflate(R.layout.item_notifications, null);
        // Only the first child of each group shows the header strip; for example, with three
        // children, index 0 shows it and indexes 1 and 2 hide it.
        if (childPosition == 0) {
            linearLayHeader.setVisibility(View.VISIBLE);
        } else {
            linearLayHeader.setVisibility(View.GONE);
        }

        TextView mTxtInstructor = (TextView) view.findViewById(R.id.txtStylist);
        TextView mTxtTime = (TextView) view.findViewById(R.id.txtTime);
        TextView mTxtLessonLength = (TextView) view.findViewById(R.id.txtService);
        TextView mTxtBook = (TextView) view.findViewById(R.id.txtBook);

        mTxtInstructor.setText(childText.getName());
        mTxtTime.setText(childText.getStart_time());
        mTxtLessonLength.setText(childText.getLesson_length());
        mTxtBook.setText("Book");

        mTxtBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is set before onClickBook so that code reached from that call
                // finds the selected entry; reversing the order would expose the previous
                // selection.
                FragmentBook.lastMinData = childText;
                notificationFragment.onClickBook();
            }
        });

        linearLayItem.addView(view);

        // The divider shows only under the last child; for a group of 4, only childPosition 3
        // makes it visible.
        if (childPosition == _listDataChild.get(_listDataHeader.get(groupPosition)).size() - 1) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_notification_group, null);
        }


        TextView mTxtDate = (TextView) convertView.findViewById(R.id.textViewDate);
        ImageView mImgArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
        View mView = convertView.findViewById(R.id.mView);

        // The arrow points up and the divider is hidden while expanded, while a collapsed group
        // shows the divider and a down arrow.
        if (isExpanded) {
            mImgArrow.setImageResource(R.drawable.arrow_up_new);
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            mImgArrow.setImageResource(R.drawable.arrow_down_new);
        }

        mTxtDate.setText(headerTitle);
        return convertView;
    }

    /**
     * Ids are plain positions, which change when the data changes, so they are reported as
     * unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
