/*
 * Copies the purchase data of a billing PurchaseInfo into plain public fields that can be written
 * to the database. time is the long returned by getTime on purchaseTime.
 */
package com.bravitor.RKB.Models;

import com.anjlab.android.iab.v3.PurchaseInfo;

/**
 * One purchase as written under InAppBilling/<player_id>.
 */
public class Purchases {
    public String order_id;
    public String product_id;
    public String token;
    public long time;
    public String payload;

    public Purchases(PurchaseInfo info) {
        order_id = info.purchaseData.orderId;
        product_id = info.purchaseData.productId;
        token = info.purchaseData.purchaseToken;
        time = info.purchaseData.purchaseTime.getTime();
        payload = info.purchaseData.developerPayload;
    }
}
