package com.galneria.helpmeringreminder;

class PurchaseUpdateListener implements DialogCallback
{
    final GlobalApp app;

    PurchaseUpdateListener(GlobalApp app)
    {
    	this.app = app;
    }

    /**
     * Billing operation requested finished.
     * @param result result of request
     */
	@Override
	public void onPurchaseFinished(final BillingResult result, final Purchase info)
	{
		/* Skip when the billing helper is gone, a result is missing,
		 * or the response code is 1.
		 */
		if (app.licenseVerifier != null && result != null && info != null && result.getResponse() != 1)
		{
			/* Did we get any errors back? */
			if (result.isFailure())
			{
				app.trialActive = true;
				app.sessionCount = result.response;
				app.notifyListeners(false);
			}
			else
			{
				/* No errors - we're good to go. */
				app.trialActive = false;
				/* Auto ringer on purchased. */
				if (info.getSku().equals("help_me_ring_reminder.auto_on_ringer"))
				{
					app.adsLoaded = true;
					app.notifyListeners(false);
				}
				/* Ads off purchased. */
				else if (info.getSku().equals("help_me_ring_reminder.ads_off"))
				{
			    	app.dataLoaded = true;
			      	app.notifyListeners(false);
				}
				/* Test purchase. */
				else if (info.getSku().equals("android.test.purchased"))
				{
			    	app.dataLoaded = true;
			      	app.notifyListeners(false);
			      	
			        try
					{
			        	app.licenseVerifier.consume(info, null);
					}
					catch (BillingException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
