/* Stand-in for Play in-app billing (see IabHelper): a product's title, description and price. */
package com.lorvirio.WakeUpAlarm.inappbilling;

public class SkuDetails {
    private final String mSku;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;

    SkuDetails(String sku, String title, String description, String price) {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
