/*
 * Binds each wallpaper's URL into a card image with Glide for the swipe picker. The holder also
 * exposes the card's overlay view so the screen can tint it as cards scroll. Binding sets only the
 * image, so a recycled holder keeps its last overlay colour until the caller sets it again.
 */
package com.jalvonex.fitnesswallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvonex.fitnesswallpaper.R;
import com.jalvonex.fitnesswallpaper.model.Wallpaper;

import java.util.ArrayList;

public class SwipeCardAdapter2 extends RecyclerView.Adapter<SwipeCardAdapter2.ViewHolder> {

    private final Context context;
    private final ArrayList<Wallpaper> wallpaperList;

    public SwipeCardAdapter2(Context context, ArrayList<Wallpaper> wallpaperList) {
        this.context = context;
        this.wallpaperList = wallpaperList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_swipe_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads asynchronously and ties the request to the ImageView, so a recycled holder's
        // earlier load is replaced by this one.
        Glide.with(context).load(wallpaperList.get(position).getUrl()).into(holder.ivCard);
    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCard;
        final View vOverlay;

        ViewHolder(View itemView) {
            super(itemView);
            ivCard = itemView.findViewById(R.id.ivCard);
            vOverlay = itemView.findViewById(R.id.vOverlay);
        }

        /**
         * Sets a plain colour background, which SwipeScreenTest reads back as a ColorDrawable to
         * measure each card's tint.
         */
        public void setOverlayColor(int color) {
            vOverlay.setBackgroundColor(color);
        }
    }
}
