/*
 * Lists the app's in-app billing products and lets the user buy them. onCreate requires a Play
 * Store package, builds an IabHelper from the restored public key and starts setup. A successful
 * setup queries the inventory for the SKUs in mSkuArray, and that callback builds one ProductItem
 * per SKU and installs the adapter. Tapping a row starts the purchase flow for the SKU and request
 * code at the same index; the purchase callback closes the screen for the two ad-free SKUs and
 * consumes the donation. A null mHelper is the disposed marker that every callback checks.
 */
package com.lorvirio.WakeUpAlarm;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.inappbilling.IabHelper;
import com.lorvirio.WakeUpAlarm.inappbilling.IabResult;
import com.lorvirio.WakeUpAlarm.inappbilling.Inventory;
import com.lorvirio.WakeUpAlarm.inappbilling.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListActivity extends ListActivity {

    /**
     * Plain holder of one product's display data. getValuesBundle and the Bundle constructor
     * round-trip all four fields through the KEY_ constants, and a Bundle missing a key yields
     * null strings or purchased false.
     */
    public static class ProductItem {
        private static final String KEY_TITLE = "title";
        private static final String KEY_DESCRIPTION = "descValue";
        private static final String KEY_PRICE_VALUE = "priceValue";
        private static final String KEY_PURCHASED_VALUE = "purchasedValue";

        public String title;
        public String description;
        public String price;
        public boolean purchased;

        public ProductItem(String title, String description, String price, boolean purchased) {
            this.title = title;
            this.description = description;
            this.price = price;
            this.purchased = purchased;
        }

        public ProductItem(Bundle bundle) {
            this.title = bundle.getString(KEY_TITLE, null);
            this.description = bundle.getString(KEY_DESCRIPTION, null);
            this.price = bundle.getString(KEY_PRICE_VALUE, null);
            this.purchased = bundle.getBoolean(KEY_PURCHASED_VALUE, false);
        }

        public Bundle getValuesBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, title);
            bundle.putString(KEY_DESCRIPTION, description);
            bundle.putString(KEY_PRICE_VALUE, price);
            bundle.putBoolean(KEY_PURCHASED_VALUE, purchased);
            return bundle;
        }
    }

    // List box elements
    private List<ProductItem> itemList;
    /**
     * Assigned only once the helper has been created, and used as the adapter's context in the
     * query callback.
     */
    ProductListActivity launcher;

    // Important public key, stored with its first two characters swapped:
    public static String PublicKey = "PUBLIC_KEY_PLACEHOLDER";
    /**
     * mSkuArray and mRequestCodes are parallel: index i names both the SKU queried for row i and
     * the request code its purchase flow uses. For example, row 1 buys ad_free with request code
     * 2.
     */
    public static String SKU_AD_FREE = "ad_free_no_games";
    public static String SKU_PREMIUM = "ad_free";
    public static String SKU_DONATION1 = "donation1";
    public List<String> mSkuArray = Arrays.asList(SKU_AD_FREE, SKU_PREMIUM, SKU_DONATION1);

    private static final int REQUEST_CODE_AD_FREE = 1;
    private static final int REQUEST_CODE_PREMIUM = 2;
    private static final int REQUEST_CODE_DONATION1 = 3;

    public List<Integer> mRequestCodes = Arrays.asList(REQUEST_CODE_AD_FREE, REQUEST_CODE_PREMIUM, REQUEST_CODE_DONATION1);

    // The helper object
    IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_list_view);

        final int primaryBackground = ColorPickerPreference.getPrimaryBackground(getApplicationContext());

        findViewById(R.id.header_layout).setBackgroundColor(primaryBackground);
        findViewById(R.id.footer_layout).setBackgroundColor(primaryBackground);
        findViewById(R.id.product_list_linear_layout).setBackgroundColor(primaryBackground);

        // Converts 10 dip to pixels for the divider height, e.g. 20 px on a screen with density
        // 2.0.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getApplicationContext().getResources().getDisplayMetrics());
        getListView().setDivider(new ColorDrawable(primaryBackground));
        getListView().setDividerHeight(px);

        final TextView title = (TextView) findViewById(R.id.headerTitle);
        title.setText(R.string.product_list_title);

        Button doneBtn = (Button) findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);

        // Only the cancel button is used; it closes the screen with RESULT_CANCELED and an empty
        // intent.
        doneBtn.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        // Billing needs one of these two store packages. Without either, the screen closes and
        // mHelper stays null, so onDestroy has nothing to dispose.
        if(!isPackageInstalled("com.google.market") && !isPackageInstalled("com.android.vending")){
            Toast.makeText(this, getResources().getString(R.string.toast_problem_IAB_play_store), Toast.LENGTH_LONG).show();
            finish();
        }else {

            // The key handed to IabHelper is PublicKey with its first two characters swapped back.
            String base64EncodedPublicKey = computePublicKey(PublicKey);

            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new IabHelper(ProductListActivity.this, base64EncodedPublicKey);
            // Set up
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Toast.makeText(ProductListActivity.this, getResources().getString(R.string.toast_problem_IAB), Toast.LENGTH_LONG).show();
                        // Cleared before finish so that onDestroy skips dispose and any later
                        // callback returns early.
                        mHelper = null;
                        finish();
                        return;
                    }
                    // The inventory result arrives in mQueryFinishedListener, which builds the
                    // list and the click handling.
                    mHelper.queryInventoryAsync(true, mSkuArray, mQueryFinishedListener);
                }
            });
            launcher = this;
        }
    }

    /**
     * Returns false only when the package manager throws NameNotFoundException for the given name.
     */
    public final boolean isPackageInstalled(String packagename) {
        boolean found = true;

        try {
            getApplication().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    @Override
    public void onDestroy() {
        // Disposing and then nulling mHelper makes any callback still pending fail its null check
        // and do nothing.
        super.onDestroy();
        if(mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }

    // Restores the key by swapping its first two characters back
    public static String computePublicKey(String value){
        // value must have at least two characters, or the index access throws. The swap is its own
        // inverse, so applying it twice returns the input; for example, "xyz" becomes "yxz".
        char[] chars = value.toCharArray();
        char temp = chars[0];
        chars[0] = chars[1];
        chars[1] = temp;
        return new String(chars);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // With mHelper null, the result goes neither to the helper nor to super, so nothing
        // handles it.
        if(mHelper != null) {

            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("onActivityResult handled by IABUtil.");
            }
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if(mHelper != null) {
                // Have we been disposed of in the meantime? If so, quit.

                // Is it a failure?
                if (result.isFailure()) {
                    Toast.makeText(ProductListActivity.this, getResources().getString(R.string.toast_problem_IAB), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // Rows are built in mSkuArray order, so list position i matches SKU i for the
                // click handler below. Each SKU needs details in the inventory for its title,
                // description and price to be read.
                itemList = new ArrayList<ProductItem>();
                for(int index = 0; index < mSkuArray.size(); index++) {
                    String skuElement = mSkuArray.get(index);
                    String title = inventory.getSkuDetails(skuElement).getTitle();
                    String description = inventory.getSkuDetails(skuElement).getDescription();
                    String price = inventory.getSkuDetails(skuElement).getPrice();
                    boolean purchased = inventory.hasPurchase(skuElement);

                    // Donation1 is consumable, and therefore should not be pre-loaded.
                    // Consume it right away!
                    if(skuElement.equals(SKU_DONATION1) && purchased){
                        // The row is then shown as not purchased so it stays buyable while the
                        // consume runs; the consume result is only logged, in
                        // mConsumeFinishedListener.
                        mHelper.consumeAsync(inventory.getPurchase(skuElement), mConsumeFinishedListener);
                        purchased = false;
                    }

                    itemList.add(new ProductItem(title, description, price, purchased));
                    Log.d("INAPP DEBUG: Item " + skuElement + " is " + (purchased ? "PURCHASED" : "NOT PURCHASED"));
                }

                ArrayAdapter<ProductItem> adapter = new ProductListArrayAdapter(launcher, itemList);

                setListAdapter(adapter);

                ListView lv = getListView();

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list has no header view added, so position is used directly as the
                        // index into both the SKU and request code lists.
                        final int arrayPosition = position;
                        mHelper.launchPurchaseFlow(ProductListActivity.this,
                                mSkuArray.get(arrayPosition),
                                mRequestCodes.get(arrayPosition),
                                mPurchaseFinishedListener, "");
                    }
                });

                // The loading panel is hidden only after a successful query; on failure the
                // activity finishes instead.
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if(mHelper != null) {
                // if we were disposed of in the meantime, quit.

                if (result.isFailure()) {
                    Log.d("Error purchasing: " + result);
                    // Every failure is logged and returns here; only response -1008 also shows a
                    // toast to the user.
                    if(result.getResponse() == -1008) {

                        Log.d("This can occur when an error is encountered in the order process, such as an invalid credit card, or when you cancel a user's order before it is charged.");
                        Toast.makeText(ProductListActivity.this, getResources().getString(R.string.toast_problem_IAB_1008), Toast.LENGTH_LONG).show();
                    }
                    return;
                } else if (purchase.getSku().equals(SKU_AD_FREE)) {
                    Log.d("Purchase Ad Free successful: " + result);
                    Toast.makeText(ProductListActivity.this, getResources().getString(R.string.toast_success_ad_free_IAB), Toast.LENGTH_LONG).show();
                    finish();
                } else if (purchase.getSku().equals(SKU_PREMIUM)) {
                    Log.d("Purchase Ad Free successful: " + result);
                    Toast.makeText(ProductListActivity.this, getResources().getString(R.string.toast_success_premium_IAB), Toast.LENGTH_LONG).show();
                    finish();
                } else if (purchase.getSku().equals(SKU_DONATION1)) {
                    Log.d("Purchase Donation1 successful: " + result);
                    Toast.makeText(ProductListActivity.this, getResources().getString(R.string.toast_success_donation_IAB), Toast.LENGTH_LONG).show();
                    // We must consume Donation1 so the user can buy it again
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if(mHelper != null) {
                // if we were disposed of in the meantime, quit.

                if (result.isSuccess()) {
                    // Consumption outcomes are only logged and no list row is updated; the success
                    // message is logged only for the donation SKU.
                    if (purchase.getSku().equals(SKU_DONATION1)) {
                        Log.d("Consuming Donation1 successful: " + result);
                    }
                } else {
                    Log.d("Consuming Donation1 unsuccessful: " + result);
                }
            }
        }
    };

}
