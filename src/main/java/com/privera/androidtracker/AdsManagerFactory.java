/*
 * Chooses the AdsManager subclass that backs the activity's ads from one string, and recognises
 * only one platform.
 */
package com.privera.androidtracker;

/**
 * Picks the ads manager for the manifest's "admob_platform" value.
 */
public class AdsManagerFactory {

	/**
	 * "admob" gives a new AdmobAdsManager; any other value, "" included, gives null.
	 */
	public static AdsManager getAdsManager(String platform) {
		if ("admob".equals(platform)) {
			return new AdmobAdsManager();
		}
		return null;
	}
}
