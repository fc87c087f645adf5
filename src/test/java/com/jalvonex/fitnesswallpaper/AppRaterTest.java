/*
 * Robolectric tests for the rating prompt. Starting the home screen already counts one launch once
 * the main looper idles. The tests then seed the counter and first-launch time to place
 * app_launched below or above its thresholds, and inspect the latest AlertDialog and any started
 * activity.
 */
package com.jalvonex.fitnesswallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bumptech.glide.Glide;
import com.jalvonex.fitnesswallpaper.helper.Constant;
import com.jalvonex.fitnesswallpaper.utility.AppUtility2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** AppUtility2.app_launched, called on each start of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and a
     * handle to the same preferences file.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SharedPreferences rater = activity.getSharedPreferences(Constant.SHARED_PREF_NAME, Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        // Releases Glide's singleton so the next test's activity starts with a fresh one.
        Glide.tearDown();
    }

    /**
     * Stores a launch count and a first launch that many days ago; the next app_launched call adds
     * one to the count.
     */
    private void launchedBefore(long launches, long days) {
        rater.edit().putLong(Constant.SP_LAUNCH_COUNT, launches)
                .putLong(Constant.SP_DT_FIRST_LAUNCH, System.currentTimeMillis() - days * DAY).commit();
    }

    @Test
    public void asksOnlyOnceEnoughLaunchesAndDaysHavePassed() {
        // Runs pending main-looper work, so the launch made at start is counted before the first
        // check.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rater.getLong(Constant.SP_LAUNCH_COUNT, 0));
        AppUtility2.app_launched(activity);
        assertEquals(2, rater.getLong(Constant.SP_LAUNCH_COUNT, 0));
        assertTrue(rater.getLong(Constant.SP_DT_FIRST_LAUNCH, 0) > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 21 launches but only one day old: the day threshold alone holds the prompt back.
        launchedBefore(20, 1);
        AppUtility2.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Ten days old with 21 launches: both thresholds pass and the dialog shows.
        launchedBefore(20, 10);
        AppUtility2.app_launched(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppUtility2.getPlayStoreLink(activity), store.getDataString());
    }

    @Test
    public void laterKeepsAskingAndNoThanksStopsForGood() {
        launchedBefore(20, 10);
        AppUtility2.app_launched(activity);
        // Launch 21 prompts and Later dismisses; launch 22 prompts again, and No, thanks then sets
        // the flag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        AppUtility2.app_launched(activity);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(rater.getBoolean(Constant.SP_KEY_DONT_SHOW_AGAIN, false));

        AppUtility2.app_launched(activity);
        // No new dialog is built and the count stays at 22, because app_launched returns before
        // counting.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(22, rater.getLong(Constant.SP_LAUNCH_COUNT, 0));
    }
}
