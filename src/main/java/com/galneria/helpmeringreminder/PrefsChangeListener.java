package com.galneria.helpmeringreminder;

import android.content.SharedPreferences;

/** Refreshes the owner's time labels, on its timer handler, whenever a setting changes. */
class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final MainActivity owner;

    PrefsChangeListener(MainActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        owner.timerHandler.post(new TimeLabelsRefreshTask(this));
    }
}
