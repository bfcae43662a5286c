package com.galneria.helpmeringreminder;

class SettingsHolderTask implements Runnable
{
  final ReminderHost holder;
	
  SettingsHolderTask(ReminderHost holder)
  {
    this.holder = holder;
  }
   
  public void run()
  {
    holder.owner.refreshTimeLabels();
  }
}
