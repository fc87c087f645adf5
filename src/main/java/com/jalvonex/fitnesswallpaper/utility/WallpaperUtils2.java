package com.jalvonex.fitnesswallpaper.utility;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

public class WallpaperUtils2 {

    private static final String TAG = "WallpaperUtils2";
    /**
     * This replaces everything after the last '=' in the path.
     */
    private static final String FULL_HD_SIZE = "w1080-h1920-no";

    /**
     * Google-hosted image URLs end their path in "=size options", e.g. "=w344-h610-no"; that part is
     * replaced by the full-HD size, and any query string is kept. Other URLs are returned as they are.
     */
    public static String getHdImageURL(String url) {
        // The query is split off first so that an '=' inside it, as in "?x=1", is not taken for
        // the start of the size part.
        int queryStart = url.indexOf('?');
        String path = queryStart < 0 ? url : url.substring(0, queryStart);
        String query = queryStart < 0 ? "" : url.substring(queryStart);
        // Example: ".../img=w344-h610-no?k=v" becomes ".../img=w1080-h1920-no?k=v". The URL
        // ".../a.png?x=1" has no '=' in its path and comes back unchanged.
        int sizeStart = path.lastIndexOf('=');
        if (sizeStart < 0) {
            return url;
        }
        return path.substring(0, sizeStart + 1) + FULL_HD_SIZE + query;
    }

    /** Like WallpaperManager.setBitmap(Bitmap), this applies the bitmap to both screens. */
    public static void setAsWallpaper(Context context, Bitmap bitmap) {
        setHomeAndLockScreenWallpaper(context, bitmap);
    }

    public static void setHomeScreenWallpaper(Context context, Bitmap bitmap) {
        setWallpaper(context, bitmap, WallpaperManager.FLAG_SYSTEM);
    }

    public static void setLockScreenWallpaper(Context context, Bitmap bitmap) {
        setWallpaper(context, bitmap, WallpaperManager.FLAG_LOCK);
    }

    public static void setHomeAndLockScreenWallpaper(Context context, Bitmap bitmap) {
        setWallpaper(context, bitmap, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
    }

    /**
     * which is a WallpaperManager FLAG_ value or a bitwise OR of them. This four-argument
     * setBitmap needs API 24 or later.
     */
    private static void setWallpaper(Context context, Bitmap bitmap, int which) {
        try {
            // A null crop uses the whole bitmap, and true allows the wallpaper to be backed up.
            // The returned id is not used.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which);
        } catch (IOException e) {
            // A failure is only logged, so callers can't tell whether the wallpaper changed.
            Log.e(TAG, "setWallpaper", e);
        }
    }
}
