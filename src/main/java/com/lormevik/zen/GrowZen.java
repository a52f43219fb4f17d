/*
 * Starts the library from one activity: it sets up the network queue before the update check that
 * queues a request, registers with GCM, runs the rater, and registers HandleInstall for
 * package-added broadcasts.
 */
package com.lormevik.zen;

import android.app.Activity;
import android.content.IntentFilter;

import com.gcm.GCMUtil;

public class GrowZen {
	
	public static void start (Activity activity) {
		ZenNetwork.init(activity);
		GCMUtil.RegisterWithGCM(activity);
		AppUpdateChecker.updateHandler(activity);
		AppRater.app_launched(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		activity.registerReceiver(new HandleInstall(), filter);
	}
	
}
