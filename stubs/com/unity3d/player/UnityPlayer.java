// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here. It keeps the current
// activity and logs each message that Unity would receive, so a run can read them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	/**
	 * Only logs, where Unity calls the method on the game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + " " + method + " " + message);
	}
}
