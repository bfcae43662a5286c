package com.galneria.helpmeringreminder;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/** Takes the licence server's answer for GlobalApp. */
class ServiceCallback implements LicenseCheckerCallback
{
    final GlobalApp app;

    ServiceCallback(GlobalApp app)
    {
        this.app = app;
    }

    /** Licensed: the billing setup and inventory then set the checked state and notify. */
    @Override
    public void allow(int reason)
    {
        app.valid = true;
        app.pending = false;
        try
        {
            app.checkAccess();
        }
        catch (HelperException e)
        {
            e.printStackTrace();
        }
    }

    /** Not licensed, or pending when the server asks for a retry. */
    @Override
    public void dontAllow(int reason)
    {
        app.checked = true;
        app.valid = false;
        app.pending = (reason == Policy.RETRY);
        app.notifyListeners(false);
    }
}
