/*
 * Builds the game list's product rows when the asynchronous in-app billing inventory query
 * returns, writing straight into fields of the owning ItemListActivity. It reloads the SKU array
 * and walks it in order, so each product row sits at the same index as its SKU. It then hands over
 * to setupAdapter to show the list. A failed query still produces one row per SKU, with empty
 * text, so the list keeps its length.
 */
package com.lorvirio.WakeUpAlarm;

import android.view.View;
import android.widget.Toast;

import com.lorvirio.WakeUpAlarm.inappbilling.IabHelper;
import com.lorvirio.WakeUpAlarm.inappbilling.IabResult;
import com.lorvirio.WakeUpAlarm.inappbilling.Inventory;

import java.util.ArrayList;

class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
    final ItemListActivity itemListActivity;

    InventoryQueryListener(ItemListActivity activity) {
        this.itemListActivity = activity;
    }

    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Reloaded from resources so that the loop below walks the SKUs in the same row order the
        // activity uses.
        itemListActivity.mSkuArray = itemListActivity.getResources().getStringArray(R.array.select_game_sku);

        // have we been disposed of in the meantime? If so, quit.
        if (itemListActivity.mHelper == null) return;

        if (result.isFailure()) {
            Log.d("In-app Query Failure: " + result);
            Toast.makeText(itemListActivity, itemListActivity.getResources().getString(R.string.toast_problem_IAB), Toast.LENGTH_LONG).show();
            // Marks the store as unreachable but does not return, so the rows below are still
            // built, with empty strings.
            itemListActivity.noConnection = true;
        }

        itemListActivity.productItemList = new ArrayList<ProductListActivity.ProductItem>();
        // A SKU equal to "null" gives a null row and every other SKU gives one ProductItem, so
        // productItemList.size() equals mSkuArray.length.
        for (String skuElement : itemListActivity.mSkuArray)
            if (skuElement.equals("null")) // extra content
                itemListActivity.productItemList.add(null);
            else if (result.isFailure())
                itemListActivity.productItemList.add(new ProductListActivity.ProductItem("", "", "", false));
            else {
                // Title, description and price come from the queried SKU details, and purchased
                // says whether the inventory holds a purchase of that SKU.
                String title = inventory.getSkuDetails(skuElement).getTitle();
                String description = inventory.getSkuDetails(skuElement).getDescription();
                String price = inventory.getSkuDetails(skuElement).getPrice();
                boolean purchased = inventory.hasPurchase(skuElement);

                itemListActivity.productItemList.add(new ProductListActivity.ProductItem(title, description, price, purchased));
            }

        // if we own premium, then our life gets much easier.
        if (!result.isFailure() && inventory.hasPurchase(ItemListActivity.SKU_PREMIUM))
            for (int i = 0; i < itemListActivity.productItemList.size(); i++)
                if (itemListActivity.productItemList != null && itemListActivity.productItemList.get(i) != null)
                    itemListActivity.productItemList.get(i).purchased = true;

        // The panel is hidden and the adapter built only after the rows exist, since setupAdapter
        // hands productItemList to the adapter.
        itemListActivity.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        itemListActivity.setupAdapter();
    }
}
