package com.galneria.helpmeringreminder;

/** Told the outcome of a purchase flow; the purchase is null when nothing was bought. */
interface DialogCallback
{
    void onPurchaseFinished(BillingResult result, Purchase info);
}
