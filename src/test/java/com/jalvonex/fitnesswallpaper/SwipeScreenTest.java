/*
 * Robolectric tests of WallpaperSwipeActivity2. Before each test, a local HTTP server serves one
 * 30x40 PNG for every path, and a temporary database file with three Gym wallpapers pointing at it
 * replaces the sample database through the firebase.database.file property, which is restored
 * afterwards. open goes through MainActivity, taps a grid item and starts the swipe screen with
 * the intent that tap produced, so the screen sees the list the home screen built. The tests cover
 * overlay tints, the guide, the button row, saving, permissions, setting the wallpaper, sharing,
 * the wallpaper dialogs and the HD URL rewrite.
 */
package com.jalvonex.fitnesswallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvonex.fitnesswallpaper.activity.WallpaperSwipeActivity2;
import com.jalvonex.fitnesswallpaper.fragment.HomeFragment;
import com.jalvonex.fitnesswallpaper.helper.Constant;
import com.jalvonex.fitnesswallpaper.utility.WallpaperUtils2;
import com.karumi.dexter.DexterActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The swipe screen, opened from a grid tap on a database of three wallpapers served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SwipeScreenTest {

    /**
     * Read at class load, before any test changes the property, so stop can restore the sample
     * path.
     */
    private static final String SAMPLE_DATABASE = System.getProperty("firebase.database.file");
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serveWallpapers() throws Exception {
        // Granted up front so the save paths run; the permission test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A black image of known size; the save and set tests check that 30x40 comes back.
        BufferedImage image = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets the same PNG whatever its path, so the three URLs differ only in
        // name.
        server.createContext("/", exchange -> {
            // Sends the exact length, then the body, and closing the exchange ends the response.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // Base URL; each wallpaper appends a number, .png and =w344.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/w";
        File db = File.createTempFile("wallpapers", ".json");
        // The =w344 tail gives getHdImageURL a size part to swap, and the rewritten path still
        // lands on the catch-all handler.
        Files.writeString(db.toPath(), "{\"" + Constant.FIREBASE_REAL_TIME_DB_NAME + "\":{\"Gym\":{"
                + "\"a\":{\"url\":\"" + url + "1.png=w344\"},\"b\":{\"url\":\"" + url + "2.png=w344\"},\"c\":{\"url\":\"" + url + "3.png=w344\"}}}}");
        // Set before open builds any activity, so the app loads this file instead of the sample.
        System.setProperty("firebase.database.file", db.getPath());
    }

    @After
    public void stop() {
        // Releases Glide, stops the server with no delay and puts the sample database back for
        // other test classes.
        Glide.tearDown();
        server.stop(0);
        System.setProperty("firebase.database.file", SAMPLE_DATABASE);
    }

    /**
     * Opening through the real home screen fills HomeFragment's shared list and makes the intent
     * carry the tapped position.
     */
    private WallpaperSwipeActivity2 open(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.rvWallpaperLis);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the swipe screen from that intent, the way the system would start it.
        WallpaperSwipeActivity2 activity = Robolectric.buildActivity(WallpaperSwipeActivity2.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 200 times, each round advancing the main looper 50 ms and sleeping 20 ms of real
     * time for background loads, so about 4 seconds of wall time at most; it fails if the
     * condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean isDone = done.getAsBoolean();
        for (int i = 0; i < 200 && !isDone; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            isDone = done.getAsBoolean();
        }
        assertTrue(isDone);
    }

    /**
     * First file in the Pictures subfolder, or null when the folder is missing or empty.
     */
    private static File savedIn(String dirName) {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    /**
     * Reads the overlay tint of the card at a position; the cast relies on setOverlayColor's plain
     * colour background.
     */
    private static int overlay(RecyclerView picker, int position) {
        View overlay = picker.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vOverlay);
        return ((ColorDrawable) overlay.getBackground()).getColor();
    }

    @Test
    public void emptyListClosesAtOnce() {
        HomeFragment.selectedCategoryWallpaperList.clear();
        assertTrue(Robolectric.buildActivity(WallpaperSwipeActivity2.class).create().get().isFinishing());
    }

    @Test
    public void opensAtTappedCardAndSwipeMovesTheOverlayColours() {
        WallpaperSwipeActivity2 activity = open(2);
        DiscreteScrollView picker = activity.findViewById(R.id.item_picker);
        // The current card's overlay colour has a lower alpha than the others', which the halfway
        // check below depends on.
        int current = ContextCompat.getColor(activity, R.color.galleryCurrentItemOverlay);
        int other = ContextCompat.getColor(activity, R.color.galleryItemOverlay);
        assertEquals(2, picker.getCurrentItem());
        assertEquals(current, overlay(picker, 2));

        // Halfway to the previous card, both overlays are between the two colours.
        picker.scrollBy(-picker.getWidth() / 2, 0);
        for (int position : new int[]{1, 2}) {
            int alpha = Color.alpha(overlay(picker, position));
            assertTrue(alpha > Color.alpha(current) && alpha < Color.alpha(other));
        }
        // Keeps the leaving card's overlay view so its colour can be checked after the scroll
        // ends.
        View leaving = picker.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vOverlay);
        picker.smoothScrollToPosition(1);
        // Two seconds of looper time let the smooth scroll finish and settle on card 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, picker.getCurrentItem());
        assertEquals(current, overlay(picker, 1));
        // The card that left ends fully at the colour for non-current cards.
        assertEquals(other, ((ColorDrawable) leaving.getBackground()).getColor());
    }

    @Test
    public void guideShowsUntilDismissedWithDontShowAgain() {
        // Ticking Don't show again before OK stores the choice, so the next opened screen starts
        // with the guide gone.
        WallpaperSwipeActivity2 activity = open(0);
        View guide = activity.findViewById(R.id.rlSwipeInfoView);
        assertEquals(View.VISIBLE, guide.getVisibility());
        activity.findViewById(R.id.chkbDontShowAgain).performClick();
        activity.findViewById(R.id.btnOk).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(View.GONE, open(0).findViewById(R.id.rlSwipeInfoView).getVisibility());
    }

    @Test
    public void moreAndCloseToggleShareAndDownloadAndBackCloses() {
        WallpaperSwipeActivity2 activity = open(0);
        // More swaps itself for share, download and close, and close swaps them back.
        activity.findViewById(R.id.ivMore).performClick();
        for (int id : new int[]{R.id.ivShare, R.id.ivDownload, R.id.ivClose}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ivMore).getVisibility());
        activity.findViewById(R.id.ivClose).performClick();
        for (int id : new int[]{R.id.ivShare, R.id.ivDownload, R.id.ivClose}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivMore).getVisibility());
        // Back finishes the screen.
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAndAutoChangeSaveTheServedImageAsJpeg() throws Exception {
        // Both saves finish in the background, so each folder is polled until it holds a non-empty
        // file; decoding it must give the served 30x40 size in a .jpg file.
        WallpaperSwipeActivity2 activity = open(1);
        activity.findViewById(R.id.ivMore).performClick();
        activity.findViewById(R.id.ivDownload).performClick();
        activity.findViewById(R.id.ivAddToAutoChange).performClick();
        for (String dir : new String[]{Constant.DOWNLOAD_DIR, Constant.AUTO_CHANGER_DIR}) {
            waitFor(() -> savedIn(dir) != null && savedIn(dir).length() > 0);
            assertTrue(savedIn(dir).getName().endsWith(".jpg"));
            Bitmap saved = BitmapFactory.decodeFile(savedIn(dir).getPath());
            assertEquals(30, saved.getWidth());
            assertEquals(40, saved.getHeight());
        }
    }

    @Test
    public void withoutPermissionDownloadOnlyToastsAndTheRationaleAsksAgain() throws Exception {
        // Denied before open, so the permission request made while opening starts DexterActivity,
        // whose intent is kept to replay below.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperSwipeActivity2 activity = open(0);
        Intent dexter = shadowOf(app).getNextStartedActivity();
        activity.findViewById(R.id.ivAddToAutoChange).performClick();
        // Without the permission, adding to auto change only shows a toast, and a second later
        // nothing has been written.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("allow external storage permission"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(savedIn(Constant.AUTO_CHANGER_DIR));
        // With a rationale wanted, the replayed Dexter screen must still request the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ActivityController<DexterActivity> asking = Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        assertNotNull(shadowOf(asking.get()).getLastRequestedPermission());
        asking.destroy();
    }

    @Test
    public void setAsWallpaperAppliesTheImageAndReenablesTheButton() throws Exception {
        WallpaperSwipeActivity2 activity = open(0);
        View button = activity.findViewById(R.id.ivSetAsWallpaper);
        button.performClick();
        // The button is disabled while the image loads and is applied, then enabled again.
        assertFalse(button.isClickable());
        waitFor(button::isClickable);
        // The home wallpaper's width matches the served image, proving it came from the server.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(30, wallpaper.getWidth());
    }

    @Test
    public void setAsWallpaperReenablesTheButtonWhenTheImageCantLoad() throws Exception {
        View button = open(0).findViewById(R.id.ivSetAsWallpaper);
        // With the server down the load fails, and the button must still become clickable again.
        server.stop(0);
        button.performClick();
        waitFor(button::isClickable);
    }

    @Test
    public void shareStartsChooserWithImageAndStoreLink() throws Exception {
        WallpaperSwipeActivity2 activity = open(0);
        activity.findViewById(R.id.ivMore).performClick();
        activity.findViewById(R.id.ivShare).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser starts only after the image has arrived, so it is polled for; the one-slot
        // array lets the lambda hand back the intent.
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the store link for this package, and the URI uses the provider's shared path
        // and the fixed cache file name.
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvonex.fitnesswallpaper", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.jalvonex.fitnesswallpaper.fileprovider/shared/shared_wallpaper.jpg", image.toString());
    }

    /**
     * Opens the choice dialog, taps one option and checks that the tap also closes it.
     */
    private static void choose(WallpaperSwipeActivity2 activity, Bitmap bitmap, int choice) {
        activity.showWallpaperDialog(activity, bitmap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wallpaperDialogsSetHomeLockOrBoth() {
        WallpaperSwipeActivity2 activity = open(0);
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // Three distinct bitmaps, so each check can tell which one was applied to which screen.
        Bitmap home = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        Bitmap lock = Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888);
        Bitmap both = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        // Home sets only the system flag, lock only the lock flag, and both sets the two.
        choose(activity, home, R.id.tvHomeScreen);
        assertEquals(home, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        choose(activity, lock, R.id.tvLockScreen);
        assertEquals(home, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(lock, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        choose(activity, both, R.id.tvHomeAndLockScreen);
        assertEquals(both, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(both, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

        // showAlertDialog uses the same option ids and also closes on a tap.
        activity.showAlertDialog();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.tvHomeScreen).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void hdUrlReplacesOnlyTheSizePart() {
        // The default URL's size part, just before its query, becomes w1080-h1920-no, and the
        // query is kept.
        assertEquals(Constant.DEFAULT_WALLPAPER_URL.replace("=w344-h610-no?", "=w1080-h1920-no?"),
                WallpaperUtils2.getHdImageURL(Constant.DEFAULT_WALLPAPER_URL));
        // The path holds no '=' before the query, so the URL comes back unchanged even though the
        // query contains one.
        assertEquals("http://127.0.0.1/a.png?x=1", WallpaperUtils2.getHdImageURL("http://127.0.0.1/a.png?x=1"));
    }
}
