/*
 * Stores the chosen theme radio button as a number on SettingsActivity and saves it under "Theme"
 * in its preferences. rbDark maps to 1, rbLight to 2 and rbDayNight to 3.
 */
package com.galneria.helpmeringreminder;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final SettingsActivity activity;

	ThemeRadioListener(SettingsActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// Any other id, such as the -1 a cleared group reports, commits nothing and leaves
		// activity.theme unchanged.
		final SharedPreferences.Editor editor = activity.prefs.edit();

		if (checkedId == R.id.rbDark)
		{
			activity.theme = 1;
			editor.putInt("Theme", activity.theme);
			editor.commit();
		}
		else if (checkedId == R.id.rbLight)
		{
			activity.theme = 2;
			editor.putInt("Theme", activity.theme);
			editor.commit();
		}
		else if (checkedId == R.id.rbDayNight)
		{
			activity.theme = 3;
			editor.putInt("Theme", activity.theme);
			editor.commit();
		}
	}
}
