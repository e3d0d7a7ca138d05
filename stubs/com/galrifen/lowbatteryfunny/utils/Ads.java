/*
 * Stand-in for the ad service, which is not rebuilt here. It never has an ad: showAds answers
 * onError, so the caller hides its ads view.
 */
package com.galrifen.lowbatteryfunny.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class Ads {

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }

    public static void initAds(Context context) {
    }

    public static void showAds(Activity activity, ViewGroup adsView, OnAdsListener listener) {
        listener.onError();
    }
}
