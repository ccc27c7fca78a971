/*
 * Tracks a student's school bus on a Google map and fills a bottom sheet with vehicle, driver,
 * route and fee details. onCreate asks for location permission, starts the map load and sends two
 * requests: one to the school server for the student's transport record, and one to the tracking
 * service for an account snapshot. The transport record sets vehicleID. While the activity is
 * resumed, a Timer polls the tracking service every 10 seconds for that vehicle's position. Each
 * result places or moves a rotating bus marker, recentres the camera and updates a "last seen"
 * label. Map, marker and polling state are kept in shared fields.
 */
package com.elvatec.schoguide;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.elvatec.schoguide.ModelClasses.VehicleModel;
import com.elvatec.schoguide.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTrackActivity extends AppCompatActivity {

    /**
     * Set only when the async map callback runs; later marker and camera calls depend on it.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Created on the first location result and then moved and rotated on later ones.
     */
    private Marker busmarker;
    private View mapView;
    /**
     * Starts as the empty string so the polling task skips requests until the transport response
     * supplies an ID.
     */
    private String vehicleID = "";
    private static final String TAG = "BusTrackLog";
    /**
     * Last position received from the tracking service, kept as the target for the marker
     * animation.
     */
    private LatLng currentLatlng;

    private SharedPreferences sharedPreferences;

    private TextView textViewLastSeen;

    private static final String BUSTRACK_URL="http://app.avlview.com/api/";

    /**
     * Holds the first entry of the account snapshot from loadActiveBusData.
     */
    private JSONObject vehicle;

    private VehicleModel vehicleObject;

    private Timer timer;

    /**
     * Tells whether the bus marker exists yet; it switches location handling from first placement
     * to animated movement.
     */
    boolean markerAdded = false;

    private OnMapReadyCallback mapReadyCallBack = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // The map reference is stored before the permission check, so the map is usable even
            // when location permission is refused; only the blue my-location layer depends on the
            // grant.
            mMap = googleMap;
            if (checkLocationPermission()) {
                googleMap.setMyLocationEnabled(true);
            }

        }
    };

    private void loadStudentTransitData() {
        // Falls back to a localhost base when no school URL is saved, then appends "/transport".
        String TRANSPORT_URL = sharedPreferences.getString("school_url", "http://localhost")+"/transport";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, TRANSPORT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+ response);
                        Gson gson = new Gson();
                        // Gson maps the whole body onto VehicleModel; the vehicle ID copied from
                        // it is what the polling timer checks.
                        VehicleModel vehicleModel = gson.fromJson(response,VehicleModel.class);
                        vehicleID = vehicleModel.getVehID();
                        vehicleObject = vehicleModel;
                        // Runs on the response thread, so the bottom-sheet views can be updated
                        // directly.
                        setVehicleData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BusTrackActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("token",sharedPreferences.getString("TOKEN",null));
                return params;
            }

        };

        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    private void loadActiveBusData() {
        // Asks the tracking service for the account's active-vehicle snapshot, sending the key in
        // headers instead of the body.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,  BUSTRACK_URL + "getactivevehiclesnapshotinaccountSG", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only status 200 is handled; any other status, or a missing field that throws
                    // JSONException, leaves the vehicle field unchanged.
                    if(response.getInt("status") == 200){
                        JSONArray snapshotArray = response.getJSONArray("vehiclesnapshot");
                        vehicle = snapshotArray.getJSONObject(0);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: "+error.getLocalizedMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                params.put("Accept","application/json");
                params.put("apiKey","YOUR_API_KEY");
                return params;
            }
        };
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    private void retrieveLocationData() {
        // The vehicle ID is placed inside ROWSET/ROW/vehicle_id elements and sent as the raw body
        // of a JSON-typed request, so the tracking service receives this markup rather than JSON.
        String postBody = "<ROWSET><ROW><vehicle_id>"+vehicleID+"</vehicle_id></ROW></ROWSET>";

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, BUSTRACK_URL + "getvehiclesnapshot", postBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("status") == 200){
                        JSONArray snapshotArray = response.getJSONArray("vehiclesnapshot");
                        JSONObject currentLocationVehicleObject = snapshotArray.getJSONObject(0);
                        double latitude = currentLocationVehicleObject.getDouble("latitude");
                        double longitude = currentLocationVehicleObject.getDouble("longitude");
                        String lastUpdated = currentLocationVehicleObject.getString("lastUpdated");
                        // The last-seen label is refreshed before the marker logic, so it updates
                        // even when the marker is only being moved.
                        daysdifferenceSet(lastUpdated);

                        LatLng latLng = new LatLng(latitude,longitude);

                        // The first good response adds the marker with the bus icon and zooms to
                        // level 15. Later responses rotate it by the reported heading, recentre at
                        // the same zoom and animate toward the new point. This branch relies on
                        // mMap having been set by the map callback.
                        if (!markerAdded) {
                            MarkerOptions  markerOptions = new MarkerOptions()
                                    .position(latLng)
                                    .title("Bus")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.bus_icon_top));
                            busmarker = mMap.addMarker(markerOptions);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
                            markerAdded=true;
                            currentLatlng = latLng;
                        }else{
                            // The angle field is only read once a marker exists, so the first
                            // snapshot does not need to include it.
                            double angle = currentLocationVehicleObject.getDouble("angle");
                            currentLatlng = latLng;
                            busmarker.setRotation((float) angle);

                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
                            animateMarker(currentLatlng);

                        }

                        Log.d(TAG, "onResponse: "+currentLocationVehicleObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: "+error.getLocalizedMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("Accept","application/json");
                params.put("apiKey","YOUR_API_KEY");
                return params;
            }
        };
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Turns a "dd/MM/yyyy HH:mm:ss" timestamp into the largest whole unit that has passed and
     * writes it to the last-seen label.
     */
    void daysdifferenceSet(String aDateString) {
        String textLastSeen="";
        Date userActiveDate = new Date();
        try {
            // If parsing fails, userActiveDate keeps the time it was built with just above. The
            // difference is then close to zero, which usually gives "Online".
            userActiveDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(aDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date today = new Date();
        long diff = today.getTime() - userActiveDate.getTime(); //result in millis
        // Each unit is computed separately from the same millisecond difference by integer
        // division. For 2 h 5 min ago, diff is 7,500,000 ms, which gives 0 days and 2 hours, so
        // the label reads "2 Hours ago".
        int hours = (int) (diff / (60 * 60 * 1000));
        int minutes = (int) (diff / (60 * 1000));
        int seconds = (int) (diff / 1000);
        int numOfDays = (int) (diff / (1000 * 60 * 60 * 24));
        if (numOfDays >0) {
            textLastSeen += numOfDays + " Days ago";
        }else if (hours>0) {
            textLastSeen += hours + " Hours ago";
        }else if (minutes > 0) {
            textLastSeen += minutes + " Minutes ago";
        }else if (seconds > 0) {
            textLastSeen += seconds + " Seconds ago";
        }else {
            textLastSeen = "Online";
        }
        textViewLastSeen.setText(textLastSeen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_track);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        toolbar.setTitle("Bus Tracking");
        setSupportActionBar(toolbar);
        textViewLastSeen = findViewById(R.id.text_last_seen);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Asks for fine and coarse location with request code 0 when neither permission is held
        // yet. The map callback enables the location layer only if a permission was already
        // granted by the time the map loads.
        if (!checkLocationPermission()) {
            ActivityCompat.requestPermissions( BusTrackActivity.this,
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},0);
        }

        sharedPreferences = getSharedPreferences("STUDENT_PROFILE",MODE_PRIVATE);
        ConstraintLayout llBottomSheet = findViewById(R.id.bottom_sheet);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.busMap);

        // mapView keeps the fragment's root view.
        mapView = mapFragment.getView();

        mapFragment.getMapAsync(mapReadyCallBack);


        // The sheet starts collapsed, and the floating button switches it between collapsed and
        // expanded; any state other than collapsed, such as dragging, is treated as expanded and
        // collapses it.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        // change the state of the bottom sheet
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        final FloatingActionButton fabExpand = findViewById(R.id.expandFab);
        fabExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // Both requests start here, before the map is necessarily ready; polling waits only on
        // vehicleID, not on the map.
        loadActiveBusData();
        loadStudentTransitData();


    }

    /**
     * Setting vehicle data to textViews inside bottom sheet
     */
    private void setVehicleData() {

        TextView textViewVehicleName = findViewById(R.id.vehicle_name);
        TextView textViewDriverName = findViewById(R.id.driver_name);
        TextView textViewDriverPhone = findViewById(R.id.text_phone_number);
        TextView textViewBusRoute = findViewById(R.id.text_moving_status);
        TextView textViewBusFee = findViewById(R.id.text_fees);
        TextView textViewBusNo = findViewById(R.id.text_plate_number);
        TextView textViewClass = findViewById(R.id.text_class);



        // The fields are filled only when the nested vehicle object is present. Route place and
        // fee come from the top-level model, and the class text comes from the saved "CLASS_DIV"
        // preference.
        if (vehicleObject.getVehicle() != null) {
            textViewVehicleName.setText(vehicleObject.getVehicle().getVehicleName());
            textViewDriverName.setText(vehicleObject.getVehicle().getName());
            textViewDriverPhone.setText(vehicleObject.getVehicle().getPhone());
            textViewBusRoute.setText(vehicleObject.getPlace());
            textViewBusFee.setText("Bus Fee\n" + vehicleObject.getVehFee());
            textViewBusNo.setText(vehicleObject.getVehicle().getVehicleNo());
            textViewClass.setText(sharedPreferences.getString("CLASS_DIV",""));
        }

    }

    public void reportDriver(View view) {
        startActivity(new Intent(this, DriverReportActivity.class));
    }

    /**
     * Adds a fixed offset to the latitude, and the same offset divided by the cosine of the
     * latitude to the longitude. At 60° latitude the cosine is 0.5, so the longitude shift is
     * twice the latitude shift.
     */
    private LatLng displace1meter(LatLng currentLatlng) {
        double new_latitude = currentLatlng.latitude + 0.008983345441136442;
        double new_longitude = currentLatlng.longitude + 0.008983345441136442 / Math.cos(currentLatlng.latitude * Math.PI / 180.0D);
        return new LatLng(new_latitude, new_longitude);
    }

    private Boolean checkLocationPermission() {
        // Returns true when either fine or coarse location is granted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        int delay = 0; // delay for 0 sec.
        int period = 10000; // repeat every 10 sec.

        // A new Timer is created on every resume and cancelled in onPause, so polling only runs
        // while the screen is in the foreground. The first run happens immediately, then one every
        // 10,000 ms.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer's background thread and only enqueues a request; Volley
                // delivers the response on the main thread, where the map is changed.
                if (vehicleID != null) {
                    if (!vehicleID.equals("")) {
                        retrieveLocationData();
                    }
                }
            }
        }, delay, period);
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();
    }

    /**
     * Moves the bus marker in a straight line from its current position to the target over 500 ms,
     * stepping about every 16 ms on the main-thread Handler.
     */
    public void animateMarker(final LatLng toPosition) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        // The start point is the marker position round-tripped through the map projection, so it
        // matches the on-screen location the animation starts from.
        Point startPoint = proj.toScreenLocation(busmarker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is elapsed time divided by 500 and capped at 1. At 250 ms, t is 0.5, which
                // places the marker halfway between start and target.
                float t = interpolator.getInterpolation(Math.min(1.0F, (float) elapsed / 500.0F));
                double lng = t * toPosition.longitude + (1.0F - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1.0F - t) * startLatLng.latitude;
                busmarker.setPosition(new LatLng(lat, lng));
                // Posting stops once t reaches 1, so the last frame sits exactly on the target.
                if (t < 1.0F) {
                    handler.postDelayed(this, 16);
                }

            }
        });
    }
}
