/*
 * Home screen fragment that reads wallpapers from the Firebase Realtime Database and shows them as
 * a horizontal category strip above a two-column grid. onCreateView finds the views and calls
 * init, which starts the interstitial and banner ad loads and the database read. The database
 * callback fills categoryList, allWallpapers and randomWallpapers so that a category's index in
 * categoryList is also the index of its wallpaper list in allWallpapers, with the combined
 * "Random" entry at 0. Picking a category swaps the grid's list through getSelectedCategory. A
 * wallpaper click shows the interstitial first when one is loaded and opens
 * WallpaperSwipeActivity2 at the clicked position once the ad closes or fails to show.
 */
package com.jalvonex.fitnesswallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonex.fitnesswallpaper.R;
import com.jalvonex.fitnesswallpaper.activity.WallpaperSwipeActivity2;
import com.jalvonex.fitnesswallpaper.adapter.CategoryAdapter;
import com.jalvonex.fitnesswallpaper.adapter.WallpaperAdapter;
import com.jalvonex.fitnesswallpaper.helper.Constant;
import com.jalvonex.fitnesswallpaper.helper.SharePref2;
import com.jalvonex.fitnesswallpaper.model.Category;
import com.jalvonex.fitnesswallpaper.model.Wallpaper;
import com.jalvonex.fitnesswallpaper.utility.AppUtility2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Implements CategoryAdapter.ChooseCategory so the category adapter, given this fragment in
 * _setupCategory, can report selections to getSelectedCategory.
 */
public class HomeFragment extends Fragment implements CategoryAdapter.ChooseCategory {
    private static final String TAG = "HomeFragment";
    /**
     * One wallpaper list per category, in categoryList order; index 0 is the randomWallpapers
     * object itself, not a copy, so shuffling either one reorders both.
     */
    private final ArrayList<ArrayList<Wallpaper>> allWallpapers = new ArrayList<>();
    private final ArrayList<Category> categoryList = new ArrayList<>();
    private Context homeContext;
    private RecyclerView rvWallpaper, rvCategory;
    private OnFragmentInteractionListener mListener;
    private InterstitialAd mInterstitialAd;
    WallpaperAdapter wallpaperAdapter;
    AdView mAdView;
    CategoryAdapter categoryAdapter;
    /**
     * Static, so one list is shared by every instance; it is refilled after each shuffle and keeps
     * the grid's order, so a clicked position indexes the same wallpaper in it.
     */
    public static ArrayList<Wallpaper> selectedCategoryWallpaperList = new ArrayList<>();
    /**
     * Every wallpaper of every category; it stays empty until the first data callback, and
     * _getDataFromFirebaseDB checks that to decide whether to query again.
     */
    public ArrayList<Wallpaper> randomWallpapers = new ArrayList<>();
    SharePref2 sharePref = null;
    /**
     * Kept so onDestroy can unregister this same listener instance.
     */
    private ValueEventListener wallpaperListener;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    /**
     * ----------------------- LifeCycle Methods (Start) ------------------------
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Objects.requireNonNull(getActivity()).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return setUpViews(view);
    }


    /**
     * ----------------------- User Defined Methods (Start) ------------------------
     */

    private View setUpViews(View view) {
        rvWallpaper = view.findViewById(R.id.rvWallpaperLis);
        rvCategory = view.findViewById(R.id.rvCategory);
        mAdView = view.findViewById(R.id.adView);
        init();
        return view;
    }

