/*
 * Static helpers for image files, sharing and the rating prompt. saveImage and shareWallpaper both
 * write through writeJpeg, the first into a named folder under the shared Pictures directory, the
 * second into one fixed cache file exposed through the app's FileProvider. app_launched keeps a
 * launch counter and first-launch time in private preferences and opens showRateDialog once both
 * thresholds are met; the dialog's negative button sets the flag that makes app_launched return
 * early on every later call.
 */
package com.jalvonex.fitnesswallpaper.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jalvonex.fitnesswallpaper.helper.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppUtility2 {

    private static final String TAG = "AppUtility2";
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final int DAYS_UNTIL_PROMPT = 3;
    /**
     * 86,400,000 ms; the long literal keeps DAYS_UNTIL_PROMPT * DAY_MILLIS in long arithmetic,
     * giving 259,200,000 ms for three days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Writes the bitmap as name.jpg into the folder dirName of the shared pictures directory.
     */
    public static void saveImage(Context context, Bitmap bitmap, String name, String dirName) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        // An existing folder is reused; mkdirs also creates missing parents, and if it fails, for
        // example because a plain file already has that name, an IOException reports it.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        // A file with the same name is overwritten, because FileOutputStream truncates it.
        writeJpeg(bitmap, new File(dir, name + ".jpg"));
    }

    /**
     * SwipeScreenTest expects this exact link for the package as the shared text.
     */
    public static String getPlayStoreLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Shares the bitmap through a content URI of the app's FileProvider, with message as the text.
     */
    public static void shareWallpaper(Context context, Bitmap bitmap, String message) {
        try {
            // One fixed name in the cache directory, so each share replaces the previous image.
            File file = new File(context.getCacheDir(), "shared_wallpaper.jpg");
            writeJpeg(bitmap, file);
            // FileProvider throws IllegalArgumentException if no provider with this authority
            // covers the cache file; SwipeScreenTest expects the URI under the path named shared.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra(Intent.EXTRA_TEXT, message)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share wallpaper"));
        } catch (IOException e) {
            // On a write failure the error is only logged and no chooser opens.
            Log.e(TAG, "shareWallpaper", e);
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG stores no alpha channel; 100 is the top of the 0 to 100 quality scale, and
            // try-with-resources closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * Counts launches in the "app_rater" file and asks for a rating once enough launches and days
     * since the first launch have passed, unless the user chose not to be asked again.
     */
    public static void app_launched(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(Constant.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // After No, thanks, it returns before counting, so the counter freezes; AppRaterTest
        // expects it to stay at 22.
        if (prefs.getBoolean(Constant.SP_KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        // A missing key reads as 0, so the first call stores 1.
        long launchCount = prefs.getLong(Constant.SP_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(Constant.SP_DT_FIRST_LAUNCH, 0);
        // 0 means not yet stored: the first call records the current time, and later calls keep
        // that value.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        // commit writes synchronously, so both values are stored before any dialog shows and
        // before tests read them.
        prefs.edit().putLong(Constant.SP_LAUNCH_COUNT, launchCount)
                .putLong(Constant.SP_DT_FIRST_LAUNCH, firstLaunch).commit();
        // Example: launch 5 on day 3 or later prompts, while 21 launches only one day in do not.
        // Every later launch that passes both checks prompts again until the flag is set.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
            showRateDialog(activity, prefs);
        }
    }

    /**
     * Rate opens the store page through a VIEW intent, Later only dismisses so the next qualifying
     * launch asks again, and No, thanks stores the flag that stops app_launched.
     */
    private static void showRateDialog(Activity activity, SharedPreferences prefs) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy the wallpapers, please take a moment to rate the app.")
                .setPositiveButton("Rate", (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreLink(activity)))))
                .setNeutralButton("Later", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("No, thanks", (dialog, which) ->
                        prefs.edit().putBoolean(Constant.SP_KEY_DONT_SHOW_AGAIN, true).commit())
                .show();
    }
}
