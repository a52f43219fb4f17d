/* Stand-in for Play in-app billing (see IabHelper): an owned product. */
package com.lorvirio.WakeUpAlarm.inappbilling;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
