/*
 * Shows the activity's default interstitial when run, skipping the call if ads is null; the alert
 * calls only show toasts while the activity's debug_mode is on.
 */
package com.privera.androidtracker;

class ShowInterstitialRunnable implements Runnable {
	final UPlayUnityActivity activity;

	ShowInterstitialRunnable(UPlayUnityActivity _activity) {
		activity = _activity;
	}

	@Override
	public void run() {
		activity.alert("interstitial) showInterstitial 2");
		if (activity.ads != null) {
			activity.alert("interstitial) showInterstitial 3");
			activity.ads.showInterstitial();
			activity.alert("interstitial) showInterstitial 4");
		}
		activity.alert("interstitial) showInterstitial 5");
	}

}
