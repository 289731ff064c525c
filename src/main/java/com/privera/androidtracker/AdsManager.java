/*
 * Defines what UPlayUnityActivity needs from one ad platform. setLayout hands over the container,
 * setupAds configures the banner from a unit id and a position code, and showAd, hideAd,
 * disableAds and destroy manage it. createInterstitial loads full-screen ads that showInterstitial
 * and isInterstitialReady then query.
 */
package com.privera.androidtracker;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * One ad platform behind UPlayUnityActivity: a banner inside the given layout, plus
 * interstitials keyed by their ad unit id.
 */
public abstract class AdsManager {

	/**
	 * Package-private so subclasses and the tests in this package can read it; the tests take the
	 * banner as its first child.
	 */
	LinearLayout layout;
	String ads_id;
	String ads_position;

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	public abstract int getHeightBanner();

	public abstract int getWidthBanner();

	public abstract void destroy();

	public abstract void hideAd();

	public abstract void disableAds();

	public abstract void setupAds(String b, String p, Activity act);

	public abstract void showAd();

	public abstract void createInterstitial(String unit_id, Activity act);

	public abstract void showInterstitial(String id);

	public abstract void showInterstitial();

	public abstract boolean isInterstitialReady();

	public abstract boolean isInterstitialReady(String id);
}
