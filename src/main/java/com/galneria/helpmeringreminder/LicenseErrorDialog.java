/*
 * Dialog fragment that reports a license error under a caller-chosen title, with only a Cancel
 * button, which calls finishActivity on the host MainActivity.
 */
package com.galneria.helpmeringreminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class LicenseErrorDialog extends DialogFragment
{
  /**
   * The title resource id is kept in the arguments bundle, which the framework keeps when it
   * recreates the fragment, so onCreateDialog can still read it.
   */
  public static LicenseErrorDialog newInstance(int titleId)
  {
    LicenseErrorDialog frag = new LicenseErrorDialog();
    Bundle args = new Bundle();
    args.putInt("title", titleId);
    frag.setArguments(args);

    return frag;
  }
            
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) 
  {
    int titleId = getArguments().getInt("title");
        
    return new AlertDialog.Builder(getActivity())
      .setIcon(R.mipmap.ic_launcher)
      .setTitle(titleId)
      .setMessage(R.string.license_error_message)
      .setNegativeButton(R.string.alert_dialog_cancel, new LicenseErrorClickListener(this))
      .create();
  }
}
