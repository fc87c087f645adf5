/*
 * Shows the wallpapers of the category list held statically in HomeFragment as a swipeable card
 * carousel, starting at the position passed in the launching intent. While cards move, the scroll
 * callbacks blend each card's overlay color between a "current" and a "background" tint. The
 * action icons for download, auto-change, set and share all follow the same path:
 * getCurrentWallpaperUrl resolves the high-resolution URL of the centered card, Glide decodes it
 * to a Bitmap, and an AppUtility2 or WallpaperUtils2 helper saves, applies or shares it. Download
 * and share first ask Dexter for storage permission. A banner ad and a swipe guide, which can be
 * turned off through SharePref2, are also shown.
 */
package com.jalvonex.fitnesswallpaper.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.jalvonex.fitnesswallpaper.R;
import com.jalvonex.fitnesswallpaper.adapter.SwipeCardAdapter2;
import com.jalvonex.fitnesswallpaper.fragment.HomeFragment;
import com.jalvonex.fitnesswallpaper.helper.Constant;
import com.jalvonex.fitnesswallpaper.helper.SharePref2;
import com.jalvonex.fitnesswallpaper.utility.AppUtility2;
import com.jalvonex.fitnesswallpaper.utility.WallpaperUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class WallpaperSwipeActivity2 extends AppCompatActivity implements DiscreteScrollView.ScrollListener<SwipeCardAdapter2.ViewHolder>,
        DiscreteScrollView.OnItemChangedListener<SwipeCardAdapter2.ViewHolder>, View.OnClickListener {

    /**
     * Overlay tint for the centered card; onScroll fades it toward overlayColor as the card
     * leaves.
     */
    private int currentOverlayColor;
    /**
     * Overlay tint for cards away from the center; an incoming card fades from this toward
     * currentOverlayColor.
     */
    private int overlayColor;
    /**
     * Shared by every interpolate call. It is created in onCreate before any scroll callback can
     * run.
     */
    private ArgbEvaluator evaluator;

    SwipeCardAdapter2 swipe_card_adapter;
    Bitmap wallpaperBitmap = null;
    ImageView ivSetWallpaper, ivDownload, ivShare, ivMore, ivClose,ivAddToAutoChange;
    DiscreteScrollView itemPicker;
    Button btnSetAsWallpaper, btnSwipeGuideOk;
    RelativeLayout rlSwipeGuideView;
    FloatingActionButton fabDownload,fabShare,fabSetWallpaper;
    /**
     * Holds the latest storage-permission result written by the Dexter listener in
     * checkPermission. It starts false until a grant arrives.
     */
    Boolean permissionFlag = false;
    /**
     * Backs the swipe-guide preference read in showSwipeInfoGuide and written by the OK button.
     */
    SharePref2 sharePref = null;
    CheckBox chkbDontShowAgain;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No-title and fullscreen are set here because Android requires window features to be
        // requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_walpaper_swipe);


        evaluator = new ArgbEvaluator();
        currentOverlayColor = ContextCompat.getColor(this, R.color.galleryCurrentItemOverlay);
        overlayColor = ContextCompat.getColor(this, R.color.galleryItemOverlay);
        sharePref = new SharePref2(this);

        // With a null or empty list there is nothing to show. The activity finishes without
        // looking up views or wiring listeners, so the later steps never see an empty adapter.
        if (HomeFragment.selectedCategoryWallpaperList != null && HomeFragment.selectedCategoryWallpaperList.size() > 0) {
            // idFinder must run first: the later steps use itemPicker, mAdView and
            // rlSwipeGuideView, which it assigns.
            idFinder();
            // The permission prompt is raised up front, so a grant may already be recorded in
            // permissionFlag before the user taps download or share.
            checkPermission();
            setupSwipeView();
            loadBannerAd();
            showSwipeInfoGuide();
        } else {
            finish();
        }
    }
    /**
     * The stored flag decides the guide's visibility on each launch. A false value, written when
     * "don't show again" was checked, keeps it GONE.
     */
    private void showSwipeInfoGuide() {
        if (sharePref.getIsSwipeInfoViewShow()) {
            rlSwipeGuideView.setVisibility(View.VISIBLE);
        } else {
            rlSwipeGuideView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends one ad request. The listener then shows the AdView on success or collapses it with
     * GONE on failure, so a failed ad takes no layout space.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
                super.onAdFailedToLoad(adError);
            }
        });

    }

    /**
     * Binds the static wallpaper list to the carousel and registers this activity for both scroll
     * progress and settled-item events.
     */
    private void setupSwipeView(){
        SwipeCardAdapter2 adapter = new SwipeCardAdapter2(this, HomeFragment.selectedCategoryWallpaperList);
        itemPicker.setAdapter(adapter);
        itemPicker.addScrollListener(this);
        itemPicker.addOnItemChangedListener(this);
        // If the launching intent has no "POSITION" extra, the carousel opens at index 1.
        int selectedIndex=getIntent().getIntExtra("POSITION", 1);
        itemPicker.scrollToPosition(selectedIndex);
    }

    /**
     * Looks up the views and registers this activity as their click handler; every later step
     * depends on these fields being set here.
     */
    private void idFinder() {
        findViewById(R.id.ivBack).setOnClickListener(this);

        findViewById(R.id.fab_share).setOnClickListener(this);

        findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);

        findViewById(R.id.fab_download).setOnClickListener(this);

        btnSetAsWallpaper = findViewById(R.id.btnSetAsWallpaper);
        btnSetAsWallpaper.setOnClickListener(this);

        btnSwipeGuideOk = findViewById(R.id.btnOk);
        btnSwipeGuideOk.setOnClickListener(this);
        itemPicker = findViewById(R.id.item_picker);
        mAdView = findViewById(R.id.adView);

        rlSwipeGuideView = findViewById(R.id.rlSwipeInfoView);
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        ivDownload = findViewById(R.id.ivDownload);
        ivDownload.setOnClickListener(this);
        ivSetWallpaper = findViewById(R.id.ivSetAsWallpaper);
        ivSetWallpaper.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        ivAddToAutoChange=findViewById(R.id.ivAddToAutoChange);
        ivAddToAutoChange.setOnClickListener(this);
        chkbDontShowAgain = findViewById(R.id.chkbDontShowAgain);
        chkbDontShowAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // A checked "don't show again" box stores false, so showSwipeInfoGuide keeps the guide
            // hidden on later visits.
            case R.id.btnOk:
                sharePref.setIsSwipeInfoViewShow(!chkbDontShowAgain.isChecked());
                rlSwipeGuideView.setVisibility(View.GONE);
                break;
            // Collapses the action menu so only the "more" icon stays visible; ivMore below
            // reverses this by showing close, share and download again.
            case R.id.ivClose:
                ivClose.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);

                break;
            case R.id.ivMore:
                ivMore.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);
                ivDownload.setVisibility(View.VISIBLE);

                break;
            // Download and auto-change share one path and differ only in the target directory
            // constant passed on.
            case R.id.ivDownload:
                downloadWallpaper(Constant.DOWNLOAD_DIR);
                break;
            case R.id.ivAddToAutoChange:
                downloadWallpaper(Constant.AUTO_CHANGER_DIR);
                break;
            case R.id.ivSetAsWallpaper:
                setWallpaper();
                break;
            case R.id.ivShare:
                shareWallpaper();
                break;
        }
    }

    /**
     * Saves the centered wallpaper into dirName. The permission check happens before any network
     * load, and a denial shows a toast instead of loading.
     */
    private void downloadWallpaper(String dirName){
        if (checkPermission()) {
            Glide.with(this).asBitmap().load(getCurrentWallpaperUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        try {
                            // The millisecond timestamp gives each save its own "WP_" file name,
                            // so two downloads made at different instants do not collide. Save
                            // errors are caught and only logged.
                            AppUtility2.saveImage(WallpaperSwipeActivity2.this,
                                    resource,
                                    "WP_" + System.currentTimeMillis(),
                                    dirName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else
                        Log.d("TAG", "Image can't download");
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            Toast.makeText(this, "Go to setting and allow external storage permission for wallpaper downloading features", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Maps the centered card's stored URL to its high-resolution form. Any exception, such as an
     * index outside the list or a failure inside getHdImageURL, is caught. The method then shows a
     * long toast and returns Constant.DEFAULT_WALLPAPER_URL, so callers always receive a URL to
     * load.
     */
    private String getCurrentWallpaperUrl() {
        String url = "";
        try {
            url = WallpaperUtils2.getHdImageURL(HomeFragment.selectedCategoryWallpaperList.get(itemPicker.getCurrentItem()).getUrl());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to get wallpaper as you requested, Please try again. Mean while we have set default wallpaper for you.", Toast.LENGTH_LONG).show();
            url = Constant.DEFAULT_WALLPAPER_URL;
        }

        return url;
    }

    private void setWallpaper() {
        // Stops repeat taps from starting another load while the bitmap is being fetched. The
        // button is made clickable again once a non-null bitmap has been applied or the load fails.
        ivSetWallpaper.setClickable(false);
        Glide.with(this).asBitmap().load(getCurrentWallpaperUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    WallpaperUtils2.setAsWallpaper(WallpaperSwipeActivity2.this, resource);
                    ivSetWallpaper.setClickable(true);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ivSetWallpaper.setClickable(true);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * The Play Store link is built before the load starts and captured by the callback, which
     * attaches it as the share message together with the decoded bitmap.
     */
    private void shareWallpaper() {
        if (checkPermission()) {
            String message = AppUtility2.getPlayStoreLink(this);
            Glide.with(this).asBitmap().load(getCurrentWallpaperUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        AppUtility2.shareWallpaper(WallpaperSwipeActivity2.this, resource, message);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            Toast.makeText(this, "Go to setting and allow external storage permission for wallpaper sharing features", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * scrollPosition is signed by swipe direction, so Math.abs turns it into a 0 to 1 progress
     * value. For example, at -0.5 the outgoing card sits halfway from currentOverlayColor to
     * overlayColor, while the incoming card sits halfway the other way. The colors only change
     * when both holders are present.
     */
    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, SwipeCardAdapter2.ViewHolder currentHolder, SwipeCardAdapter2.ViewHolder newCurrent) {
        if (currentHolder != null && newCurrent != null) {
            currentHolder.setOverlayColor(interpolate(Math.abs(scrollPosition), currentOverlayColor,
                    overlayColor));

            newCurrent.setOverlayColor(interpolate(Math.abs(scrollPosition), overlayColor,
                    currentOverlayColor));
        }
    }

    /**
     * Once scrolling settles, the new current card gets the full currentOverlayColor, whatever
     * fraction the last onScroll call left it at.
     */
    @Override
    public void onCurrentItemChanged(@Nullable SwipeCardAdapter2.ViewHolder viewHolder,
                                     int adapterPosition) {
        if (viewHolder != null)
            viewHolder.setOverlayColor(currentOverlayColor);
    }

    /**
     * ArgbEvaluator blends each of the alpha, red, green and blue channels linearly. A fraction of
     * 0 returns startValue and 1 returns endValue. The boxed result is unboxed to an int color.
     */
    private int interpolate(float fraction, int startValue, int endValue) {
        return (int) evaluator.evaluate(fraction, startValue, endValue);
    }

    /**
     * Starts a Dexter request for WRITE_EXTERNAL_STORAGE and returns permissionFlag as it stands
     * when check() returns. The listener callbacks below set the flag to true on a grant and to
     * false otherwise.
     */
    private Boolean checkPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        permissionFlag = true;
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(WallpaperSwipeActivity2.this, "You must allow permission otherwise you can access some app features. Go setting enable external storage permission for this app", Toast.LENGTH_LONG).show();
                        permissionFlag = false;
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the token lets Dexter go on to the system prompt after the
                        // rationale toast; without this call the request would stay pending.
                        Toast.makeText(WallpaperSwipeActivity2.this, "Go setting enable external storage permission for this app", Toast.LENGTH_LONG).show();
                        permissionFlag = false;
                        token.continuePermissionRequest();
                    }
                }).check();
        return permissionFlag;
    }

    /**
     * Builds a cancelable dialog with three targets: home screen, lock screen, or both. Each
     * option passes the same bitmap to its WallpaperUtils2 setter and then cancels the dialog.
     */
    public void showWallpaperDialog(Context context, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_wallpaper);
        dialog.setCancelable(true);

        TextView tvHomeScreen = dialog.findViewById(R.id.tvHomeScreen);
        TextView tvLockScreen = dialog.findViewById(R.id.tvLockScreen);
        TextView tvHomeAndLockScreen = dialog.findViewById(R.id.tvHomeAndLockScreen);

        tvHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperUtils2.setHomeScreenWallpaper(context, bitmap);
                dialog.cancel();
            }
        });

        tvLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperUtils2.setLockScreenWallpaper(context, bitmap);
                dialog.cancel();
            }
        });

        tvHomeAndLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperUtils2.setHomeAndLockScreenWallpaper(context, bitmap);
                dialog.cancel();
            }
        });

        // Skips show() when this dialog instance is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Inflates the same wallpaper-target layout into an AlertDialog. In this method the
     * home-screen option only cancels the dialog; the other two views are looked up but given no
     * listener.
     */
    public void showAlertDialog() {
        // A dialog needs an activity context to get a window token
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_wallpaper, null);
        builder.setView(dialogView);

        AlertDialog alert = builder.create();

        TextView tvHomeScreen = dialogView.findViewById(R.id.tvHomeScreen);
        TextView tvLockScreen = dialogView.findViewById(R.id.tvLockScreen);
        TextView tvHomeAndLockScreen = dialogView.findViewById(R.id.tvHomeAndLockScreen);

        tvHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });


        alert.show();
    }

    private void share(View view) {
    }
}
