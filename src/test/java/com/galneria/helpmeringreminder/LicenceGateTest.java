/*
 * Robolectric tests of how MainActivity reacts to the licence check result. start builds the
 * activity and calls TestApp.idle so that posted start-up work has run. The tests then inspect the
 * latest AlertDialog and press its buttons. While the check is not allowed, the main layout's
 * ringer radio group is absent. An unlicensed answer and a retry answer show different dialogs,
 * and each dialog button tested here finishes the activity.
 */
package com.galneria.helpmeringreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.vending.licensing.Policy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        return activity;
    }

    private AlertDialog shownDialog(MainActivity activity, int titleId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(titleId), shadowOf(dialog).getTitle().toString());
        // A gated activity must not have built its main views, so the radio group lookup must
        // return null.
        assertNull(activity.findViewById(R.id.rgRingerGroup));
        return dialog;
    }

    @Test
    public void refusedStartShowsUnlicensedDialogWhoseOkOpensTheMarketPage() {
        // No allow is given beforehand, so start ends in the unlicensed dialog. Its OK button
        // opens a view intent whose id query parameter is the package name, then finishes.
        MainActivity activity = start();
        shownDialog(activity, R.string.unlicensed_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("com.galneria.helpmeringreminder", market.getData().getQueryParameter("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlicensedDialogCancelFinishes() {
        MainActivity activity = start();
        shownDialog(activity, R.string.unlicensed_title).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        // Cancel must finish without starting any other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryAnswerShowsLicenseErrorDialogWhoseButtonFinishes() {
        // dontAllow with Policy.RETRY marks the app checked, invalid and pending, which leads to
        // the licence-error dialog instead of the unlicensed one.
        new ServiceCallback(TestApp.app()).dontAllow(Policy.RETRY);
        MainActivity activity = start();
        shownDialog(activity, R.string.license_error_title).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowedCheckLetsTheMainScreenBuildItsViews() {
        // openMainScreen is expected to end with an allowed check, leaving the app checked and
        // valid, with no dialog shown and the radio group built.
        MainActivity activity = TestApp.openMainScreen();
        assertNotNull(activity.findViewById(R.id.rgRingerGroup));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(TestApp.app().isChecked() && TestApp.app().isValid());
    }
}
