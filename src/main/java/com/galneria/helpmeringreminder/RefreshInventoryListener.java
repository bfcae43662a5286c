/*
 * Handles a later inventory query. Only on success does it recompute adsLoaded and dataLoaded from
 * the two SKUs and notify listeners with false. If a retry is pending, it then clears it and shuts
 * licensing down. A failed query leaves every flag untouched.
 */
package com.galneria.helpmeringreminder;

class RefreshInventoryListener implements InventoryQueryListener
{
    final GlobalApp app;

    RefreshInventoryListener(GlobalApp app)
    {
    	this.app = app;
    }

    @Override
    public void onQueryFinished(BillingResult iabResult, Inventory inventory)
	{
		/* Only reset state values on success. */
		if (!iabResult.isFailure())
		{
			/* What do we own? */
			final Purchase infiniteSku = inventory.getPurchase("help_me_ring_reminder.auto_on_ringer");
			final Purchase adsOffSku = inventory.getPurchase("help_me_ring_reminder.ads_off");
			app.adsLoaded = ((infiniteSku != null) ? true : false);
			app.dataLoaded = ((adsOffSku != null) ? true : false);
			app.notifyListeners(false);
			
			if (app.retryPending)
			{
				app.retryPending = false;
				app.shutdownLicensing();
			}
		}
    }
}
