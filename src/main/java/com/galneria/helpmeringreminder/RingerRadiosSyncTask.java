/*
 * A Runnable that calls syncRingerRadios on the activity, so the call can be posted and run later.
 */
package com.galneria.helpmeringreminder;

class RingerRadiosSyncTask implements Runnable
{
  final MainActivity activity;
	
  RingerRadiosSyncTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    activity.syncRingerRadios();
  }
}
