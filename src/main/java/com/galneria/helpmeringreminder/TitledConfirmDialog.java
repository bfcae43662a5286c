/*
 * Dialog fragment with a caller-chosen title, an OK button that calls openMarketPage and a Cancel
 * button that calls finishActivity on the host MainActivity.
 */
package com.galneria.helpmeringreminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class TitledConfirmDialog extends DialogFragment
{
  public static TitledConfirmDialog newInstance(int titleId)
  {
    TitledConfirmDialog frag = new TitledConfirmDialog();
    Bundle args = new Bundle();
    args.putInt("title", titleId);
    frag.setArguments(args);

    return frag;
  }
        
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) 
  {
    // The title id comes from the arguments set in newInstance, so the fragment must be created
    // through newInstance.
    int titleId = getArguments().getInt("title");

    return new AlertDialog.Builder(getActivity())
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(titleId)
        // Set up the positive button (the OK button) 
        .setPositiveButton(R.string.alert_dialog_ok,
            new ConfirmClickListener(this))
        .setNegativeButton(R.string.alert_dialog_cancel,
            new CancelClickListener(this))
        .create();
  }
}
