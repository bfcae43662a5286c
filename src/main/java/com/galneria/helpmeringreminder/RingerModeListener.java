/*
 * Applies the chosen radio button to the device ringer mode through AudioManager. rbRingerOn
 * selects normal and rbVibrateOn selects vibrate. Any other id, including the -1 that a cleared
 * RadioGroup reports, selects silent.
 */
package com.galneria.helpmeringreminder;

import android.content.Context;
import android.media.AudioManager;
import android.widget.RadioGroup;

public class RingerModeListener implements RadioGroup.OnCheckedChangeListener
{
	final MainActivity activity;
	
	public RingerModeListener(MainActivity act)
	{
		this.activity = act;
	}
	
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
    	final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

    	if (checkedId == R.id.rbRingerOn)
    	{
    		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    	}
    	else if (checkedId == R.id.rbVibrateOn)
    	{
    		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    	}
    	else
    	{
    		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    	}
    }
}
