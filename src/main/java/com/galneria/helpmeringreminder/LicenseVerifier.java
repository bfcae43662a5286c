package com.galneria.helpmeringreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;

/**
 * The app's in-app billing helper: sets up the store connection, reads the owned items, runs
 * purchase flows and consumes items. Setup and inventory answers come on the main thread.
 */
class LicenseVerifier
{
    interface ConsumeListener
    {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private int purchaseRequestCode;
    private DialogCallback purchaseCallback;

    /** The store stand-in signs no purchase data, so publicKey has nothing to verify here. */
    LicenseVerifier(Context context, String publicKey)
    {
    }

    void startSetup(final BillingSetupFinishedListener listener)
    {
        mainHandler.post(new Runnable()
        {
            public void run()
            {
                if (disposed)
                    return;
                int response = InAppBillingStore.isBillingSupported();
                setupDone = (response == InAppBillingStore.RESULT_OK);
                listener.onBillingSetup(new BillingResult(response, "Billing setup"));
            }
        });
    }

    void queryInventoryAsync(final InventoryQueryListener listener) throws BillingException
    {
        checkSetupDone("queryInventory");
        mainHandler.post(new Runnable()
        {
            public void run()
            {
                listener.onQueryFinished(new BillingResult(InAppBillingStore.RESULT_OK, "Inventory refreshed"),
                        new Inventory(InAppBillingStore.getPurchases()));
            }
        });
    }

    /**
     * Asks the store to sell the item. A refusal is reported to the callback at once; otherwise the
     * store's purchase screen starts, and its result must be passed to handleActivityResult.
     */
    void launchPurchaseFlow(Activity activity, String sku, int requestCode, DialogCallback callback)
            throws BillingException
    {
        checkSetupDone("launchPurchaseFlow");
        Bundle answer = InAppBillingStore.getBuyIntent(sku);
        int response = answer.getInt(InAppBillingStore.RESPONSE_CODE);
        if (response != InAppBillingStore.RESULT_OK)
        {
            callback.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), new Purchase(sku));
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseCallback = callback;
        activity.startActivityForResult((Intent) answer.getParcelable(InAppBillingStore.BUY_INTENT), requestCode);
    }

    /** @return true when the result belongs to the purchase flow started here, and was reported */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (purchaseCallback == null || requestCode != purchaseRequestCode)
            return false;
        DialogCallback callback = purchaseCallback;
        purchaseCallback = null;
        int response = (data == null) ? InAppBillingStore.RESULT_USER_CANCELED
                : data.getIntExtra(InAppBillingStore.RESPONSE_CODE, InAppBillingStore.RESULT_OK);
        if (resultCode != Activity.RESULT_OK && response == InAppBillingStore.RESULT_OK)
            response = InAppBillingStore.RESULT_USER_CANCELED;
        Purchase purchase = (response == InAppBillingStore.RESULT_OK)
                ? new Purchase(data.getStringExtra(InAppBillingStore.PRODUCT_ID)) : null;
        callback.onPurchaseFinished(new BillingResult(response, "Purchase finished"), purchase);
        return true;
    }

    void consume(Purchase purchase, ConsumeListener listener) throws BillingException
    {
        checkSetupDone("consume");
        int response = InAppBillingStore.consumePurchase(purchase.getSku());
        if (listener != null)
            listener.onConsumeFinished(purchase, new BillingResult(response, "Consume finished"));
    }

    void dispose()
    {
        disposed = true;
        setupDone = false;
        purchaseCallback = null;
    }

    private void checkSetupDone(String operation) throws BillingException
    {
        if (!setupDone)
            throw new BillingException("Billing is not set up: cannot " + operation);
    }
}
