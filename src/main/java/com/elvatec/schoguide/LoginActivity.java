/*
 * Checks the two fields in login, then POSTs them as form parameters to the stored school URL plus
 * "/login". If the reply's message is "success", the returned token is saved to the preferences
 * and HomeActivity replaces this screen. Any other reply, or one that is not JSON, shows the
 * invalid-credentials toast, and a Volley failure shows the connection message instead.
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
import com.elvatec.schoguide.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the user name and password, checks them with the school's server and, on success, stores
 * the token and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private EditText editTextUsername;
    private EditText editTextPassword;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);
        // Opened here because login both reads the school URL from this file and writes the token
        // into it.
        sharedPreferences = getSharedPreferences(SchoolSetActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * The View parameter is unused. Each call queues a new request and reads the fields fresh.
     */
    public void login(View view) {
        // Only the user name is trimmed. A name made only of spaces counts as empty, while spaces
        // in the password are kept and sent.
        final String username = editTextUsername.getText().toString().trim();
        final String password = editTextPassword.getText().toString();

        if (username.equals("")) {
            editTextUsername.setError("Username is required!");
            return;
        }
        if (password.equals("")) {
            editTextPassword.setError("Password is required!");
            return;
        }

        // If no school URL was stored, the request goes to the default host given here.
        String LOGIN_URL = sharedPreferences.getString(StudentModel.schoolURL, "http://localhost") + "/login";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Utils.MakeLog(response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing message or token key throws JSONException and lands in the catch,
                    // which shows the same toast as a wrong password.
                    if (jsonObject.getString("message").equals("success")) {
                        SharedPreferences.Editor prefEdit = sharedPreferences.edit();
                        prefEdit.putString(StudentModel.token, jsonObject.getString("token"));
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so HomeActivity can read the token right away.
                        prefEdit.apply();
                        // Finishing before starting HomeActivity keeps the login screen out of the
                        // back stack, so pressing Back on the home screen does not return here.
                        finish();
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    } else {
                        Utils.MakeToast(LoginActivity.this, "Invalid Username or Password");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.MakeToast(LoginActivity.this, "Invalid Username or Password");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put(KEY_USERNAME, username);
                map.put(KEY_PASSWORD, password);
                return map;
            }
        };
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
