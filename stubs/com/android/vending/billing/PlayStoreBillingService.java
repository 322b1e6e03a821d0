// Stand-in for the Play Store's in-app billing service behind the real anjlab billing library: lists a test's products, owns nothing, answers every purchase unpaid.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    /** Product id to its SKU details JSON; every product is a managed ("inapp") product. */
    private static final Map<String, String> CATALOGUE = new ConcurrentHashMap<>();
    private static final Set<String> LET_THROUGH = ConcurrentHashMap.newKeySet();

    public static void addProduct(String productId, String title, String description, String price,
            long priceMicros, String currency) {
        try {
            CATALOGUE.put(productId, new JSONObject()
                    .put("productId", productId)
                    .put("type", "inapp")
                    .put("title", title)
                    .put("description", description)
                    .put("price", price)
                    .put("price_amount_micros", priceMicros)
                    .put("price_currency_code", currency)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lets purchases of the product reach the buy screen instead of being answered unpaid. */
    public static void letThrough(String productId) {
        LET_THROUGH.add(productId);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Returns OK for any API version and type, where the Play Store can answer that billing is
        // unavailable.
        return OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String json = CATALOGUE.get(productId);
            if (json != null) {
                details.add(json);
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!LET_THROUGH.contains(sku)) {
            // Unlike the Play Store, which returns a buy intent for a listed product, this stub
            // answers USER_CANCELED for any product not passed to letThrough.
            answer.putInt("RESPONSE_CODE", USER_CANCELED);
            return answer;
        }
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("productId", sku)
                .putExtra("packageName", packageName);
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0,
                buyScreen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
            String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
            String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        // Always reports nothing owned, unlike the Play Store, which lists the account's
        // purchases.
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
            Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return OK;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }
}
