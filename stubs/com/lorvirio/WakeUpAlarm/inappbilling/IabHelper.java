/*
 * Stand-in for Play in-app billing (billing is not rebuilt here). It answers as a store would for a
 * user who has paid for nothing: setup succeeds; an inventory query gives the details of the
 * requested products from the small catalogue below and no purchases; a purchase flow fails and
 * buys nothing; consuming takes a purchase away. Only a test's own recordPurchase call records a
 * purchase. The public key handed to it is neither checked nor decoded. Like the store's own
 * service, it answers later, on the main thread.
 */
package com.lorvirio.WakeUpAlarm.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** The stand-in store's products: sku to title, description and price. */
    private static final Map<String, SkuDetails> CATALOGUE = new HashMap<String, SkuDetails>();
    private static final Set<String> PURCHASES = new HashSet<String>();

    static {
        add("ad_free_no_games", "Ad free", "No more ads", "$0.99");
        add("ad_free", "Premium", "No more ads, and every task", "$2.99");
        add("donation1", "Donation", "Buy the developer a coffee", "$0.99");
        add("game_asteroids", "Asteroids", "The asteroids wake-up task", "$0.49");
        add("game_arkanoid", "Arkanoid", "The arkanoid wake-up task", "$0.49");
    }

    private static void add(String sku, String title, String description, String price) {
        CATALOGUE.put(sku, new SkuDetails(sku, title, description, price));
    }

    /** For tests only: records that the user owns sku. */
    public static synchronized void recordPurchase(String sku) {
        PURCHASES.add(sku);
    }

    /** For tests only: forgets every purchase. */
    public static synchronized void clearPurchases() {
        PURCHASES.clear();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * No setup check here; the sample helper throws IllegalStateException before setup is done.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : PURCHASES) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        // Only moreSkus get details; the sample helper also asks for the owned skus.
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (CATALOGUE.containsKey(sku)) {
                    inventory.addSkuDetails(CATALOGUE.get(sku));
                }
            }
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing is not available on this stand-in: " + sku + " was not bought."), null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        synchronized (IabHelper.class) {
            PURCHASES.remove(purchase.getSku());
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    /** No purchase flow is ever pending here, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Empty; the sample helper unbinds its billing service here.
     */
    public void dispose() {
    }
}
