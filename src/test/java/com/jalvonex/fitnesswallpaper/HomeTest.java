/*
 * Robolectric tests of the home screen on the sample database, whose categories and six wallpapers
 * the assertions expect. shown idles the main looper so the chip row and grid are filled before it
 * looks them up. The tests cover the chip order, selection state, the intent to the swipe screen,
 * a detach and attach of HomeFragment, a destroy before data arrives, preference persistence and
 * one run of MyWorker.
 */
package com.jalvonex.fitnesswallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bumptech.glide.Glide;
import com.jalvonex.fitnesswallpaper.activity.WallpaperSwipeActivity2;
import com.jalvonex.fitnesswallpaper.firebsenotification.MyWorker;
import com.jalvonex.fitnesswallpaper.fragment.HomeFragment;
import com.jalvonex.fitnesswallpaper.helper.SharePref2;
import com.jalvonex.fitnesswallpaper.model.Wallpaper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen on the sample database in stubs/, and the app's preferences and worker. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new activity for each test; setup drives it to the resumed state.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Idles on every call, so work posted by a click or a data callback has run before the view is
     * found.
     */
    private RecyclerView shown(int id) {
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(id);
    }

    @Test
    public void startShowsRandomThenCategoriesAndEveryWallpaperWithoutBanner() {
        RecyclerView chips = shown(R.id.rvCategory);
        // Random leads the row, ahead of the three categories.
        String[] names = {"Random", "Gym", "Quotes", "Work Out"};
        assertEquals(names.length, chips.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) chips.getChildAt(i)).getText().toString());
        }
        // With Random chosen, the grid holds all six wallpapers, and the ad view stays gone.
        assertEquals(6, shown(R.id.rvWallpaperLis).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void choosingCategoryMarksOnlyItAndShowsItsWallpapers() {
        // Chip 3 is Work Out; tapping it must move the selection and refill the grid.
        shown(R.id.rvCategory).getChildAt(3).performClick();
        RecyclerView chips = shown(R.id.rvCategory);
        // Every other chip must be cleared, not just the new one set.
        for (int i = 0; i < chips.getChildCount(); i++) {
            assertEquals(i == 3, chips.getChildAt(i).isSelected());
        }
        assertEquals(3, shown(R.id.rvWallpaperLis).getAdapter().getItemCount());
        // Checks the shared static list itself, which must hold only this category's wallpapers.
        for (Wallpaper wallpaper : HomeFragment.selectedCategoryWallpaperList) {
            assertTrue(wallpaper.getUrl().contains("/workout-"));
        }
    }

    @Test
    public void tappingGridItemOpensSwipeScreenAtItsPositionWithoutAd() {
        // Position 3 must reach the swipe screen as the POSITION extra, with no ad screen started
        // first.
        shown(R.id.rvWallpaperLis).findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperSwipeActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("POSITION", -1));
    }

    @Test
    public void recreatedViewShowsTheCategoriesAgain() {
        shown(R.id.rvCategory);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching destroys the fragment's view while the fragment itself lives on, so attaching
        // must bind the chips again into a new view.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(4, shown(R.id.rvCategory).getChildCount());
    }

    @Test
    public void dataArrivingAfterDestroyLeavesTheOldViewsAlone() {
        // Only created and started, not idled; data delivered after the destroy must not set an
        // adapter on the old view.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        RecyclerView chips = controller.get().findViewById(R.id.rvCategory);
        controller.stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertNull(chips.getAdapter());
    }

    @Test
    public void preferencesReadBackFromNewInstance() {
        // The swipe guide flag defaults to true; a second SharePref2 built on the application
        // context must read back what this one wrote.
        SharePref2 pref = new SharePref2(activity);
        assertTrue(pref.getIsSwipeInfoViewShow());
        pref.setDisclaimerAgree(true);
        pref.setLastSelectedCategory("Gym");
        pref.setIsSwipeInfoViewShow(false);
        SharePref2 again = new SharePref2(RuntimeEnvironment.getApplication());
        assertTrue(again.isDisclaimerAgree());
        assertEquals("Gym", again.getLastSelectedCategory());
        assertEquals(false, again.getIsSwipeInfoViewShow());
    }

    @Test
    public void workManagerRunsMyWorkerToSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs the work on the calling thread, so the state is final once
        // enqueue's result resolves.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState());
    }
}
