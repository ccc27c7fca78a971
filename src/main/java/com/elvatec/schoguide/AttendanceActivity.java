/*
 * Builds the screen in onCreate, then fetches the attendance list once with a POST to the stored
 * school_url plus "/attendance", sending the stored TOKEN as a form parameter. Volley hands the
 * reply to the listener, which turns each JSON object into an AttendanceModel and gives the whole
 * list to CustomListAttendanceList for the ListView. The callbacks share the sharedPreferences and
 * listView fields, so both must be assigned before callAttendance runs.
 */
package com.elvatec.schoguide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvatec.schoguide.ModelClasses.AttendanceModel;
import com.elvatec.schoguide.adapter.CustomListAttendanceList;
import com.elvatec.schoguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the student's attendance days, the absent ones in red.
 */
public class AttendanceActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.setTitle("Attendance");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.attendanceListView);
        // Must be opened before callAttendance, which reads both the URL and the token from these
        // preferences. If school_url was never stored, getString returns null and the request URL
        // then starts with the text null.
        sharedPreferences = getSharedPreferences("STUDENT_PROFILE",MODE_PRIVATE);

        callAttendance();
    }

    private void callAttendance() {
        String ATTENDANCE_URL = sharedPreferences.getString("school_url", null) + "/attendance";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ATTENDANCE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the reply is not a JSON array, or an element lacks atd_date or
                            // atd_status, JSONException drops the whole list, only a stack trace
                            // is printed, and the ListView stays empty. An empty array gives an
                            // empty list.
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<AttendanceModel> attendList = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject myobj = jsonArray.getJSONObject(i);
                                AttendanceModel att = new AttendanceModel();
                                att.atd_date = myobj.getString("atd_date");
                                att.atd_status = myobj.getString("atd_status");
                                // The match is exact and case-sensitive, so "absent" or " Absent"
                                // leaves atd_color unset.
                                if (att.atd_status.equals("Absent")) {
                                    att.atd_color = 1;
                                }
                                attendList.add(att);
                            }
                            // Volley calls this listener on the main thread, so the adapter can be
                            // set here directly.
                            listView.setAdapter(new CustomListAttendanceList(AttendanceActivity.this,attendList));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AttendanceActivity.this,"Please check your internet connection",Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                // Volley asks for these parameters when it writes the form-encoded POST body. The
                // token is whatever was saved under TOKEN.
                params.put("token",sharedPreferences.getString("TOKEN",null));
                return params;
            }
        };

        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
