/*
 * Shows the interstitial for the ad unit fixed at construction when run, skipping it if ads is
 * null; the alert calls only produce toasts while the activity's debug_mode is on.
 */
package com.privera.androidtracker;

class ShowInterstitialUnitRunnable implements Runnable {
	final UPlayUnityActivity activity;
	private final String unitId;

	ShowInterstitialUnitRunnable(UPlayUnityActivity _activity, String _unitId) {
		activity = _activity;
		unitId = _unitId;
	}

	@Override
	public void run() {
		activity.alert("interstitial) showInterstitial 2");
		if (activity.ads != null) {
			activity.alert("interstitial) showInterstitial 3");
			activity.ads.showInterstitial(unitId);
			activity.alert("interstitial) showInterstitial 4");
		}
		activity.alert("interstitial) showInterstitial 5");
	}

}
