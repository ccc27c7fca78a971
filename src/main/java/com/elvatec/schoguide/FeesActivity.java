/*
 * Requests the fee list once from onCreate with a POST to school_url plus "/fees", passing the
 * stored token, and shows each JSON object as one two-line text row in a plain ArrayAdapter. No
 * model class is involved: the rows are built straight from the JSON strings, in the order the
 * server sends them.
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
import com.elvatec.schoguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists each fee of the student with its amount and status.
 */
public class FeesActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        // Both school_url and TOKEN are read from these preferences, so they must be opened before
        // callFees runs.
        sharedPreferences = getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Fees");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.feesListView);
        callFees();
    }

    private void callFees() {
        String schoolURL = sharedPreferences.getString("school_url", null);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                schoolURL + "/fees",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the reply is not a JSON array, or any element lacks fee_name,
                            // fee_amount or fee_status, JSONException stops the loop. No adapter
                            // is then set and the list stays empty. An empty array gives an empty
                            // list.
                            JSONArray jsonArray = new JSONArray(response);
                            List<String> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject fee = jsonArray.getJSONObject(i);
                                // Example:
                                // {"fee_name":"Tuition","fee_amount":"500","fee_status":"Paid"}
                                // becomes the row "Tuition" over "500 - Paid". getString also
                                // turns a numeric amount into its text.
                                rows.add(fee.getString("fee_name") + "\n" + fee.getString("fee_amount") + " - " + fee.getString("fee_status"));
                            }
                            listView.setAdapter(new ArrayAdapter<>(FeesActivity.this, android.R.layout.simple_list_item_1, rows));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure shows this same message, including an error status
                        // from the server.
                        Toast.makeText(FeesActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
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
        Utils.getRequestQueue(FeesActivity.this).add(stringRequest);
    }
}
