/*
 * A Runnable that calls updateBillingUi on the activity with the enabled flag fixed at
 * construction, so the call can be posted.
 */
package com.galneria.helpmeringreminder;

class BillingUiUpdateTask implements Runnable
{
  final MainActivity activity;
  final boolean enabled;
	
  BillingUiUpdateTask(MainActivity activity, boolean enabled)
  {
    this.activity = activity;
    this.enabled = enabled;
  }
  
  public void run()
  {
    activity.updateBillingUi(enabled);
  }
}
