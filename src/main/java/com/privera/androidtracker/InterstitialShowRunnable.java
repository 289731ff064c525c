/*
 * Shows an interstitial on the UI thread only if it has finished loading; otherwise it does
 * nothing.
 */
package com.privera.androidtracker;

import com.google.android.gms.ads.InterstitialAd;

class InterstitialShowRunnable implements Runnable {

    private final InterstitialAd interstitial;
    final AdmobAdsManager manager;

    InterstitialShowRunnable(AdmobAdsManager manager, InterstitialAd interstitial) {
    	this.manager = manager ;
    	this.interstitial = interstitial ;
    }

    @Override
    public void run() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
