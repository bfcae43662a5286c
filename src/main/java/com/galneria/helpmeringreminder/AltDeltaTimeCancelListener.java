package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class AltDeltaTimeCancelListener implements DialogInterface.OnClickListener
{	
    /** Owning fragment object. */
	final AltDeltaTimeDialogFragment fragment;

	AltDeltaTimeCancelListener(AltDeltaTimeDialogFragment frag)
	{
		this.fragment = frag;
	}
	
    public void onClick(DialogInterface dialog, int which)
    {
    	final SettingsActivity activity = (SettingsActivity) fragment.getActivity();
    	
    	activity.onDialogCancelled();
    }
}
