/*
 * Requests the notifications once from onCreate with a POST to school_url plus "/notifications",
 * sending the stored token. Gson maps the reply onto NotificationModel objects, and each one
 * becomes a three-line text row for a plain ArrayAdapter, in the order received. The preferences
 * field is assigned first in onCreate because both the URL and getParams depend on it.
 */
package com.elvatec.schoguide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvatec.schoguide.ModelClasses.NotificationModel;
import com.elvatec.schoguide.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the title, message and date of each notification.
 */
public class NotificationActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        sharedPreferences = getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Notifications");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.notificationListView);
        // Called last, after listView is found, because the response listener sets its adapter.
        callNotifications();
    }

    private void callNotifications() {
        String schoolURL = sharedPreferences.getString("school_url", null);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                schoolURL + "/notifications",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The anonymous TypeToken subclass carries the full
                        // List<NotificationModel> type to Gson, which a class literal could not
                        // do.
                        Type notificationListType = new TypeToken<List<NotificationModel>>() {
                        }.getType();
                        try {
                            // Gson errors, and a reply that yields no list at all, end in the
                            // broad catch below. No adapter is then set and the list stays empty.
                            // An empty JSON array gives an empty list.
                            List<NotificationModel> notifications = new Gson().fromJson(response, notificationListType);
                            List<String> rows = new ArrayList<>();
                            for (NotificationModel notification : notifications) {
                                // Example: title "Holiday", message "School closed" and date
                                // "Monday" give a row of those three lines, in that order.
                                rows.add(notification.getTitle() + "\n" + notification.getMessage() + "\n" + notification.getDate());
                            }
                            listView.setAdapter(new ArrayAdapter<>(NotificationActivity.this, android.R.layout.simple_list_item_1, rows));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shown for any Volley error, server error statuses included.
                        Toast.makeText(NotificationActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley reads this map when it writes the form-encoded POST body.
                params.put("token", sharedPreferences.getString("TOKEN", null));
                return params;
            }
        };
        Utils.getRequestQueue(NotificationActivity.this).add(stringRequest);
    }
}
