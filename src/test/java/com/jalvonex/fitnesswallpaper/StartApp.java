package com.jalvonex.fitnesswallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see the README): runs MainActivity under Robolectric on the database file that the
 * "firebase.database.file" property names and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lets the database load and both lists lay out before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chips = activity.findViewById(R.id.rvCategory);
        RecyclerView grid = activity.findViewById(R.id.rvWallpaperLis);
        StringBuilder shown = new StringBuilder("Categories:");
        // getChildCount counts only the chips that were laid out, so a long list prints only the
        // visible ones.
        for (int i = 0; i < chips.getChildCount(); i++) {
            shown.append(" [").append(((TextView) chips.getChildAt(i)).getText()).append(']');
        }
        System.out.println(shown);
        System.out.println("Wallpapers in the grid: " + grid.getAdapter().getItemCount());
    }
}
