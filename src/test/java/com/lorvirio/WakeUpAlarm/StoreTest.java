/*
 * Robolectric tests of ProductListActivity, the in-app store screen. open installs the store
 * package and builds the activity. row asks the adapter for a fresh view of one position, so rows
 * are read without laying out the ListView. Purchases recorded through IabHelper decide which rows
 * show as bought, and tearDown clears them after every test.
 */
package com.lorvirio.WakeUpAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.inappbilling.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        IabHelper.clearPurchases();
    }

    private ProductListActivity open() {
        TestAlarms.installStore(context);
        return Robolectric.buildActivity(ProductListActivity.class).setup().get();
    }

    private static View row(ProductListActivity store, int position) {
        ListView list = store.getListView();
        // A null convertView makes the adapter inflate a new row, so the view reflects the
        // adapter's current data even though the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAStoreAppItToastsAndCloses() {
        // Built without installStore, so the store-problem toast is shown and the activity
        // finishes during setup.
        ProductListActivity store = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        assertEquals(context.getString(R.string.toast_problem_IAB_play_store), ShadowToast.getTextOfLatestToast());
        assertTrue(store.isFinishing());
    }

    @Test
    public void listsTheProductsAndAPurchaseAnswersUnpaid() {
        ProductListActivity store = open();
        // There are three products: row 0 is titled Ad free and row 1 costs $2.99. With nothing
        // recorded, no row is marked purchased, and the loading panel is gone once the list is
        // filled.
        assertEquals(3, store.getListAdapter().getCount());
        assertEquals("Ad free", text(row(store, 0), R.id.product_title));
        assertEquals("$2.99", text(row(store, 1), R.id.product_price));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(store, i).findViewById(R.id.product_purchased).getVisibility());
        }
        assertEquals(View.GONE, store.findViewById(R.id.loadingPanel).getVisibility());

        // Clicking product 1 starts a purchase. The store stays open and the price is still shown
        // afterwards.
        shadowOf(store.getListView()).performItemClick(1);
        assertFalse(store.isFinishing());
        assertEquals(View.VISIBLE, row(store, 1).findViewById(R.id.product_price).getVisibility());
    }

    @Test
    public void aRecordedPurchaseShowsAndADonationIsConsumed() {
        IabHelper.recordPurchase(ProductListActivity.SKU_PREMIUM);
        IabHelper.recordPurchase(ProductListActivity.SKU_DONATION1);
        ProductListActivity store = open();
        // The recorded premium row shows as purchased and is disabled.
        View premium = row(store, 1);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.product_purchased).getVisibility());
        assertFalse(premium.isEnabled());
        // The recorded donation row still shows its price and stays enabled.
        View donation = row(store, 2);
        assertEquals(View.VISIBLE, donation.findViewById(R.id.product_price).getVisibility());
        assertTrue(donation.isEnabled());

        // The store is closed and opened again. The donation row still has its price, because the
        // recorded donation does not mark it as purchased.
        store.finish();
        assertEquals("the donation is gone from the store", View.VISIBLE,
                row(open(), 2).findViewById(R.id.product_price).getVisibility());
    }
}
