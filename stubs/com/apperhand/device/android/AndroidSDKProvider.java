/*
 * Stand-in for the Apperhand SDK, which no package registry serves: it starts nothing and only
 * logs the call, so that the app's start runs.
 */
package com.apperhand.device.android;

import android.content.Context;
import android.util.Log;

public class AndroidSDKProvider {

	public static void initSDK(Context context) {
		Log.i("AndroidSDKProvider", "initSDK(" + context.getPackageName() + ")");
	}
}
