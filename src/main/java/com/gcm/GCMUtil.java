/*
 * Gets a push registration id for the device, asking for one when none is stored, then posts the
 * package name, that id and the device's Android id to the server through NetworkClient. A private
 * preferences flag is set only after a reply that is valid JSON and whose code equals
 * ZenCFG.RESPONSE_SUCCESS, so the report is sent again on later calls until one succeeds.
 */
package com.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.lormevik.zen.NetworkClient;
import com.lormevik.zen.NetworkListener;
import com.lormevik.zen.ZenCFG;
import com.lormevik.zen.model.SimpleResponse;

public class GCMUtil {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Registers the device for push messages, then reports the install to the
	 * zen server once.
	 */
	public static void RegisterWithGCM(Activity activity) {
		Context context = activity.getApplicationContext();
		String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			GCMRegistrar.register(context, SENDER_ID);
			regId = GCMRegistrar.getRegistrationId(context);
		}

		// Registration above is not gated by this flag; only the install report is.
		final SharedPreferences prefs = context.getSharedPreferences(ZenCFG.KEY_INSTALL_INFO, Context.MODE_PRIVATE);
		if (prefs.getBoolean(ZenCFG.SEND_INSTALL_INFO_FLAG, false)) {
			return;
		}
		String packageName = GCMIntentService.getPackageName(context);
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		NetworkClient.postInstallInfo(packageName, packageName, regId, deviceId, new NetworkListener(context) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// ZenCFG.isJSONValid runs first, and && skips the Gson parse when it fails, so the
				// flag stays unset for any other reply.
				if (ZenCFG.isJSONValid(response)
						&& new Gson().fromJson(response, SimpleResponse.class).getCode() == ZenCFG.RESPONSE_SUCCESS) {
					prefs.edit().putBoolean(ZenCFG.SEND_INSTALL_INFO_FLAG, true).apply();
				}
			}
		});
	}
}
