/*
 * Shows the student's name and address, read from the "STUDENT_PROFILE" preferences, in the view
 * that onCreateView inflates. getInstance hands out one shared instance kept in a static field.
 * onDestroy clears that field, so the next getInstance call makes a new fragment.
 */
package com.elvatec.schoguide.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatec.schoguide.R;

public class FragmentAttendance extends Fragment {
    private SharedPreferences sharedPreferences;
    private static FragmentAttendance fragmentAttendance = null;

    public FragmentAttendance() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        updateText(rootView);
        return rootView;
    }

    /**
     * The root must be a view inflated from fragment_attendance, because both text views are
     * looked up in it. The fragment must be attached to an activity to reach the preferences. A
     * key that was never stored shows the literal text "NULL".
     */
    public void updateText(View rootView) {
        TextView textViewStudName1 = rootView.findViewById(R.id.textViewStudName1);
        TextView textViewStudAdd = rootView.findViewById(R.id.textViewStudAdd);

        sharedPreferences = getActivity().getSharedPreferences("STUDENT_PROFILE", Context.MODE_PRIVATE);

        String studName = sharedPreferences.getString("STUDENT_NAME", "NULL");
        String studAdd1 = sharedPreferences.getString("ADDRESS_STUDENT","NULL");

        textViewStudName1.setText(studName);
        textViewStudAdd.setText(studAdd1);
    }

    /**
     * Returns the same object on every call until onDestroy resets the static field.
     */
    public static FragmentAttendance getInstance() {
        if(fragmentAttendance == null) {
            fragmentAttendance = new FragmentAttendance();
        }
        return fragmentAttendance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentAttendance = null;
    }
}
