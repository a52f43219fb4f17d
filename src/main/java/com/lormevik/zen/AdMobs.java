/*
 * Attaches ads to an activity. addBanner builds a banner, loads it with a request that lists test
 * devices, and adds it at the bottom of the window's decor view. addFullScreen loads an
 * interstitial whose listener shows it as soon as it arrives. Neither method keeps state, so each
 * call makes a new ad object.
 */
package com.lormevik.zen;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class AdMobs {

	public AdMobs() {
		
	}

	@SuppressWarnings("deprecation")
	public static void addBanner(Activity activity){
		AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");

        AdRequest request = new AdRequest();
        // Requests from the emulator and from the device id added next get test ads.
        request.addTestDevice(AdRequest.TEST_EMULATOR);
        request.addTestDevice("p700i");
        adView.loadAd(request);

        // The banner goes straight into the decor view, and only a RelativeLayout or FrameLayout
        // decor receives it; with any other ViewGroup the ad is loaded but never added.
        ViewGroup rltView = (ViewGroup) activity.getWindow().getDecorView();

        if (rltView instanceof RelativeLayout) {
        	RelativeLayout rltLayout = (RelativeLayout) rltView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	rltLayout.addView(adView, params);
		} else if(rltView instanceof FrameLayout){
			FrameLayout frmLayout = (FrameLayout) rltView;
            // Full width with bottom gravity lays the banner along the lower edge of a FrameLayout
            // decor, on top of the content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			frmLayout.addView(adView, params);
		} 
             
	}
	
	public static void addFullScreen(Activity activity){
		
		final InterstitialAd interstitialAd = new InterstitialAd(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad ad) {
				// Showing from onReceiveAd makes the interstitial appear whenever loading
				// finishes, with no further call; a failed load does nothing.
				interstitialAd.show();
				
			}
			
			@Override
			public void onPresentScreen(Ad ad) {
				
			}
			
			@Override
			public void onLeaveApplication(Ad ad) {
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				
			}
			
			@Override
			public void onDismissScreen(Ad ad) {
				
			}
		});
		start(interstitialAd);
	}

	/**
	 * Runs after setAdListener, so the listener that shows the ad is in place before loading
	 * starts; only the emulator is a test device here.
	 */
	private static void start(InterstitialAd interstitialAd) {
		AdRequest request = new AdRequest();
        request.addTestDevice(AdRequest.TEST_EMULATOR);
        interstitialAd.loadAd(request);
	}
}
