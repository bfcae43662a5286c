package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class OtherDeltaTimeCancelListener implements DialogInterface.OnClickListener
{	
    /** Owning fragment object. */
	final OtherDeltaTimeDialogFragment fragment;

	OtherDeltaTimeCancelListener(OtherDeltaTimeDialogFragment frag)
	{
		this.fragment = frag;
	}
	
    public void onClick(DialogInterface dialog, int which)
    {
    	final SettingsActivity activity = (SettingsActivity) fragment.getActivity();
    	
    	activity.onDialogCancelled();
    }
}
