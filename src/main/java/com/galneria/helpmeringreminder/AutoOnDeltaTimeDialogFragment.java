/*
 * Builds the dialog for choosing the auto-on span as days, hours and minutes. newInstance stores
 * the title and the starting values in the fragment's arguments bundle, and onCreateDialog reads
 * them back into three NumberPickers. When OK is pressed, its listener reads the pickers and
 * passes them to SettingsActivity.onAutoOnSpanSet. The Cancel listener calls onDialogCancelled
 * instead.
 */
package com.galneria.helpmeringreminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

public class AutoOnDeltaTimeDialogFragment extends DialogFragment
{
	public static AutoOnDeltaTimeDialogFragment newInstance(int title, int iDays, int iHrs, int iMin)
	{
		final AutoOnDeltaTimeDialogFragment frag = new AutoOnDeltaTimeDialogFragment();
		final Bundle args = new Bundle();

		args.putInt("title", title);
		args.putInt("iDays", iDays);
		args.putInt("iHrs", iHrs);
		args.putInt("iMin", iMin);
		frag.setArguments(args);
		
		return(frag);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		// The values come from the arguments bundle, which the framework keeps when it recreates
		// the fragment, so a recreated dialog starts from the same numbers.
		final int title = getArguments().getInt("title");
		final int iDays = getArguments().getInt("iDays");
		final int iHrs = getArguments().getInt("iHrs");
		final int iMin = getArguments().getInt("iMin");
		final LayoutInflater inflater = getActivity().getLayoutInflater();
        final AlertDialog.Builder bldg = new AlertDialog.Builder(getActivity());
        // The view is inflated with a null parent because the AlertDialog supplies the container
        // through setView.
        final View mDeltaView = inflater.inflate(R.layout.delta_time_picker_layout, null);
		final NumberPicker daysPicker, hoursPicker, minutesPicker;
		final DialogInterface.OnClickListener saveClick, cancelClick;

		/* Set up numeric pickers. */
		daysPicker = (NumberPicker) mDeltaView.findViewById(R.id.daysPicker);
		// Each maximum is set before setValue, so the starting value is checked against the real
		// range instead of the picker's default range.
		daysPicker.setMaxValue(99);
		daysPicker.setMinValue(0);
		daysPicker.setValue(iDays);
		hoursPicker = (NumberPicker) mDeltaView.findViewById(R.id.hoursPicker);
		// Hours stop at 23 and minutes at 59, so a span of 1 day 25 hours must be entered as 2
		// days 1 hour.
		hoursPicker.setMaxValue(23);
		hoursPicker.setMinValue(0);
		hoursPicker.setValue(iHrs);
		minutesPicker = (NumberPicker) mDeltaView.findViewById(R.id.minutesPicker);
		minutesPicker.setMaxValue(59);
		minutesPicker.setMinValue(0);
		minutesPicker.setValue(iMin);

		/* Set up click listener for OK button. */
		saveClick = new AutoOnDeltaTimeOkListener(this, daysPicker, hoursPicker, minutesPicker);
		
		/* Set up click listener for Cancel button. */
	    cancelClick = new AutoOnDeltaTimeCancelListener(this);
	    
        // The OK listener holds the picker views rather than their values, so it reads whatever is
        // showing when the button is pressed.
        bldg.setView(mDeltaView)
		        .setIcon(R.mipmap.ic_launcher)
		        .setTitle(title)
		        .setPositiveButton(R.string.OK, saveClick)
		        .setNegativeButton(R.string.Cancel, cancelClick);

        return(bldg.create());
	}
}
