/*
 * Wraps one private SharedPreferences file that stores the disclaimer agreement, the last selected
 * category and the swipe info view flag. Each setter writes with commit, which blocks until the
 * value is saved.
 */
package com.jalvonex.fitnesswallpaper.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvonex.fitnesswallpaper.R;

public class SharePref2 {

    SharedPreferences sharedPreferences;
    Context mContext;
    private static final String KEY_CATEGORY = "selected_category";
    private static final String KEY_IS_AGREE = "is_agree";
    private static final String KEY_SWIPE_INFO_VIEW = "swipe_info_view";


    public SharePref2(Context context) {
        mContext = context;
        // The file is named after the app_name string resource, so changing that string points to
        // a new, empty file and every getter returns its default.
        sharedPreferences = mContext.getSharedPreferences(
                mContext.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public boolean isDisclaimerAgree(){
        return sharedPreferences.getBoolean(KEY_IS_AGREE, false);
    }

    public void setDisclaimerAgree(Boolean agree) {
        sharedPreferences.edit().putBoolean(KEY_IS_AGREE, agree).commit();
    }

    public void setLastSelectedCategory(String category){
        sharedPreferences.edit().putString(KEY_CATEGORY, category).commit();
    }
    public String getLastSelectedCategory(){
        // Returns an empty string when no category has been stored.
        return sharedPreferences.getString(KEY_CATEGORY, "");
    }

    public void setIsSwipeInfoViewShow(boolean show){
        sharedPreferences.edit().putBoolean(KEY_SWIPE_INFO_VIEW, show).commit();
    }
    public boolean getIsSwipeInfoViewShow(){
        // Returns true until false has been stored.
        return sharedPreferences.getBoolean(KEY_SWIPE_INFO_VIEW, true);
    }

}
