/*
 * Sends each broadcast to a matching service, chosen by its action: ringer mode changes, boot
 * completion, three app-defined reminder and auto-on actions, and billing purchase updates. Each
 * service is started with startWakefulService, which holds a wake lock until the service completes
 * the wakeful intent. Actions not listed fall through the switch and are ignored.
 */
package com.galneria.helpmeringreminder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Starts the service that matches the received action.
 */
public class ServiceNeededReceiver extends WakefulBroadcastReceiver
{
  @SuppressWarnings("null")
  @Override
  public void onReceive(Context context, Intent intent)
  {
      String action = intent.getAction();
    Log.i("helpmeringreminderSNR", "Service Needed Receiver running for action " + action);
     
    switch(action)
    {
    case AudioManager.RINGER_MODE_CHANGED_ACTION:
      Intent ringerModeIntent = new Intent(context, RingerModeChangedService.class);
      // Only the ringer mode extra is copied into the service intent; if the broadcast lacks it,
      // -1 is passed on.
      ringerModeIntent.putExtra(AudioManager.EXTRA_RINGER_MODE, intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1));
      startWakefulService(context, ringerModeIntent);
      break;

    case Intent.ACTION_BOOT_COMPLETED:
      startWakefulService(context, new Intent(context, BootUpService.class));
      break;
     
    case "com.galneria.helpmeringreminder.INTENT_FIRST_RING_REMINDER":
      startWakefulService(context, new Intent(context, FirstRingReminderService.class));
      break;
   
    case "com.galneria.helpmeringreminder.INTENT_REPEAT_RING_REMINDER":
      startWakefulService(context, new Intent(context, RepeatRingReminderService.class));
      break;
   
    case "com.galneria.helpmeringreminder.INTENT_RINGER_AUTO_ON": 
      startWakefulService(context, new Intent(context, RingerAutoOnService.class));
      break;
      
    case "com.android.vending.billing.PURCHASES_UPDATED":
    	startWakefulService(context, new Intent(context, PurchaseUpdateService.class));
        break;
    }
  }
}
