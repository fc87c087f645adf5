/*
 * Hosts the home screen by adding HomeFragment as the whole content view on a fresh start; it
 * takes the fragment's interaction callback and does nothing with it.
 */
package com.jalvonex.fitnesswallpaper;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvonex.fitnesswallpaper.fragment.HomeFragment;

public class MainActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on restore, where the fragment manager re-creates the fragment itself and adding
        // one would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, HomeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
