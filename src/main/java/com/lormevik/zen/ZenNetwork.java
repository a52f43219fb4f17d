package com.lormevik.zen;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ZenNetwork {

	private static RequestQueue mRequestQueue;

	/**
	 * Makes the one request queue that every server call goes through.
	 */
	public static void init(Context context) {
		// Later calls keep the first queue. The application context keeps the queue from holding
		// on to an activity.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	/**
	 * Null until init has run.
	 */
	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
