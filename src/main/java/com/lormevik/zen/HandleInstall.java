/*
 * Records the packages the system reports as newly added and answers whether a package is
 * installed. onReceive takes the name from the intent's package URI. saveInstallPackageName adds
 * that name, skipping case-insensitive duplicates, to a string set in a private SharedPreferences
 * file. isInstalled asks PackageManager directly and does not read that set.
 */
package com.lormevik.zen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HandleInstall extends BroadcastReceiver  {

	public static final String INSTALL_PREFERENCE = "install_preference";
	public static final String KEY_PACKAGE_NAME_SET = "key_package_name_set";
	
	public HandleInstall() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = getPackageName(intent);
		if(packageName != null && !packageName.equals("")) {
			Logger.LOGI("Install", packageName);
			saveInstallPackageName(context, packageName);
		}
	}
	
	private static String getPackageName (Intent intent) {
		// For a "package:com.a.b" URI, the scheme-specific part is "com.a.b".
		return intent.getData().getSchemeSpecificPart();
	}
	
	public static SharedPreferences getInstallSharePreference(Context context) {
		return context.getSharedPreferences(INSTALL_PREFERENCE, Context.MODE_PRIVATE);
	}
	
	@SuppressLint("NewApi")
	public void saveInstallPackageName (Context context, String packageName) {
		// Before anything has been saved there is no set, so the null default is replaced by an
		// empty set.
		Set<String> packageInstalled = getInstallSharePreference(context).getStringSet(KEY_PACKAGE_NAME_SET, null);
		if (packageInstalled == null) {
			packageInstalled = new HashSet<String>();
		}
		// The check ignores case, so "Com.A.B" counts as already saved when "com.a.b" is stored,
		// and nothing is written.
		for (String name : packageInstalled) {
			if (name.equalsIgnoreCase(packageName)) {
				return;
			}
		}
		// A copy: SharedPreferences sees no change when it gets back the set it handed out.
		packageInstalled = new HashSet<String>(packageInstalled);
		packageInstalled.add(packageName);
		// apply() writes to disk in the background and returns at once.
		getInstallSharePreference(context).edit().putStringSet(KEY_PACKAGE_NAME_SET, packageInstalled).apply();
	}
	
	public static boolean isInstalled(Context context, String packageName) {
		// Scans every installed application and matches names without regard to case.
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications( PackageManager.GET_META_DATA );
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;

	}
}
