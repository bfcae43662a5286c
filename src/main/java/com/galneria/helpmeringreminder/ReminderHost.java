package com.galneria.helpmeringreminder;

import android.content.SharedPreferences;

/** Refreshes the owner's time labels, on its timer handler, whenever a setting changes. */
class ReminderHost implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final MainActivity owner;

    ReminderHost(MainActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        owner.timerHandler.post(new SettingsHolderTask(this));
    }
}
