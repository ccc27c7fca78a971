/*
 * Shows one event gallery: a banner, a title and description, a grid of photos and, when the event
 * has one, a cued YouTube video. onCreate takes the gallery id from the "EventID" extra, binds the
 * views and the adapter, and registers the player with the activity lifecycle before calling
 * callGalleryDetails. That request posts the token and the gallery id to school_url +
 * "/gallery-details" and fills the views from the single Gson-parsed EventDetailModel. Tapping a
 * photo opens a full-screen viewer over the adapter's current list, starting at the tapped
 * position. Each image URL is school_url followed by that image's path.
 */
package com.elvatec.schoguide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvatec.schoguide.ModelClasses.EventDetailModel;
import com.elvatec.schoguide.ModelClasses.EventImages;
import com.elvatec.schoguide.adapter.MyGalleryDetailRecyclerViewAdapter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;
import com.elvatec.schoguide.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GalleryDetailActivity extends AppCompatActivity {

    /**
     * This is made visible only from onReady, when the event's video id is non-empty; before that,
     * its visibility comes from the layout.
     */
    YouTubePlayerView player;
    private MyGalleryDetailRecyclerViewAdapter adapter;


    TextView eventName, eventDescription;
    ImageView bannerImageView;

    RecyclerView galleryDetail;
    /**
     * This holds the "EventID" extra that GalleryActivity sets, and getParams sends it as
     * gallery_id.
     */
    private String gallery_id;

    /**
     * Both fields open the same preferences file: sharedPreferences supplies the request's token
     * and base URL, and preferences supplies the base URL for image links.
     */
    SharedPreferences sharedPreferences;
    private SharedPreferences preferences;
    private MyGalleryDetailRecyclerViewAdapter.OnGalleryInteractionListener listener = new MyGalleryDetailRecyclerViewAdapter.OnGalleryInteractionListener() {
        @Override
        public void onGalleryClicked(EventImages item, int position) {
            // The viewer is handed the adapter's list itself and calls loadImage for each image it
            // displays.
            new StfalconImageViewer.Builder<>(GalleryDetailActivity.this, adapter.getData(), new ImageLoader<EventImages>() {
                @Override
                public void loadImage(ImageView imageView, EventImages image) {
                    // Image paths are appended straight to school_url, so base B with path
                    // /img/a.jpg gives B/img/a.jpg, and a path without a leading slash would run
                    // into the host.
                    String picURI = preferences.getString("school_url", "http://localhost")+image.getEvtGalPic();
                    Glide.with(GalleryDetailActivity.this).load(picURI).into(imageView);
                }
            }).withStartPosition(position).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Gallery");
        }


        preferences = getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);

        galleryDetail = findViewById(R.id.gallery_detail_recyclerview);
        eventName = findViewById(R.id.event_title);
        eventDescription = findViewById(R.id.event_description);
        bannerImageView = findViewById(R.id.banner_image);
        sharedPreferences = getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE);
        // This is null if the extra is missing or was stored with a non-String type.
        gallery_id = getIntent().getStringExtra("EventID");
        galleryDetail.setLayoutManager(new GridLayoutManager(this,2));

        adapter = new MyGalleryDetailRecyclerViewAdapter(this, listener);

        galleryDetail.setAdapter(adapter);

        player = findViewById(R.id.youtube_player);

        // With nested scrolling off, the grid leaves scrolling to its parent instead of scrolling
        // on its own.
        galleryDetail.setNestedScrollingEnabled(false);
        // As a lifecycle observer the player follows the activity's lifecycle events, so it needs
        // no manual release here.
        getLifecycle().addObserver(player);

        callGalleryDetails();
    }

    private void callGalleryDetails() {

        // The token defaults to an empty string here rather than null, so the token form field
        // always carries a string.
        String token = sharedPreferences.getString("TOKEN", "");
        String schoolURL = sharedPreferences.getString("school_url", "htto://localhost");
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                schoolURL + "/gallery-details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The whole reply is a single object; a malformed body throws
                            // JsonSyntaxException and leaves every view as laid out.
                            final EventDetailModel eventDetailModel = new Gson().fromJson(response, EventDetailModel.class);
                            String bannerURI = preferences.getString("school_url", "http://localhost") + eventDetailModel.getBanner();
                            Glide.with(GalleryDetailActivity.this).load(bannerURI).into(bannerImageView);
                            eventName.setText(eventDetailModel.getEvtGalName());
                            eventDescription.setText(eventDetailModel.getEvtGalDES());
                            adapter.setData(eventDetailModel.getImages());

                            // The listener is added inside the response handler so that onReady
                            // can capture the parsed model.
                            player.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                                    super.onReady(youTubePlayer);
                                    String videoId = eventDetailModel.getYoutube();
                                    if (!videoId.isEmpty()) {
                                        player.setVisibility(View.VISIBLE);
                                        // cueVideo loads the video without starting it, so
                                        // playback waits for the user, and an empty id leaves the
                                        // player untouched.
                                        youTubePlayer.cueVideo(videoId, 0f);
                                    }
                                }
                            });
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(GalleryDetailActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();

                        // networkResponse is null when no HTTP reply arrived, as on a timeout or
                        // with no connection, so the log then shows null.
                        Log.i("EventStr", "onErrro: " + error.networkResponse);

                    }
                }
        ) {
            // This sends the token captured when the request was built, together with the current
            // gallery_id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("gallery_id", gallery_id);
                return params;
            }
        };
        Utils.getRequestQueue(GalleryDetailActivity.this).add(stringRequest);
    }
}
