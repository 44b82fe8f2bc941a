/*
 * Stand-in for the Airpush ad SDK, which no package registry serves: it shows no ads and only
 * logs each call, so that the app's ad calls run.
 */
package com.DvFnCcxV.oMzwApct87856;

import android.content.Context;
import android.util.Log;

public class Airpush {
	static final String TAG = "Airpush";

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean testMode) {
		Log.i(TAG, "startPushNotification(" + testMode + ")");
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd()");
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd()");
	}
}
