/*
 * Shows a message dialog whose title resource id and text come from its arguments. Its single
 * button reaches MainActivity.noOp through MessageDialogOkListener.
 */
package com.galneria.helpmeringreminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class MessageDialogFragment extends DialogFragment
{
	public static MessageDialogFragment newInstance(int nTitleID, String message)
	{
		final MessageDialogFragment frag = new MessageDialogFragment();
		final Bundle args = new Bundle();

		args.putInt("title", nTitleID);
		args.putString("message", message);
		frag.setArguments(args);

		return (frag);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final int nTitleID = getArguments().getInt("title");
		final String msg = getArguments().getString("message");
		final AlertDialog.Builder bldg;

		// The only button is registered as the negative button, labelled
		// purchase_failure_dialog_ok. Like any AlertDialog button, clicking it also dismisses the
		// dialog.
		bldg = new AlertDialog.Builder(getActivity())
			.setIcon(R.mipmap.ic_launcher)
			.setTitle(nTitleID)
			.setMessage(msg)
			.setNegativeButton(R.string.purchase_failure_dialog_ok, new MessageDialogOkListener(this));

		return (bldg.create());
	}
}
