package com.elvatec.schoguide.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Utils {
    private static final String TAG = "SchoGuide";
    private static RequestQueue requestQueue;

    public static void MakeLog(String message) {
        Log.d(TAG, message);
    }

    public static void MakeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The app's one request queue. Its threads live as long as the app, so screens that are
     * opened again and again start no more of them.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
