/*
 * Holds one wallpaper's image URL as read from the database; it has no setter.
 */
package com.jalvonex.fitnesswallpaper.model;

public class Wallpaper {

    private String url;

    // Needed by DataSnapshot.getValue(Wallpaper.class).
    public Wallpaper() {
    }

    public String getUrl() {
        return url;
    }
}
