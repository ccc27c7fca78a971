package com.elvatec.schoguide.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Utils {
    private static final String TAG = "SchoGuide";

    public static void MakeLog(String message) {
        Log.d(TAG, message);
    }

    public static void MakeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
