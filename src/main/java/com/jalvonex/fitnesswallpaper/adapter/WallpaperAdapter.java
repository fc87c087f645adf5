/*
 * Fills the home grid: each item's layout root is itself the ImageView, Glide loads the wallpaper
 * URL into it, and a tap hands the wallpaper and its current adapter position to the listener.
 * HomeTest expects that position to arrive at the swipe screen as its start index.
 */
package com.jalvonex.fitnesswallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvonex.fitnesswallpaper.R;
import com.jalvonex.fitnesswallpaper.model.Wallpaper;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Wallpaper> wallpaperList;
    private final onItemClickListener listener;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpaperList, onItemClickListener listener) {
        this.context = context;
        this.wallpaperList = wallpaperList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires item_wallpaper's root view to be an ImageView; any other root type
        // throws ClassCastException here.
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Wallpaper wallpaper = wallpaperList.get(position);
        Glide.with(context).load(wallpaper.getUrl()).into(holder.ivWallpaper);
        // The position is read when tapped, so it stays current after list changes, and it is
        // NO_POSITION (-1) for an item being removed.
        holder.ivWallpaper.setOnClickListener(v -> listener.onItemClick(wallpaper, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivWallpaper;

        ViewHolder(ImageView itemView) {
            super(itemView);
            ivWallpaper = itemView;
        }
    }

    public interface onItemClickListener {
        void onItemClick(Wallpaper wallpaper, int position);
    }
}
