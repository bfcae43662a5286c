/*
 * Cancel button handler for LicenseErrorDialog; calls finishActivity on the host activity, which
 * must be a MainActivity.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class LicenseErrorClickListener implements DialogInterface.OnClickListener
{
  final LicenseErrorDialog owner;
	
  LicenseErrorClickListener(LicenseErrorDialog owner)
  {
    this.owner = owner;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) 
  {
    ((MainActivity)owner.getActivity()).finishActivity();
  }
}
