/*
 * Builds GET URLs for the server and queues them on ZenNetwork's Volley request queue.
 * postInstallInfo and checkAppVersion put their values into a list in fixed order, and getPath
 * turns that list into path segments under BASE_URL. getParams does the same with a map, building
 * a query string. The listener supplies both Volley callbacks and, through start(), decides
 * whether the request is sent.
 */
package com.lormevik.zen;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetworkClient {
	
	public NetworkClient() {
		
	}
	
	public static void postInstallInfo (String packageName, String packageUpgradeName, String GCMKey, String deviceId,
			NetworkListener listener) {
		List<String> params = new ArrayList<String>();
		params.add(GCMKey);
		params.add(deviceId);
		params.add(packageName);
		params.add(packageUpgradeName);
		// The path becomes /installapp/{GCMKey}/{deviceId}/{packageName}/{packageUpgradeName}.
		getPath(ZenCFG.BASE_URL + "/installapp", params, listener, true);
	}
	
	public static void checkAppVersion (String packageName, String versionName, int versionCode,
			NetworkListener listener) {
		List<String> params = new ArrayList<String>();
		params.add(packageName);
		params.add(versionName);
		params.add(String.valueOf(versionCode));
		// For example, "com.a.b", "1.2" and 5 give BASE_URL + "/updateVersion/com.a.b/1.2/5".
		getPath(ZenCFG.BASE_URL + "/updateVersion", params, listener, true);
	}
	
	private static void getPath (String url,  List<String> request, NetworkListener listener, boolean isWithMethod) {
		String params;
		
		params = buildParams(url, request, isWithMethod);
		Logger.LOGD("Volley Client", "request = " + params);

		StringRequest req = new StringRequest(Request.Method.GET, params, 
				listener.getSuccessListener(), listener.getErrorListener());
		// start() runs onStart and returns whether to send; when it returns false the request is
		// dropped and neither callback runs.
		boolean isNetwork = listener.start();
		if(isNetwork) {
			ZenNetwork.getRequestQueue().add(req);
		}
	}
	
	protected static void getParams (String url,  Map<String, String> request, NetworkListener listener, boolean isWithMethod) {
		String params;
		params = buildParams(url, request);
		Log.d("Volley Client", "request = " + params);

		StringRequest req = new StringRequest(Request.Method.GET, params, 
				listener.getSuccessListener(), listener.getErrorListener());
		boolean isNetwork = listener.start();
		if(isNetwork) {
			ZenNetwork.getRequestQueue().add(req);
		}
	}
	
	private static String buildParams (String url,  List<String> request, boolean isWithMethod) {
		
		// A null or empty list leaves the URL unchanged.
		if (request == null || request.size() == 0) {
			return url;
		}
		
		StringBuffer param = new StringBuffer();
		
		
		
		for (String name: request) {
			Logger.LOGI("Client", name);
			// Uri.encode escapes each value, so a "/" or a space inside it stays in one segment;
			// "1 2" becomes "1%202".
			param.append("/").append(Uri.encode(name));
		}
		
		url = url + param.toString();
		
		return url;
	}
	
	/**
	 * Adds "?" unless the URL already ends with one, then joins the pairs with "&" in the map's
	 * iteration order, with names and values appended as given. {a=1, b=2} on "x" gives
	 * "x?a=1&b=2".
	 */
	protected static String buildParams (String url,  Map<String, String> request) {
		
		if (request == null || request.size() == 0) {
			return url;
		}

		Set<String> names = request.keySet();
		StringBuffer param = new StringBuffer();
		int length = names.size();
		int i = 0;

		if (!url.endsWith("?")) {
			url += "?";
		}

		String delimiter = null;

		for (String name: names) {

			Object value = request.get(name);

			// i counts the pairs written so far, so only the last pair gets an empty delimiter.
			if (i == length -1) {
				delimiter = "";
			} else {
				delimiter = "&";				
			}

			param.append(name).append("=").append(value).append(delimiter);
			i++;			
		}

		url = url + param.toString();

		return url;
	}
}
