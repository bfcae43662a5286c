package com.galneria.helpmeringreminder;

/** Told by GlobalApp when the ringer mode has been handled. */
public interface ReadyCallback
{
    void onReady();
}
