/*
 * Starts a purchase once billing setup finishes. Registered as the setup listener, it waits for
 * the setup result. Only on success does it open the purchase flow for its stored SKU on its
 * stored activity, and the app's dialog callback hears the outcome.
 */
package com.galneria.helpmeringreminder;

import android.app.Activity;
import android.util.Log;

/** Once billing is set up, launches the purchase flow that the activity asked for. */
class ActivityCallback implements BillingSetupFinishedListener
{
    final GlobalApp app;
    final Activity activity;
    final String sku;

    ActivityCallback(GlobalApp app, Activity activity, String sku)
    {
        this.app = app;
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void onBillingSetup(BillingResult result)
    {
        // A failed setup is only logged, so no purchase screen opens and the dialog callback is
        // never told.
        if (!result.isSuccess())
        {
            Log.d("helpmeringreminderIAB", "Problem setting up In-app Billing: " + result);
            return;
        }
        try
        {
            // Request code 0 is the code that handleActivityResult later matches against the
            // returned result.
            app.licenseVerifier.launchPurchaseFlow(activity, sku, 0, app.dialogCallback);
        }
        catch (BillingException e)
        {
            e.printStackTrace();
        }
    }
}
