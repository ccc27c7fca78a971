package com.elvatec.schoguide.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvatec.schoguide.SchoolSetActivity;

/**
 * Keeps whether a school has been set, and sends the user to SchoolSetActivity when it has not.
 */
public class SessionManager {
    private static final String SESSION_PREFERENCE = "SESSION";
    private static final String IS_SCHOOL_SET = "IS_SCHOOL_SET";
    private static final String KEY_SCHOOL_CODE = "school_code";
    private Context context;
    private SharedPreferences sharedPreferences;

    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE, Context.MODE_PRIVATE);
    }

    public void createSchoolSession(String schoolCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_SCHOOL_SET, true);
        editor.putString(KEY_SCHOOL_CODE, schoolCode);
        editor.apply();
    }

    /**
     * Returns false, and opens SchoolSetActivity, when no school has been set.
     */
    public boolean checkSchoolSet() {
        if (sharedPreferences.getBoolean(IS_SCHOOL_SET, false))
            return true;
        openSchoolSet();
        return false;
    }

    /**
     * Forgets the session and the cached student and school profiles, then asks for the school
     * code again.
     */
    public void logoutUser() {
        sharedPreferences.edit().clear().apply();
        context.getSharedPreferences("STUDENT_PROFILE", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("SCHOOL_PROFILE", Context.MODE_PRIVATE).edit().clear().apply();
        openSchoolSet();
    }

    private void openSchoolSet() {
        Intent intent = new Intent(context, SchoolSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
