package com.evvador;

import android.content.Intent;

import interstitial.FullScreenCallback;

/**
 * Set on the loaded ad by MainActivity. Once the ad is closed, the menu opens from here, since
 * MainActivity.onClick starts nothing after showing the ad.
 */
public final class InterstitialCallback extends FullScreenCallback {
    public final MainActivity mainActivity;

    public InterstitialCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdDismissed() {
        mainActivity.interstitialAd = null;
        mainActivity.startActivity(new Intent(mainActivity, MenuImages.class));
    }
}
