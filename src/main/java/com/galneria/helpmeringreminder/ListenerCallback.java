package com.galneria.helpmeringreminder;

/** Told by GlobalApp when the licence or the owned items have been checked. */
public interface ListenerCallback
{
    void onPurchaseStateChanged(boolean isChecked);
}
