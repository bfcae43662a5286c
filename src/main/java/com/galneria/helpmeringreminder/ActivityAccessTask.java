package com.galneria.helpmeringreminder;

class ActivityAccessTask implements Runnable
{
  final MainActivity activity;
  final boolean enabled;
	
  ActivityAccessTask(MainActivity activity, boolean enabled)
  {
    this.activity = activity;
    this.enabled = enabled;
  }
  
  public void run()
  {
    activity.updateBillingUi(enabled);
  }
}
