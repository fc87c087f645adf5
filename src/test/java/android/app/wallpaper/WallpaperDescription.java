/*
 * Stand-in for a gap of the test host: Robolectric 4.18.1's ShadowWallpaperManager names this
 * class, which android-all 35 lacks, so WallpaperManager fails to load without it.
 */
package android.app.wallpaper;

/**
 * Only the class's existence is needed for WallpaperManager to load; it needs no members.
 */
public class WallpaperDescription {
}
