/*
 * Stand-in for the AdController of an ad SDK that no package registry serves: it shows no
 * ads and only logs each call, so that the app's ad calls run.
 */
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {
	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadIcon() {
		Log.i("AdController", "loadIcon(" + sectionId + ")");
	}
}
