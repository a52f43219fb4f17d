package com.gcm;

import android.content.Context;

/**
 * GCMUtil takes the package name it reports to the zen server from here.
 */
public class GCMIntentService {

	/**
	 * The package name of the running app.
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
