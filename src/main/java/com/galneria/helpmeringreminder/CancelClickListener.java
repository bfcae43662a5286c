/*
 * Cancel button handler for TitledConfirmDialog; calls finishActivity on the host activity, which
 * must be a MainActivity.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
  final TitledConfirmDialog owner;
	
  CancelClickListener(TitledConfirmDialog owner)
  {
    this.owner = owner;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) 
  {
    ((MainActivity)owner.getActivity()).finishActivity();
  }
}
