/*
 * OK button handler for TitledConfirmDialog; calls openMarketPage on the host activity, which must
 * be a MainActivity.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
  final TitledConfirmDialog owner;
	
  ConfirmClickListener(TitledConfirmDialog owner)
  {
    this.owner = owner;
  }
  
  public void onClick(DialogInterface dialog, int whichButton)
  { 
    ((MainActivity)owner.getActivity()).openMarketPage();
  }
}
