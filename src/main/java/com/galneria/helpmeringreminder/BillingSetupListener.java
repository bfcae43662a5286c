/*
 * Handles the billing setup result: on failure it logs, sets app.checkEnabled false and
 * app.checked true, and calls notifyListeners(true); on success it calls app.allowAccess().
 */
package com.galneria.helpmeringreminder;

import android.util.Log;

class BillingSetupListener implements BillingSetupFinishedListener  
{
  final GlobalApp app;
  
  BillingSetupListener(GlobalApp app)
  {
    this.app = app;
  }

  @Override
  public void onBillingSetup(BillingResult billingResult)
  {
    if (!billingResult.isSuccess())
    {
      Log.d("helpmeringreminderIAB", "Problem setting up In-app Billing: " + billingResult);
      app.checkEnabled = false;
      app.checked = true;
      app.notifyListeners(true);
    }
    else 
      app.allowAccess();
  }
}
