/*
 * Lists every teacher stored as a JSON array string under "TEACHERS_LIST" in the "STUDENT_PROFILE"
 * preferences. onCreateView parses the array into TeachersModel objects and passes them to
 * CustomListTeachersList, which feeds the ListView. getInstance keeps a single static instance,
 * and onDestroy clears it.
 */
package com.elvatec.schoguide.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvatec.schoguide.ModelClasses.TeachersModel;
import com.elvatec.schoguide.R;
import com.elvatec.schoguide.adapter.CustomListTeachersList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTeachers extends Fragment {
    private static FragmentTeachers fragmentTeachers = null;

    public FragmentTeachers() {

    }

    private ListView teachersListView;
    SharedPreferences sharedPreferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teachers, container, false);
        sharedPreferences = getActivity().getSharedPreferences("STUDENT_PROFILE", Context.MODE_PRIVATE);
        // When the key is absent, the default "NULL" is not a JSON array, so the JSONArray
        // constructor throws. The exception is printed and the list gets no adapter, which leaves
        // it empty.
        String teachersFragString = sharedPreferences.getString("TEACHERS_LIST","NULL");
        teachersListView = rootView.findViewById(R.id.teachers_listview);
        try{
            JSONArray teachArray = new JSONArray(teachersFragString);
            ArrayList<TeachersModel> teachersModels = new ArrayList<>();
            // Each entry needs teach_name, teach_phone and teach_email. A single missing field
            // aborts the whole list, not just that entry, because the catch is outside the loop.
            for(int i=0;i<teachArray.length();i++)
            {
                JSONObject teachObj = teachArray.getJSONObject(i);
                TeachersModel teacher = new TeachersModel();
                teacher.teachers_name = teachObj.getString("teach_name");
                teacher.teachers_phone = teachObj.getString("teach_phone");
                teacher.teachers_email =teachObj.getString("teach_email");
                teachersModels.add(teacher);
            }
            CustomListTeachersList listAdapter = new CustomListTeachersList(getActivity(), teachersModels);
            teachersListView.setAdapter(listAdapter);
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Returns the same object until onDestroy resets the static field.
     */
    public static FragmentTeachers getInstance() {
        if(fragmentTeachers == null) {
            fragmentTeachers =new FragmentTeachers();
        }
        return fragmentTeachers;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentTeachers = null;
    }
}
