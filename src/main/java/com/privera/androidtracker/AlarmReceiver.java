/*
 * Turns a fired alarm back into a notification. It reads the title and text extras that the
 * alarm's intent carries and passes them to UPlayUnityActivity.postNotification, stamped with the
 * time the alarm fired.
 */
package com.privera.androidtracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that UPlayUnityActivity.createNotification(title, text, seconds, id) sets and
 * posts their notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		// The data "timer:<id>" gives each alarm id a notification of its own.
		UPlayUnityActivity.postNotification(context, intent.getData().hashCode(), title, title,
				intent.getStringExtra("text"), System.currentTimeMillis());
	}
}
