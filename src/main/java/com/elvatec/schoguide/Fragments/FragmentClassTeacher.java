/*
 * Shows the class teacher's name, phone and email, read from the "STUDENT_PROFILE" preferences, in
 * the view that onCreateView inflates. getInstance keeps one shared instance in a static field,
 * and onDestroy clears it so a later call builds a fresh fragment.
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

public class FragmentClassTeacher extends Fragment {
    private SharedPreferences sharedPreferences;
    private static FragmentClassTeacher fragmentClassTeacher = null;

    public FragmentClassTeacher() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_class_teacher, container, false);
        updateText(rootView);
        return rootView;
    }

    /**
     * The root must come from fragment_class_teacher, since all three text views are looked up in
     * it. getActivity() must be non-null, so this only works while the fragment is attached. Each
     * value falls back to the text "NULL" when its CTEACHER_ key has not been stored.
     */
    public void updateText(View rootView) {
        TextView cTeachName = rootView.findViewById(R.id.textViewCTeachName);
        TextView cTeachPhone = rootView.findViewById(R.id.textViewCTeachPhone);
        TextView cTeachEmail = rootView.findViewById(R.id.textViewCTeachEmail);

        sharedPreferences = getActivity().getSharedPreferences("STUDENT_PROFILE", Context.MODE_PRIVATE);

        String cTeacherName = sharedPreferences.getString("CTEACHER_NAME","NULL");
        String cTeacherPhone = sharedPreferences.getString("CTEACHER_PHONE","NULL");
        String cTeacherEmail = sharedPreferences.getString("CTEACHER_EMAIL", "NULL");

        cTeachName.setText(cTeacherName);
        cTeachPhone.setText(cTeacherPhone);
        cTeachEmail.setText(cTeacherEmail);
    }
    /**
     * Created lazily on first use. The same instance is returned until onDestroy sets the field
     * back to null.
     */
    public static FragmentClassTeacher getInstance() {
        if(fragmentClassTeacher == null) {
            fragmentClassTeacher = new FragmentClassTeacher();
        }

        return fragmentClassTeacher;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentClassTeacher = null;
    }


}
