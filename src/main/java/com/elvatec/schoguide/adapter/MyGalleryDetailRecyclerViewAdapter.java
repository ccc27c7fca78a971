/*
 * Shows the pictures of one event in a RecyclerView. setData replaces the list and redraws the
 * whole grid. onBindViewHolder joins the saved school_url with each picture's path and loads the
 * result with Glide. A tap passes the picture and its current adapter position to the listener.
 * Until setData is called the list is empty and nothing is shown.
 */
package com.elvatec.schoguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvatec.schoguide.GalleryActivity;
import com.elvatec.schoguide.ModelClasses.EventImages;
import com.elvatec.schoguide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one event's pictures. A tap hands the picture and its position to the listener.
 */
public class MyGalleryDetailRecyclerViewAdapter extends RecyclerView.Adapter<MyGalleryDetailRecyclerViewAdapter.ViewHolder> {

    public interface OnGalleryInteractionListener {
        void onGalleryClicked(EventImages item, int position);
    }

    private Context context;
    private OnGalleryInteractionListener listener;
    /**
     * Starts empty so getItemCount is 0 before the first setData. setData keeps the list it is
     * given, not a copy.
     */
    private List<EventImages> data = new ArrayList<>();

    public MyGalleryDetailRecyclerViewAdapter(Context context, OnGalleryInteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<EventImages> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter reads, so positions from the listener index into it
     * directly.
     */
    public List<EventImages> getData() {
        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final EventImages item = data.get(position);
        String imageUrl = context.getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE, Context.MODE_PRIVATE)
                .getString("school_url", "http://localhost") + item.getEvtGalPic();
        Glide.with(context).load(imageUrl.replaceAll(" ", "%20")).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays right after items move. It is RecyclerView.NO_POSITION (-1) while the
                // row is being removed.
                listener.onGalleryClicked(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The image view is found once per holder, so each bind only sets the picture.
            image = itemView.findViewById(R.id.gallery_detail_image);
        }
    }
}
