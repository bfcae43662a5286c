package com.galneria.helpmeringreminder;

class ActivityRefreshTask implements Runnable
{
  final MainActivity activity;
	
  ActivityRefreshTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    activity.syncRingerRadios();
  }
}
