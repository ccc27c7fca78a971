/*
 * Turns a list of memo models into rows for a ListView. getCount and getView read that list by
 * position, and each row shows the memo's date, subject and description on a red or green
 * background chosen by memoColor. getItem returns only the subject text, so callers that want the
 * whole memo must index the list themselves.
 */
package com.elvatec.schoguide.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatec.schoguide.ModelClasses.MemoModel;
import com.elvatec.schoguide.R;

import java.util.ArrayList;

/**
 * Adapter for memo rows. It keeps the caller's list by reference, so the caller calls
 * notifyDataSetChanged after changing it.
 */
public class CustomListMemoList extends BaseAdapter {
    /**
     * Used only to reach the layout inflater for new rows.
     */
    private Activity context;
    private ArrayList<MemoModel> memoList;

    public CustomListMemoList(Activity context, ArrayList<MemoModel> memoList) {
        this.memoList = memoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return memoList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the subject text instead of the model.
        return memoList.get(position).memoSub;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a memo's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never read. With a null parent
        // the layout's root is returned as is, and the layout params from its XML are not applied.
        View listViewItem = context.getLayoutInflater().inflate(R.layout.memo_listview_view, null, true);
        TextView textViewMemoDate = listViewItem.findViewById(R.id.textViewMemoDate);
        TextView textViewMemoSub = listViewItem.findViewById(R.id.textViewMemoSub);
        TextView textViewMemoDesc = listViewItem.findViewById(R.id.textViewMemoDesc);
        LinearLayout memoListBack = listViewItem.findViewById(R.id.memoListBack);

        // Reads by position from the shared list, so getCount must already match the list's size
        // when the ListView asks for this row.
        MemoModel memo = memoList.get(position);
        // Only memoColor 1 gives the red background. Every other value gives green.
        if (memo.memoColor == 1) {
            memoListBack.setBackgroundResource(R.drawable.curve_back_red);
        } else {
            memoListBack.setBackgroundResource(R.drawable.curve_back_green);
        }
        textViewMemoDate.setText(memo.memoDate);
        textViewMemoSub.setText(memo.memoSub);
        textViewMemoDesc.setText(memo.memoDesc);
        return listViewItem;
    }
}
