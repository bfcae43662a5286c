/*
 * Handles the outcome of billing setup on the shared GlobalApp. On failure, checking is marked
 * done but disabled and listeners are notified with true. On success, an asynchronous inventory
 * query is started and answered through app.licenseErrorCallback. Both failure paths clear a
 * pending retry and shut licensing down.
 */
package com.galneria.helpmeringreminder;

import android.util.Log;

class BillingSetupListener2 implements BillingSetupFinishedListener
{
    final GlobalApp app;

    BillingSetupListener2(GlobalApp app)
    {
    	this.app = app;
    }

    /**
     * Billing setup requested finished.
     * @param result result of request
     */
	@Override
	public void onBillingSetup(final BillingResult result)
	{
        if (!result.isSuccess())
        {
			Log.d("helpmeringreminderIAB", "Problem setting up In-app Billing: " + result);
        	/* Feature incomplete - disable purchase access. */
        	app.checkEnabled = false;
        	app.checked = true;
			app.notifyListeners(true);
			
			if (app.retryPending)
			{
				app.retryPending = false;
				app.shutdownLicensing();
			}
        }
        else
        {
        	try
        	{
        		// The query's result arrives later through the callback, so checked is not set
        		// here. If starting the query throws, listeners are told false instead.
        		app.licenseVerifier.queryInventoryAsync(app.licenseErrorCallback);
        	}
        	catch (BillingException e)
        	{
				e.printStackTrace();
				app.notifyListeners(false);
				if (app.retryPending)
				{
					app.retryPending = false;
					app.shutdownLicensing();
				}
        	}
        }
    }
}
