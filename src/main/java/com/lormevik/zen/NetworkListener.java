/*
 * Wraps Volley's success and error callbacks in one object that callers override. Each wrapper
 * calls onFinish first, then onSuccess or onError, so onFinish runs on both outcomes.
 * NetworkClient calls start() before queueing and passes the request the two listeners from the
 * getters. By default the hooks only log or do nothing.
 */
package com.lormevik.zen;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class NetworkListener {
	
	private static final String TAG = NetworkListener.class.getSimpleName();
	
	private Response.Listener<String> success;
	private Response.ErrorListener error;
	
	public NetworkListener(Context context) {
		success = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
					
				// onFinish comes before onSuccess, so any cleanup in it is already done when the
				// response handler runs.
				NetworkListener.this.onFinish();
				
				NetworkListener.this.onSuccess(response);
				
			}
		};
		
		error = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
					
				NetworkListener.this.onFinish();
				
				NetworkListener.this.onError(error);
			}
		};	
	}
	
	public NetworkListener(Context context, boolean isShowDialog) {
		success = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
					
				NetworkListener.this.onFinish();
				
				NetworkListener.this.onSuccess(response);
				
			}
		};
		
		error = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
					
				NetworkListener.this.onFinish();
				
				NetworkListener.this.onError(error);
			}
		};	
	}
	
	public Response.Listener<String> getSuccessListener() {
		return success;
	}
	
	public Response.ErrorListener getErrorListener() {
		return error;
	}
	
	public boolean start() {
		this.onStart();
		
		// Always true here; a subclass can override start() to return false and keep NetworkClient
		// from queueing.
		return true; 
	}
	
	public void onStart() {
		
	}
	
	public void onSuccess(String response) {
		Logger.LOGD(TAG, "onSuccess - Response: " + response);
	}
	
	public void onError(VolleyError error) {
		
		Logger.LOGE(TAG, error.getMessage());
	}
	
	public void onFinish() {
		
	}
}
