/*
 * Shows the school's event galleries in a two-column grid and opens the detail screen for the
 * tapped one. onCreate opens the student-profile preferences and wires the grid to an adapter that
 * reports taps to the listener field. Only then does it call callGallery, whose reply needs that
 * adapter. callGallery posts the stored token to school_url + "/galleries" and hands the
 * Gson-parsed list to the adapter. A parse failure is only printed, and a network failure shows a
 * toast.
 */
package com.elvatec.schoguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvatec.schoguide.ModelClasses.EventMainModel;
import com.elvatec.schoguide.adapter.MyGalleryRecyclerViewAdapter;
import com.elvatec.schoguide.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends AppCompatActivity {

    /**
     * DriverReportActivity and GalleryDetailActivity open the same file through this constant, and
     * HomeActivity uses the literal "STUDENT_PROFILE", so this value must stay equal to that
     * literal for all of them to share school_url and TOKEN.
     */
    public static final String STUD_PROFILE_PREFERENCE = "STUDENT_PROFILE";
    private SharedPreferences sharedPreferences;

    private MyGalleryRecyclerViewAdapter adapter;

    /**
     * GalleryDetailActivity reads this extra with getStringExtra, which returns null unless the id
     * was stored as a String.
     */
    private MyGalleryRecyclerViewAdapter.OnGalleryInteractionListener listener = new MyGalleryRecyclerViewAdapter.OnGalleryInteractionListener() {
        @Override
        public void onGalleryClicked(EventMainModel item) {

            Intent intent = new Intent(GalleryActivity.this, GalleryDetailActivity.class);
            intent.putExtra("EventID", item.getEvtGalID());
            startActivity(intent);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        sharedPreferences = getSharedPreferences(STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Gallery");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.galleryrecycleView);
        // The grid shows two gallery items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MyGalleryRecyclerViewAdapter(this, listener);
        recyclerView.setAdapter(adapter);
        
        // This is called last so that the adapter field is already set when the asynchronous reply
        // calls setData.
        callGallery();
    }

    private void callGallery() {

        String schoolURL = sharedPreferences.getString("school_url", null);
        String GALLERYLIST_URL=schoolURL+"/galleries";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                GALLERYLIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The TypeToken captures the generic List<EventMainModel> type, which a
                        // plain class literal cannot express because of erasure.
                        Type eventListType = new TypeToken<List<EventMainModel>>() {
                        }.getType();

                        try {
                            // A body that is not a JSON array of gallery objects throws, the catch
                            // below only prints the stack trace, and the grid keeps whatever it
                            // showed before.
                            List<EventMainModel> eventList = new Gson().fromJson(response, eventListType);
                            adapter.setData(eventList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, including an HTTP error status, gets the same
                        // connectivity message.
                        Toast.makeText(GalleryActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // The token is the only form field this request sends.
                params.put("token", sharedPreferences.getString("TOKEN", null));
                return params;
            }
        };
        Utils.getRequestQueue(GalleryActivity.this).add(stringRequest);
    }

    /**
     * This opens HomeActivity with a plain intent and does not finish this screen.
     */
    public void toHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }
}
