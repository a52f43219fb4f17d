package com.lormevik.zen;

import android.app.Activity;
import android.content.IntentFilter;

import com.gcm.GCMUtil;

public class GrowZen {
	
	public static void start (Activity activity) {
		ZenNetwork.init(activity);
		GCMUtil.RegisterWithGCM(activity);
		AppUpdateChecker.updateHanlder(activity);
		AppRater.app_launched(activity);
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.intent.action.PACKAGE_ADDED");
		intent.addDataScheme("package");
		activity.registerReceiver(new HandleInstall(), intent);
	}
	
}
