/*
 * Stand-in for the Google Play in-app billing store (billing services are not rebuilt here).
 * Billing is supported, nothing is owned, and a buy request is answered unpaid with
 * RESULT_BILLING_UNAVAILABLE. Only a test's own call of addOwned or setSelling changes that.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class InAppBillingStore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final Set<String> owned = new LinkedHashSet<String>();
    private static boolean selling;

    private InAppBillingStore() {
    }

    /** For tests: the store holds this item as bought. */
    public static synchronized void addOwned(String sku) {
        owned.add(sku);
    }

    /** For tests: the store sells (buy requests get a buy intent) instead of answering unpaid. */
    public static synchronized void setSelling(boolean sells) {
        selling = sells;
    }

    /** For tests: back to owning and selling nothing. */
    public static synchronized void reset() {
        owned.clear();
        selling = false;
    }

    public static int isBillingSupported() {
        return RESULT_OK;
    }

    public static synchronized List<String> getPurchases() {
        return new ArrayList<String>(owned);
    }

    /** RESPONSE_CODE, and with RESULT_OK the BUY_INTENT that opens the store's purchase screen. */
    public static synchronized Bundle getBuyIntent(String sku) {
        Bundle answer = new Bundle();
        if (!selling) {
            answer.putInt(RESPONSE_CODE, RESULT_BILLING_UNAVAILABLE);
        } else if (owned.contains(sku)) {
            answer.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
        } else {
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            answer.putParcelable(BUY_INTENT, new Intent(ACTION_PURCHASE).putExtra(PRODUCT_ID, sku));
        }
        return answer;
    }

    /**
     * The store's purchase screen, which is not rebuilt: the buyer pays for the buy intent's item,
     * the store owns it, and the result data that the screen hands back is returned.
     */
    public static synchronized Intent completePurchase(Intent buyIntent) {
        String sku = buyIntent.getStringExtra(PRODUCT_ID);
        owned.add(sku);
        return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PRODUCT_ID, sku);
    }

    public static synchronized int consumePurchase(String sku) {
        return owned.remove(sku) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
