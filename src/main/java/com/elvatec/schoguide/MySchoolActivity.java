/*
 * Shows the student's school: name, website, phone, mail, logo and a map marker. onCreate reads
 * the school code from "STUDENT_PROFILE", posts it to the server's /schoolDetails endpoint, and
 * meanwhile shows any details already cached in "SCHOOL_PROFILE". A reply is saved into that
 * cache, both field by field and as one Gson string of the whole SchoolInfo. setFromPreference
 * then redraws the screen from that string, and mapReadyCallBack places the marker once the map is
 * ready. A menu item logs out through SessionManager.
 */
package com.elvatec.schoguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvatec.schoguide.ModelClasses.SchoolInfo;
import com.elvatec.schoguide.ModelClasses.SchoolModel;
import com.elvatec.schoguide.utils.SessionManager;
import com.elvatec.schoguide.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySchoolActivity extends AppCompatActivity {
    ImageView CallButton;
    ImageView imageView;
    TextView website;
    TextView phone;
    TextView mail;
    TextView name;
    /**
     * Holds the school code that SchoolSetActivity stores under "school_code".
     */
    public static final String STUD_PROFILE_PREFERENCE = "STUDENT_PROFILE";
    /**
     * Cache of the last school details received from the server.
     */
    public static final String SCHOOL_PROFILE_PREFERENCE = "SCHOOL_PROFILE";
    /**
     * Form parameter name for the code; SchoolSetActivity posts it under the same name.
     */
    public static final String KEY_SCHOOL_CODE = "schoolCode";
    String schoolCode;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedprefSchool;
    private SchoolInfo schoolInfo;
    /**
     * Links the item added in onCreateOptionsMenu to the check in onOptionsItemSelected.
     */
    private static final int MenuItem_LogoutId=18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("My SchoolInfo");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        sharedPreferences = getSharedPreferences(STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);
        sharedprefSchool = getSharedPreferences(SCHOOL_PROFILE_PREFERENCE, Context.MODE_PRIVATE);
        // Empty when no school has been set; the request below is still sent with that empty code.
        schoolCode = sharedPreferences.getString("school_code", "");

        // Volley delivers the reply later on the main thread, so any cached details below are
        // shown before fresh ones.
        callMySchool();

        // school_name serves as the sign that a reply was cached, because it is written in the
        // same edit as the Gson string that setFromPreference reads.
        if (!sharedprefSchool.getString("school_name", "").equals(""))
            setFromPreference();

        // Bound here as well, for a tap before any details have been shown.
        phone = findViewById(R.id.phonetxt);
        CallButton = findViewById(R.id.callButton);
        CallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a tel URI from whatever the phone view currently holds, so before any
                // details arrive the layout's own text is used.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel://" + phone.getText().toString().trim())));
            }
        });
    }


    /**
     * Volley calls getParams when it sends the request, posting the code as a form field. The
     * reply is parsed as a JSON array of SchoolInfo, and only its first element is used.
     */
    private void callMySchool() {
        String url = getString(R.string.appHost) + "/schoolDetails";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that comes after the screen has closed is dropped.
                if (isDestroyed())
                    return;
                // The anonymous subclass captures the generic type List<SchoolInfo>, which Gson
                // needs to build a typed list.
                Type token = new TypeToken<List<SchoolInfo>>() {
                }.getType();
                try {
                    List<SchoolInfo> schoolList = new Gson().fromJson(response, token);
                    // An empty reply, as for an unknown code, leaves any cached details on screen.
                    if (schoolList == null || schoolList.isEmpty())
                        return;
                    SchoolInfo schoolInfo = schoolList.get(0);
                    SharedPreferences.Editor editor = sharedprefSchool.edit();
                    editor.putString("school_name", schoolInfo.SchoolName);
                    editor.putString("school_addr1", schoolInfo.SchoolAddress1);
                    editor.putString("school_addr2", schoolInfo.SchoolAddress2);
                    editor.putString("school_addr3", schoolInfo.SchoolAddress3);
                    editor.putString("school_url", schoolInfo.SchoolWeb);
                    editor.putString(SchoolModel.SCHOOL_LOGO, schoolInfo.SchoolLogo);
                    editor.putString("school_mail", schoolInfo.SchoolMail);
                    editor.putString("school_phone", schoolInfo.SchoolPhone);
                    // Keyed by the class's full name, the same key setFromPreference reads back.
                    editor.putString(SchoolInfo.class.getName(), new Gson().toJson(schoolInfo));
                    // apply updates the in-memory preferences at once, so setFromPreference right
                    // after it already sees the new values.
                    editor.apply();
                    setFromPreference();

                } catch (JsonSyntaxException e) {
                    // A reply with the wrong shape is only printed, and the screen keeps what it
                    // showed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MySchoolActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(KEY_SCHOOL_CODE, schoolCode);
                return map;
            }
        };
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the views from the cached Gson string rather than from the reply object, so cached and
     * fresh data follow one path. Callers reach it only after a reply has been stored, so the key
     * is expected to be present.
     */
    private void setFromPreference() {
        name = findViewById(R.id.name);
        mail = findViewById(R.id.email);
        phone = findViewById(R.id.phonetxt);
        website = findViewById(R.id.website);
        imageView = findViewById(R.id.logo_pic);

        String json = sharedprefSchool.getString(SchoolInfo.class.getName(), "SchoolInfo");
        schoolInfo = new Gson().fromJson(json, SchoolInfo.class);
        try {
            // Coordinates arrive as strings. A null or non-numeric value throws here, the map step
            // is skipped, and the text fields below are still filled.
            schoollatlong = new LatLng(Double.parseDouble(schoolInfo.Lattitude), Double.parseDouble(schoolInfo.Longitude));
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.school_map_fragment);
            mapView = mapFragment.getView();
            // The callback may run later and reads schoollatlong and schoolInfo from the fields,
            // so it uses the values of the latest call.
            mapFragment.getMapAsync(mapReadyCallBack);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The logo comes as a path and is prefixed with the same host as the API.
        Glide.with(this).load(getString(R.string.appHost) + schoolInfo.SchoolLogo).into(imageView);
        name.setText(schoolInfo.SchoolName);
        website.setText(schoolInfo.SchoolWeb);
        phone.setText(schoolInfo.SchoolPhone);
        mail.setText(schoolInfo.SchoolMail);
    }

    private LatLng schoollatlong;
    private View mapView;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;

    /**
     * Adds one marker titled with the school name and moves the camera there at zoom level 15,
     * which shows streets.
     */
    private OnMapReadyCallback mapReadyCallBack = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            // Stays null until a setFromPreference call has parsed both coordinates.
            if (schoollatlong != null) {

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(schoollatlong)
                        .title(schoolInfo.SchoolName);

                mMap.addMarker(markerOptions);

                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(schoollatlong, 15));
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem logOut = menu.add(Menu.NONE, MenuItem_LogoutId, Menu.NONE, "Logout");

        logOut.setIcon(R.drawable.log_out);

        // Kept in the action bar as an icon rather than in the overflow menu.
        logOut.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        if(item.getItemId()== MenuItem_LogoutId) {
            // finish only schedules the close, so the logout below still runs with this activity
            // as its context.
            finish();
            SessionManager manager = new SessionManager(this);
            manager.logoutUser();
            return true;
        }
            return super.onOptionsItemSelected(item);




    }
}
