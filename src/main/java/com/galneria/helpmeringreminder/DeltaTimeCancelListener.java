package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

/**
 * Forwards a Cancel click in the delta time dialog to the host SettingsActivity's
 * onDialogCancelled.
 */
class DeltaTimeCancelListener implements DialogInterface.OnClickListener
{	
    /** Owning fragment object. */
	final DeltaTimeDialogFragment fragment;

	DeltaTimeCancelListener(DeltaTimeDialogFragment frag)
	{
		this.fragment = frag;
	}
	
    public void onClick(DialogInterface dialog, int which)
    {
    	// The cast requires the fragment to be attached to a SettingsActivity; any other host
    	// throws ClassCastException.
    	final SettingsActivity activity = (SettingsActivity) fragment.getActivity();
    	
    	activity.onDialogCancelled();
    }
}
