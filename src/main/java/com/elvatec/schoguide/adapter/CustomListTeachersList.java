/*
 * Feeds a ListView with teacher rows from the caller's TeachersModel list. Each position inflates
 * teachers_listview_view and fills it with the teacher's name, phone and email. getItem returns
 * the name, and the item id is the position.
 */
package com.elvatec.schoguide.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvatec.schoguide.ModelClasses.TeachersModel;
import com.elvatec.schoguide.R;

import java.util.ArrayList;

public class CustomListTeachersList extends BaseAdapter {
    private Activity context;
    private ArrayList<TeachersModel> teachersModel;

    /**
     * Only the caller's list reference is stored, so the adapter follows that list's size and
     * contents.
     */
    public CustomListTeachersList(Activity context, ArrayList<TeachersModel> teachersModel) {
        this.teachersModel = teachersModel;
        this.context = context;
    }

    @Override
    public int getCount() {
        return teachersModel.size();
    }

    @Override
    public String getItem(int position) {
        // Code that calls getItemAtPosition receives this name string rather than the model.
        return teachersModel.get(position).teachers_name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // The rowView argument is never reused: a new row is inflated each time. Because the root
        // is null, the XML layout parameters of the row root are discarded.
        View listViewItem = context.getLayoutInflater().inflate(R.layout.teachers_listview_view, null, true);

        TextView textViewTeachers_name = listViewItem.findViewById(R.id.textViewTeachers_name);
        TextView textViewTeachers_phone = listViewItem.findViewById(R.id.textViewTeachers_phone);
        TextView textViewTeachers_email = listViewItem.findViewById(R.id.textViewTeachers_email);

        // A position outside 0 to size-1 throws IndexOutOfBoundsException here, but getCount keeps
        // ListView requests within that range.
        TeachersModel tm = teachersModel.get(position);
        textViewTeachers_name.setText(tm.teachers_name);
        textViewTeachers_phone.setText(tm.teachers_phone);
        textViewTeachers_email.setText(tm.teachers_email);

        return listViewItem;
    }
}
