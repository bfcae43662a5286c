/*
 * Handles the message dialog's button by calling noOp on the host, which must be a MainActivity or
 * the cast throws.
 */
package com.galneria.helpmeringreminder;

import android.content.DialogInterface;

class MessageDialogOkListener implements DialogInterface.OnClickListener
{
	/** Owning fragment object. */
	final MessageDialogFragment fragment;

	MessageDialogOkListener(MessageDialogFragment frag)
	{
		this.fragment = frag;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		final MainActivity activity = (MainActivity) fragment.getActivity();

		activity.noOp();
	}
}
