/*
 * Feeds a ListView with attendance rows from an AttendanceModel list. For each position it
 * inflates attendance_listview_view, writes the date and status into the row, and picks a red or
 * green rounded background from atd_color. The adapter reads the list that the caller passed in;
 * it neither copies nor modifies it.
 */
package com.elvatec.schoguide.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatec.schoguide.ModelClasses.AttendanceModel;
import com.elvatec.schoguide.R;

import java.util.ArrayList;

public class CustomListAttendanceList extends BaseAdapter {
    private Activity context;
    private ArrayList<AttendanceModel> attendList;

    /**
     * Only the reference is kept, so later edits to the caller's list reach this adapter. They
     * appear on screen after notifyDataSetChanged runs.
     */
    public CustomListAttendanceList(Activity context, ArrayList<AttendanceModel> attendList) {
        this.attendList = attendList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return attendList.size();
    }

    @Override
    public String getItem(int position) {
        // This returns the row's date string, not the model, so code that calls getItemAtPosition
        // receives the date.
        return attendList.get(position).atd_date;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as its id, so ids shift whenever items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is never reused. With a null
        // parent the attach flag has no effect, and the row root's XML layout parameters are not
        // applied.
        View listViewItem = context.getLayoutInflater().inflate(R.layout.attendance_listview_view, null, true);
        TextView textView_attDate = listViewItem.findViewById(R.id.textView_attDate);
        TextView textView_attStatus = listViewItem.findViewById(R.id.textView_attStatus);
        LinearLayout attendanceListBack = listViewItem.findViewById(R.id.attendanceListBack);

        AttendanceModel att = attendList.get(position);
        // Only the value 1 selects red. For example, 0, 2 or -1 all fall into the else branch and
        // draw green.
        if (att.atd_color == 1) {
            attendanceListBack.setBackgroundResource(R.drawable.curve_back_red);
        } else {
            attendanceListBack.setBackgroundResource(R.drawable.curve_back_green);
        }
        textView_attStatus.setText(att.atd_status);
        textView_attDate.setText(att.atd_date);
        return listViewItem;
    }
}
