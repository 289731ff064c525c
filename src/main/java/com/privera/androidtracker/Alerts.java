/*
 * Measures time in the foreground for one key. onResume stamps the start on the elapsedRealtime
 * clock, which wall-clock changes do not move, and increments the session count. onPause adds the
 * whole seconds since that stamp to a running total and resets the stamp to -1. A second onResume
 * without a pause in between restarts the stamp, so the earlier stretch is never added.
 */
package com.privera.androidtracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Follows the app's resume and pause for one analytics key: counts its sessions and their total
 * length in seconds, in the SharedPreferences named pname.
 */
public class Alerts {

	private final SharedPreferences prefs;
	private final String analytics_key;
	private long session_start = -1;

	public Alerts(Activity activity, String pname, String analytics_key) {
		prefs = activity.getSharedPreferences(pname, Context.MODE_PRIVATE);
		this.analytics_key = analytics_key;
	}

	public void onResume() {
		session_start = SystemClock.elapsedRealtime();
		String key = analytics_key + "_sessions";
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
	}

	/**
	 * Adds nothing when no session was started, as when the Alerts was made while resumed.
	 */
	public void onPause() {
		if (session_start < 0) {
			return;
		}
		String key = analytics_key + "_seconds";
		// Integer division truncates, so a session of 5.9 s adds 5, and one under a second adds 0
		// but still counts as a session.
		long seconds = (SystemClock.elapsedRealtime() - session_start) / 1000;
		prefs.edit().putLong(key, prefs.getLong(key, 0) + seconds).apply();
		session_start = -1;
	}
}
