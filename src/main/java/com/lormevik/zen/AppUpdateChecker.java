/*
 * Asks the server whether this app has an update and prompts the user if so. updateHandler reads
 * the package name and version from PackageManager and sends them through
 * NetworkClient.checkAppVersion. On reply it parses the JSON with Gson into UpdateVersionResponse
 * and, on a success code, calls createUpdateWindow. That method builds an AlertDialog whose OK
 * button opens a direct URL or a Play Store page.
 */
package com.lormevik.zen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.gcm.GCMIntentService;
import com.google.gson.Gson;
import com.lormevik.zen.model.UpdateVersionResponse;
import com.android.volley.VolleyError;

public class AppUpdateChecker {

	/**
	 * Asks the server whether an update exists for the running app version and,
	 * if so, shows the update dialog.
	 */
	public static void updateHandler(Context context) {
		try {
			// If no installed package has this name, the next line throws NameNotFoundException,
			// which the catch at the end only prints.
			String packageName = GCMIntentService.getPackageName(context);
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			String versionName = pInfo.versionName;
			int versionCode = pInfo.versionCode;
			// With a null or empty version name no request is sent.
			if (versionName != null && !versionName.equals("")) {
				NetworkClient.checkAppVersion(packageName, versionName, versionCode,
						new NetworkListener(context) {

							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								// A body that parses as neither a JSON object nor an array is
								// dropped without any dialog.
								if (ZenCFG.isJSONValid(response)) {
									Gson parser = new Gson();
									UpdateVersionResponse result = parser.fromJson(response,UpdateVersionResponse.class);
									if (result != null && result.getCode() == ZenCFG.RESPONSE_SUCCESS) {
										String message = result.getMessage();
										String packageUpdateName = result.getPackageName();
										String direct = result.getDirectUrl();
										Integer type = result.getUpdateType();
										String title = result.getTitle();
										// Any value other than 1 counts as not forced.
										boolean isForceUpdate = result.getForce_update() == 1;
										
										// The first branch targets another package that is not
										// installed yet. For type 1 it is packageUpdateName; for
										// type 0 it is the text after "?id=" in direct, so
										// "...details?id=com.a.b" gives "com.a.b". The else-if
										// targets this app itself. If direct has no "?id=",
										// indexOf returns -1 and the substring starts at index 3.
										if ((type == 1 && !packageUpdateName.equalsIgnoreCase(packageName)
												&& !HandleInstall.isInstalled(context, packageUpdateName)) 
												|| (type == 0
														&& (direct != null && !direct.equals(""))
														&& !HandleInstall.isInstalled(context, direct.substring(direct.indexOf("?id=") + 4)))) {
											createUpdateWindow(context, title, message, type, packageUpdateName, direct, isForceUpdate); 
										} else if((type == 1 && (packageName.equals(packageUpdateName))) 
												|| (type == 0 && (direct != null && !direct.equals(""))
														&& (packageName.equals(direct.substring(direct.indexOf("?id=") + 4))))) {
											createUpdateWindow(context, title, message, type, packageUpdateName, direct, isForceUpdate);
										}
									}
								}
							}

							@Override
							public void onError(VolleyError error) {
								super.onError(error);
							}
						});
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 opens the direct URL; any other type opens the store page for packageName.
	 */
	public static void createUpdateWindow(final Context context, String title, String message, final Integer type, 
			final String packageName, final String direct, boolean isForceUpdate) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK",		
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				String url = type == 0? direct : (ZenCFG.PLAY_STORE_URL + packageName);
				Logger.LOGI("Update Success", "url: " + url);
				// A null or empty URL closes the dialog without starting anything.
				if(url != null && !url.equals("")) {
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				}
			}
		});
		// A forced update gets no CANCEL button, so OK is the only button offered.
		if (!isForceUpdate) {
			alertDialogBuilder.setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// if this button is clicked, close
				}
			});
		}
		// context must be able to show a window, such as an Activity, for the dialog to appear.
		alertDialogBuilder.show();
	}

}
