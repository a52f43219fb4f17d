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
        request.addTestDevice(AdRequest.TEST_EMULATOR);
        request.addTestDevice("p700i");
        adView.loadAd(request);

        ViewGroup rltView = (ViewGroup) activity.getWindow().getDecorView();

        if (rltView instanceof RelativeLayout) {
        	RelativeLayout rltLayout = (RelativeLayout) rltView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	rltLayout.addView(adView, params);
		} else if(rltView instanceof FrameLayout){
			FrameLayout frmLayout = (FrameLayout) rltView;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			frmLayout.addView(adView, params);
		} 
             
	}
	
	public static void addFullScreen(Activity activity){
		
		final InterstitialAd mInterstitialAd = new InterstitialAd(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad arg0) {
				mInterstitialAd.show();
				
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
				
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				
			}
			
			@Override
			public void onDismissScreen(Ad arg0) {
				
			}
		});
		start(mInterstitialAd);
	}

	private static void start(InterstitialAd mInterstitialAd) {
		AdRequest localAdRequest = new AdRequest();
        localAdRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        mInterstitialAd.loadAd(localAdRequest);
	}
}
