/*
 * A Runnable that reaches the MainActivity through the listener's owner field and asks it to
 * refresh its time labels.
 */
package com.galneria.helpmeringreminder;

class TimeLabelsRefreshTask implements Runnable
{
  final PrefsChangeListener listener;
	
  TimeLabelsRefreshTask(PrefsChangeListener listener)
  {
    this.listener = listener;
  }
   
  public void run()
  {
    listener.owner.refreshTimeLabels();
  }
}
