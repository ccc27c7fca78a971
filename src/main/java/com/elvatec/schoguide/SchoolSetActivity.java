/*
 * Lets the user enter a school code and checks it with the server before login. toMenu takes the
 * clicked View and posts the code to the URL in the schoolSet string resource. On a "success"
 * message it stores the code and the school's logo, URL, place and name in "STUDENT_PROFILE",
 * opens a school session through SessionManager, and moves on to LoginActivity. A "failure"
 * message or an unparsable reply shows an invalid-code toast, and a network error shows a
 * connection toast.
 */
package com.elvatec.schoguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvatec.schoguide.ModelClasses.StudentModel;
import com.elvatec.schoguide.utils.SessionManager;
import com.elvatec.schoguide.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSetActivity extends AppCompatActivity {
    private EditText schoolSetText;
    /**
     * Same preferences file that MySchoolActivity later reads "school_code" from.
     */
    public static final String STUD_PROFILE_PREFERENCE = "STUDENT_PROFILE";
    public static final String KEY_SCHOOL_CODE = "schoolCode";
    private SharedPreferences sharedPreferences;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_set);
        schoolSetText = findViewById(R.id.editTextSchoolCode);
        sharedPreferences = getSharedPreferences(STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);

        // SessionManager
        session = new SessionManager(getApplicationContext());
    }

    public void toMenu(View view) {
        // Read once at click time and final, so the code sent and the code stored are the same
        // untrimmed text, even if it is empty.
        final String schoolCode = schoolSetText.getText().toString();

        String SCHOOL_SET_URL = getResources().getString(R.string.schoolSet);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SCHOOL_SET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Logs the raw reply before parsing, so even a malformed reply is recorded.
                    Utils.MakeLog(response);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // Any message other than "success" or "failure" is ignored and gives no
                    // feedback.
                    if (message.equals("success")) {
                        SharedPreferences.Editor prefEdit = sharedPreferences.edit();
                        prefEdit.putString("school_code", schoolCode);
                        // Every field must be present in the success reply. A missing one throws
                        // before apply, so nothing is stored, no session is opened, and the
                        // invalid-code toast appears.
                        prefEdit.putString(StudentModel.SCHOOL_LOGO, jsonObject.getString("school_logo"));
                        prefEdit.putString("school_url", jsonObject.getString("school_url"));
                        prefEdit.putString("school_place", jsonObject.getString("school_place"));
                        prefEdit.putString("school_name", jsonObject.getString("school_name"));
                        prefEdit.apply();
                        // The preferences are applied before the session and the move to login, so
                        // the next screens can read the school code.
                        session.createSchoolSession(schoolCode);
                        openProfile();
                    } else if (message.equals("failure")) {
                        Utils.MakeToast(SchoolSetActivity.this, "Invalid SchoolInfo Code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.MakeToast(SchoolSetActivity.this, "Invalid SchoolInfo Code");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SchoolSetActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the POST form body and rebuilt on each send, always with the captured
                // code.
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_CODE, schoolCode);
                return map;
            }
        };
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

   /**
    * Finishing first keeps this screen off the back stack beneath the login screen.
    */
   private void openProfile() {
        finish();
        Intent intent = new Intent(SchoolSetActivity.this, LoginActivity.class);
        startActivity(intent);
    }

}