    /**
     * Runs on every onCreateView, so a re-created view requests new interstitial and banner ads,
     * while the database step reuses lists that are already filled.
     */
    private void init() {
        sharePref = new SharePref2(getContext());
        loadInterstitialAd();
        loadBannerAd();
        _getDataFromFirebaseDB();
        AppUtility2.app_launched(getActivity());
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner view is hidden when loading fails and shown again only when an ad loads.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mAdView.setVisibility(View.GONE);
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; until it succeeds mInterstitialAd stays null and wallpaper
        // clicks open the swipe screen directly.
        InterstitialAd.load(getContext(),getString(R.string.interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Builds a new adapter over the shared categoryList on each call instead of notifying the old
     * one; homeContext comes from onAttach.
     */
    private void _setupCategory() {
        Log.d("TAG", "categoryList : " + categoryList.size());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCategory.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter(homeContext, categoryList, this);
        rvCategory.setAdapter(categoryAdapter);
    }

    private void _getDataFromFirebaseDB() {
        // randomWallpapers is non-empty only after an earlier callback on this fragment instance,
        // for example when its view is re-created, and then the lists are reused without adding a
        // second listener.
        if (randomWallpapers.size() == 0) {
            // The listener stays registered until onDestroy, so every later change to the database
            // node runs onDataChange again and rebuilds all three lists from scratch.
            wallpaperListener = FirebaseDatabase.getInstance().getReference(Constant.FIREBASE_REAL_TIME_DB_NAME).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // When the node does not exist nothing is cleared or rebuilt, so the strip and
                    // grid keep whatever they showed before.
                    if (dataSnapshot.exists()) {
                        allWallpapers.clear();
                        categoryList.clear();
                        randomWallpapers.clear();
                        // The Random entry starts selected and sits at index 0 to line up with
                        // randomWallpapers, which is inserted at index 0 of allWallpapers below.
                        categoryList.add(new Category("000", "Random", true));

                        // Each direct child of the root node is a category whose key serves as
                        // both its id and its name, and each of its children is one wallpaper.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ArrayList<Wallpaper> wallpaperList = new ArrayList<>();

                            Category category = new Category(snapshot.getKey(), snapshot.getKey(), false);
                            categoryList.add(category);
                            String keyCategory = snapshot.getKey();
                            Objects.requireNonNull(keyCategory);

                            for (DataSnapshot singleSnapshot : dataSnapshot.child(keyCategory).getChildren()) {
                                Wallpaper wallpaper = singleSnapshot.getValue(Wallpaper.class);
                                wallpaperList.add(wallpaper);
                                // Each wallpaper object goes into both its category list and the
                                // combined list, so both hold the same instances.
                                randomWallpapers.add(wallpaper);
                            }
                            allWallpapers.add(wallpaperList);
                        }

                        // Example: children Gym with 2 wallpapers and Quotes with 3 give
                        // categoryList [Random, Gym, Quotes] and allWallpapers [all 5, Gym's 2,
                        // Quotes' 3], so index 1 selects Gym in both.
                        allWallpapers.add(0, randomWallpapers);

                        Log.d("TAG", "categoryList.size() >>" + categoryList.size());
                        _setupCategory();
                        // Every data change resets the view to the Random list, with a fresh strip
                        // whose Random entry is selected.
                        setUpWallpaperList(randomWallpapers);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

        } else {
            _setupCategory();
            setUpWallpaperList(randomWallpapers);
        }
    }


    public void setUpWallpaperList(ArrayList<Wallpaper> wallpaperList) {
        Log.d("TAG", "wallpaperList.size() >> " + wallpaperList.size());
        // Shuffles the caller's list in place, so showing Random reorders randomWallpapers, which
        // is also allWallpapers index 0, every time.
        Collections.shuffle(wallpaperList);
        selectedCategoryWallpaperList.clear();
        selectedCategoryWallpaperList.addAll(wallpaperList);
        wallpaperAdapter = new WallpaperAdapter(getContext(), wallpaperList, new WallpaperAdapter.onItemClickListener() {
            @Override
            public void onItemClick(Wallpaper wallpaper, int position) {
                // The ad is shown first and its callback attached right after; dismissal and
                // failure to show both open the swipe screen at the same position, so the ad only
                // delays navigation.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                            startActivity(new Intent(getContext(), WallpaperSwipeActivity2.class).putExtra("POSITION", position));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            startActivity(new Intent(getContext(), WallpaperSwipeActivity2.class).putExtra("POSITION", position));

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    startActivity(new Intent(getContext(), WallpaperSwipeActivity2.class).putExtra("POSITION", position));
                }
            }
        });

        // A new two-column grid manager is set on every call, together with the new adapter.
        rvWallpaper.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvWallpaper.setAdapter(wallpaperAdapter);
    }


    /**
     * Forwards to the host activity; does nothing after onDetach has cleared mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.homeContext = context;
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener from the same path it was added on, so data changes stop rebuilding
        // the lists and views after the fragment is destroyed.
        if (wallpaperListener != null) {
            FirebaseDatabase.getInstance().getReference(Constant.FIREBASE_REAL_TIME_DB_NAME).removeEventListener(wallpaperListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void getSelectedCategory(Category category, int allWallpapersIndex) {
        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).setIsSelected(false);
        }
        category.setIsSelected(true);
        categoryAdapter.notifyDataSetChanged();

        //Changing the Wallpaper Data List according to Category
        setUpWallpaperList(allWallpapers.get(allWallpapersIndex));
    }

    /**
     * Callback that the host activity must implement, checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
