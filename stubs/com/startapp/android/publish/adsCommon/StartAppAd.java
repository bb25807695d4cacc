package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad service, which can't be had here: it keeps the members the app
 * calls, shows no ad and reaches no network.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void showAd() {
    }

    public static void showAd(Context context) {
    }
}
