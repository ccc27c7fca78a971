/*
 * Lists the marks of one term from a JSON object passed through init, and works out the term's
 * overall percentage. init stores the object as a string in the fragment arguments. onCreateView
 * parses it back, builds one MarkModel per entry of its "marks" array, and hands the list to
 * CustomListMarkList for the ListView. termName, term_id and formatedPerc are public fields filled
 * during onCreateView, so they hold values only after the view has been created.
 */
package com.elvatec.schoguide.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvatec.schoguide.ModelClasses.MarkModel;
import com.elvatec.schoguide.R;
import com.elvatec.schoguide.adapter.CustomListMarkList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMarkList extends Fragment {
    private static FragmentMarkList fragmentMarklist =null;

    public FragmentMarkList() {

    }
    private JSONObject termObject;
    private ListView MarklistView;
    public String termName;
    public int term_id;
    public String formatedPerc;
    SharedPreferences sharedPreferences;
    /**
     * init keeps the term in the fragment's arguments, so that a fragment that the system makes
     * again with the no-argument constructor has it too.
     */
    public static FragmentMarkList init(JSONObject terms)
    {
        FragmentMarkList termFrag = new FragmentMarkList();
        Bundle args = new Bundle();
        args.putString("term", terms.toString());
        termFrag.setArguments(args);
        return termFrag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mark_list, container, false);
        MarklistView = rootView.findViewById(R.id.markList_listview);

        try {
            // Only init sets the arguments, so the fragment must have been made through init.
            termObject = new JSONObject(getArguments().getString("term"));
            JSONArray markArray = termObject.getJSONArray("marks");
            ArrayList<MarkModel> marklist = new ArrayList<>();
            term_id = termObject.getInt("term_id");
            float markObtTotal = 0;
            float markMaxTotal = 0;
            // Each entry needs all five string fields. One missing field throws JSONException,
            // which skips the remaining setup and leaves the list without an adapter. mark_obt and
            // mark_max must also parse as numbers, because Float.parseFloat throws
            // NumberFormatException, which is not a JSONException.
            for (int i = 0; i < markArray.length(); i++) {
                JSONObject markObj = markArray.getJSONObject(i);
                MarkModel mark = new MarkModel();
                mark.subject = markObj.getString("sub_name");
                mark.mark_obt = markObj.getString("mark_obt");
                mark.grade = markObj.getString("grade");
                mark.mark_max = markObj.getString("mark_max");
                mark.mark_pass =markObj.getString("mark_pass");
                markObtTotal += Float.parseFloat(mark.mark_obt);
                markMaxTotal += Float.parseFloat(mark.mark_max);
                marklist.add(mark);
            }
            // This is the percentage of the summed marks, not an average of per-subject
            // percentages. For example, 45/50 and 30/50 give 75/100 = 75.0. With an empty "marks"
            // array both totals are 0, and 0f/0f yields NaN.
            float markTotalPercentage = (markObtTotal / markMaxTotal) * 100;
            // Read after the loop, so a failure inside the loop leaves termName null.
            termName = termObject.getString("term_name");
            // Two decimals in the default locale, so 75.0 becomes "75.00", and some locales use a
            // comma as the separator.
            formatedPerc = String.format("%.2f",markTotalPercentage);
            CustomListMarkList listAdapter = new CustomListMarkList(getActivity(),marklist);
            MarklistView.setAdapter(listAdapter);
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentMarklist = null;
    }
}
