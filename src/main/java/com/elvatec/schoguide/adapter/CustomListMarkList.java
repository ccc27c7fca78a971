/*
 * Feeds a ListView with one row per MarkModel. Each row shows the subject, marks obtained, grade,
 * maximum marks and pass marks, all taken from the caller's list. The total fields in MarkModel
 * are not shown here. The same list object stays shared with the caller, so its size and contents
 * decide what the ListView shows.
 */
package com.elvatec.schoguide.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvatec.schoguide.ModelClasses.MarkModel;
import com.elvatec.schoguide.R;

import java.util.ArrayList;

public class CustomListMarkList extends BaseAdapter {

    private Activity context;
    private ArrayList<MarkModel> marklists;

    /**
     * Only the reference is kept, so changes to marklists show up once notifyDataSetChanged is
     * called.
     */
    public CustomListMarkList(Activity context, ArrayList<MarkModel> marklists) {
        this.marklists = marklists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return marklists.size();
    }

    @Override
    public String getItem(int position) {
        // This returns the subject string for the row, not the MarkModel itself.
        return marklists.get(position).subject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new mark_listview_view and ignores any recycled view. With a null
        // root, the layout parameters on the XML root are dropped.
        View listViewItem = context.getLayoutInflater().inflate(R.layout.mark_listview_view, null, true);
        TextView textViewSubject = listViewItem.findViewById(R.id.textViewSubject);
        TextView textViewMarkObt = listViewItem.findViewById(R.id.textViewMarkObt);
        TextView textViewGrade = listViewItem.findViewById(R.id.textViewGrade);
        TextView textViewMarkMax = listViewItem.findViewById(R.id.textViewMarkMax);
        TextView textViewMarkPass = listViewItem.findViewById(R.id.textViewMarkPass);

        // The fields are strings set directly on the TextViews. An empty default shows a blank
        // cell, while a null field shows an empty view.
        MarkModel mm = marklists.get(position);
        textViewSubject.setText(mm.subject);
        textViewMarkObt.setText(mm.mark_obt);
        textViewGrade.setText(mm.grade);
        textViewMarkMax.setText(mm.mark_max);
        textViewMarkPass.setText(mm.mark_pass);
        return listViewItem;
    }
}
