// Stand-in for the AdMob SDK's InterstitialAd: the ad SDK is not rebuilt here. loadAd makes it
// loaded a moment later on the main looper; show opens it and, as if the user closed it at once,
// leaves it not loaded and tells the listener onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	static final long LOAD_MILLIS = 500;

	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		}, LOAD_MILLIS);
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Opens and closes at once, unlike AdMob, where onAdClosed comes only when the user dismisses
	 * the ad.
	 */
	public void show() {
		loaded = false;
		if (listener != null) {
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
