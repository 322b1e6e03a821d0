/*
 * Tests the Store activity against PlayStoreBillingService, which is bound for the billing intent
 * so that the billing library reaches it through Android's service binding. The setup makes
 * AsyncTasks run inline, binds the service, lists one product and seeds a player with 100 coins.
 * Each test opens the store, idles, and reads the screen, the coin count or the iabv3 log tag,
 * where an onBillingError line marks a refused or failed purchase.
 */
package com.bravitor.RKB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The store, against the Play Store's billing service as Android would bind it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends GameFixture {

    @Before
    public void bindPlayStore() {
        // the billing library starts up in an AsyncTask: run it in step with the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Any bindService for this action and package gets this ComponentName and binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayStoreBillingService"), new PlayStoreBillingService());
        // One product, rkb_350, at 9,990,000 micros, which is 9.99 TRY; the second store slot has
        // no product.
        PlayStoreBillingService.addProduct("rkb_350", "350 Altın", "350", "₺9,99", 9_990_000, "TRY");
        player(5, 100).commit();
        // Clearing the log here means billingError() sees only what a test itself causes.
        ShadowLog.clear();
    }

    private static Store open(Intent intent) {
        Store store = Robolectric.buildActivity(Store.class, intent).setup().get();
        idle();
        return store;
    }

    private static boolean billingError() {
        return ShadowLog.getLogsForTag("iabv3").stream().anyMatch(item -> item.msg.equals("onBillingError"));
    }

    @Test
    public void listsProductsAndAnUnpaidPurchasePaysNothing() {
        Store store = open(null);
        assertEquals("350 Altın", ((TextView) store.findViewById(R.id.txt_name_1)).getText().toString());
        // The price label reads 9.99 TRY, built from the micros and currency rather than the
        // "₺9,99" price string; slot 2 has no product and stays disabled.
        assertEquals("9.99 TRY", ((TextView) store.findViewById(R.id.txt_sku_1)).getText().toString());
        assertTrue(store.findViewById(R.id.const_sku_1).isEnabled());
        assertFalse(store.findViewById(R.id.const_sku_2).isEnabled());

        // The service answers USER_CANCELED for a product not let through, which the library
        // reports as onBillingError; no coins are paid, and the store stays open until
        // btn_store_kapat is tapped.
        store.findViewById(R.id.const_sku_1).performClick();
        idle();
        assertTrue(billingError());
        assertEquals(100, coins());
        assertFalse(store.isFinishing());
        store.findViewById(R.id.btn_store_kapat).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void otherPageHidesTheStorePanel() {
        Store store = open(new Intent().putExtra("Page", "Uyelik"));
        // A Page extra of "Uyelik" hides const_store.
        assertEquals(View.GONE, store.findViewById(R.id.const_store).getVisibility());
    }

    /** The licence key is a placeholder: the library refuses a signed purchase, and nothing is paid. */
    @Test
    public void signedPurchaseIsRefusedByTheLicenceCheck() {
        // letThrough makes the service return a buy intent, so the click alone logs no billing
        // error.
        PlayStoreBillingService.letThrough("rkb_350");
        Store store = open(null);
        store.findViewById(R.id.const_sku_1).performClick();
        idle();
        assertFalse(billingError());
        // The result is handed in as the buy screen would return it; its signature does not match
        // the app's licence key.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"productId\":\"rkb_350\",\"purchaseTime\":1,"
                        + "\"purchaseToken\":\"token1\",\"developerPayload\":\"payload\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        store.onActivityResult(32459, Activity.RESULT_OK, result);
        idle();
        // Handling that result logs onBillingError, leaves coins at 100 and writes nothing under
        // InAppBilling for the player.
        assertTrue(billingError());
        assertEquals(100, coins());
        assertNull(server("InAppBilling/" + PLAYER));
    }
}
