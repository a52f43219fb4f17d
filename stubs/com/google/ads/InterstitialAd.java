/*
 * Stand-in for the old AdMob SDK (ads are not rebuilt here): loading always receives an ad at
 * once; show() presents it as a plain full-screen dialog that says "Ad".
 */
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    private final Activity activity;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ready = true;
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad");
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismissScreen(InterstitialAd.this);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }
}
