/*
 * Shows the activity's banner ad when run, or does nothing if ads is null.
 */
package com.privera.androidtracker;

class ShowAdRunnable implements Runnable {
	final UPlayUnityActivity activity;

	ShowAdRunnable(UPlayUnityActivity _activity) {
		activity = _activity;
	}

	@Override
	public void run() {
		if (activity.ads != null) {
			activity.ads.showAd();
		}
	}

}
