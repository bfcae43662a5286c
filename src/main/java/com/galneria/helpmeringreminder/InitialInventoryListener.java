/*
 * Handles the first inventory query. A failure marks checking done but disabled. A success records
 * ownership of two SKUs and enables checking. Both paths notify listeners with true.
 */
package com.galneria.helpmeringreminder;

class InitialInventoryListener implements InventoryQueryListener
{
    final GlobalApp app;

    InitialInventoryListener(GlobalApp app)
    {
    	this.app = app;
    }

	@Override
    public void onQueryFinished(BillingResult iabResult, Inventory inventory)
	{
		/* Query failed? Disable purchase checks. */
        if (iabResult.isFailure())
        {
            app.checked = true;
			app.checkEnabled = false;
			app.notifyListeners(true);
        }
		else
		{
			/* What do we own? */
			final Purchase infiniteSku = inventory.getPurchase("help_me_ring_reminder.auto_on_ringer");
			final Purchase adsOffSku = inventory.getPurchase("help_me_ring_reminder.ads_off");
			// Each flag is true only when the inventory holds a purchase for that SKU id, so an
			// absent SKU clears an earlier true.
			app.adsLoaded = ((infiniteSku != null) ? true : false);
			app.dataLoaded = ((adsOffSku != null) ? true : false);
			app.checked = true;
			app.checkEnabled = true;
			app.notifyListeners(true);
		}
    }
}
