/*
 * Exercises the bridge from start to end in a single Robolectric run and prints each result
 * instead of asserting it. The output lists the values Unity would receive: manifest and version
 * lookups, the banner size after setup and show, interstitial readiness and the close message. The
 * run fails only if a call throws.
 */
package com.privera.androidtracker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part and no more. It launches UPlayUnityActivity as Unity's launcher
 * would, calls a few bridge methods and prints what Unity would get back.
 * Run with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Resolves the launcher activity the manifest declares; with none declared, this is null
		// and the component lookup below throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		UPlayUnityActivity activity = Robolectric.buildActivity(UPlayUnityActivity.class, launch).setup().get();
		System.out.println("launched " + launch.getComponent().getClassName());
		System.out.println("getManifestParam(\"admob_platform\") = " + activity.getManifestParam("admob_platform"));
		System.out.println("getVersionCode() = " + activity.getVersionCode());
		System.out.println("checkExpansionFiles() = " + activity.checkExpansionFiles());

		activity.setupAds("banner-unit", "BC");
		activity.showAd();
		shadowOf(getMainLooper()).idle();
		System.out.println("setupAds, showAd: getAdWidth() = " + activity.getAdWidth() + ", getAdHeight() = " + activity.getAdHeight());

		activity.createInterstitial("interstitial-unit");
		// One second covers the interstitial's delayed load, so readiness prints true.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("createInterstitial: isInterstitialReady() = " + activity.isInterstitialReady());
		System.out.println("showInterstitial() = " + activity.showInterstitial());

		// Prints every message sent through UnityPlayer, in the order sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("UnitySendMessage: " + item.msg);
		}
	}
}
