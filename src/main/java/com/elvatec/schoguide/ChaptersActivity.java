/*
 * Fetches the chapter list once from onCreate with a POST to school_url plus "/chapters", sending
 * the stored token. Gson turns the reply into PDFModel objects. Their pdf_file paths become the
 * list rows, and the same list backs the click handler, so a row's position picks the matching
 * chapter. A tap appends that path to school_url and hands the result to whatever app handles
 * ACTION_VIEW for it.
 */
package com.elvatec.schoguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.elvatec.schoguide.ModelClasses.PDFModel;
import com.elvatec.schoguide.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the chapter files; a tap opens the file, a path under school_url, in a viewer app.
 */
public class ChaptersActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        // Preferences are opened under GalleryActivity's constant name. This one instance later
        // supplies both school_url and TOKEN, so it is assigned before callChapters runs.
        sharedPreferences = getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Chapters");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.chaptersListView);
        callChapters();
    }

    private void callChapters() {
        // Final because the response listener and the click listener both capture it and use it
        // long after this method returns.
        final String schoolURL = sharedPreferences.getString("school_url", null);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                schoolURL + "/chapters",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The anonymous TypeToken subclass keeps the generic List<PDFModel> type
                        // that Gson needs; a plain class literal would lose the element type.
                        Type pdfListType = new TypeToken<List<PDFModel>>() {
                        }.getType();
                        // Catching Exception rather than JSONException also covers Gson parse
                        // errors and a reply that yields no list. In each of these cases no
                        // adapter is set and the screen stays empty.
                        try {
                            final List<PDFModel> chapters = new Gson().fromJson(response, pdfListType);
                            List<String> rows = new ArrayList<>();
                            for (PDFModel chapter : chapters) {
                                rows.add(chapter.pdf_file);
                            }
                            listView.setAdapter(new ArrayAdapter<>(ChaptersActivity.this, android.R.layout.simple_list_item_1, rows));
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Example: a pdf_file of "/docs/Unit 1.pdf" becomes the school
                                    // URL followed by "/docs/Unit%201.pdf". Only spaces are
                                    // encoded, so every other character reaches Uri.parse
                                    // unchanged.
                                    String pdfUrl = schoolURL + chapters.get(position).pdf_file;
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl.replaceAll(" ", "%20"))));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ChaptersActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", sharedPreferences.getString("TOKEN", null));
                return params;
            }
        };
        Utils.getRequestQueue(ChaptersActivity.this).add(stringRequest);
    }
}
