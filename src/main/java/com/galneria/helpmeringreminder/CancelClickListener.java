package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener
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
