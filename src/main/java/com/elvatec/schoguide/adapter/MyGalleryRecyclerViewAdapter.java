/*
 * Shows the gallery's events as cells of a RecyclerView. setData replaces the list and redraws
 * everything. Each bind sets the event's name and loads its picture with Glide from the saved
 * school_url plus the event's image path. A tap passes the bound event to the listener. Before
 * setData the list is empty, so no cells appear.
 */
package com.elvatec.schoguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvatec.schoguide.GalleryActivity;
import com.elvatec.schoguide.ModelClasses.EventMainModel;
import com.elvatec.schoguide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of gallery events. Each cell shows the event's name and picture, and a tap hands the event
 * to the listener.
 */
public class MyGalleryRecyclerViewAdapter extends RecyclerView.Adapter<MyGalleryRecyclerViewAdapter.ViewHolder> {

    public interface OnGalleryInteractionListener {
        void onGalleryClicked(EventMainModel item);
    }

    private Context context;
    private OnGalleryInteractionListener listener;
    /**
     * Empty until setData. After that it is the caller's own list, so changes to it show only
     * after another setData or a notify call.
     */
    private List<EventMainModel> data = new ArrayList<>();

    public MyGalleryRecyclerViewAdapter(Context context, OnGalleryInteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every cell, even when only a few events differ.
     */
    public void setData(List<EventMainModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EventMainModel item = data.get(position);
        holder.name.setText(item.getEvtGalName());
        // The image is a path under school_url, like the other pictures of the school.
        String imageUrl = context.getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE)
                .getString("school_url", "http://localhost") + item.getImage();
        Glide.with(context).load(imageUrl.replaceAll(" ", "%20")).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event captured at bind time is reported, so it is the one the cell showed
                // when it was last bound.
                listener.onGalleryClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_item_image);
            // Both views are looked up once per holder, so binding never searches the layout
            // again.
            name = itemView.findViewById(R.id.gallery_item_name);
        }
    }
}
