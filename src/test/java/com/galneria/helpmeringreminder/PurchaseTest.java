/*
 * Checks how the main screen's ad banner, buy links and auto-on panel follow the items the billing
 * store reports as owned, and how buy clicks and store results change them. Each test seeds the
 * static InAppBillingStore, opens MainActivity through TestApp.openMainScreen, which first passes
 * the licence gate, and then reads view visibilities. The store is cleared after every test.
 */
package com.galneria.helpmeringreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.InAppBillingStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @After
    public void resetStore() {
        // The store keeps its owned set and selling flag in static fields, so without this reset
        // items added in one test would still be owned in the next.
        InAppBillingStore.reset();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void ownedAdsOffHidesTheAdsAndKeepsTheAutoOnOffer() {
        // The item is added before the screen opens, so the store already lists it when
        // MainActivity starts.
        InAppBillingStore.addOwned(TestApp.ADS_OFF_SKU);
        MainActivity activity = TestApp.openMainScreen();
        assertEquals(View.GONE, visibility(activity, R.id.adView));
        assertEquals(View.GONE, visibility(activity, R.id.tvBuyTurnOffAds));
        assertEquals(View.VISIBLE, visibility(activity, R.id.tvBuyRingerOnAuto));
        // Only the ads-off item is owned, so the auto-on time row stays hidden while its buy link
        // remains.
        assertEquals(View.GONE, visibility(activity, R.id.rlAutoOnCurrentTimeLayout));
    }

    @Test
    public void bothOwnedHideThePurchasePanel() {
        InAppBillingStore.addOwned(TestApp.ADS_OFF_SKU);
        InAppBillingStore.addOwned(TestApp.AUTO_ON_SKU);
        MainActivity activity = TestApp.openMainScreen();
        assertEquals(View.GONE, visibility(activity, R.id.llInApPurchaseLayout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.rlAutoOnCurrentTimeLayout));
        assertEquals(View.GONE, visibility(activity, R.id.adView));
    }

    @Test
    public void unpaidBuyShowsThePurchaseErrorForTheStoreResponse() {
        MainActivity activity = TestApp.openMainScreen();
        // The store is not selling by default, so getBuyIntent answers RESULT_BILLING_UNAVAILABLE
        // and the error dialog's message is expected to be the text for that code.
        activity.findViewById(R.id.tvBuyRingerOnAuto).performClick();
        // Runs the main looper's pending work so the dialog exists before it is read.
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.purchase_error), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.billing_response_result_billing_unavailable),
                shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, visibility(activity, R.id.rlAutoOnCurrentTimeLayout));
    }

    @Test
    public void buyAfterTheLicenceHelperWasShutDownSetsItUpAgain() {
        MainActivity activity = TestApp.openMainScreen();
        // Licensing is shut down before the click, and the unavailable message afterwards shows
        // that the buy still reached the store.
        TestApp.app().shutdownLicensing();
        activity.findViewById(R.id.tvBuyTurnOffAds).performClick();
        TestApp.idle();
        assertEquals(activity.getString(R.string.billing_response_result_billing_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void soldPurchaseShowsTheAutoOnPanelOnlyForItsOwnRequestCode() {
        // With selling on and the item not owned, getBuyIntent answers RESULT_OK with a BUY_INTENT
        // carrying ACTION_PURCHASE and the SKU.
        InAppBillingStore.setSelling(true);
        MainActivity activity = TestApp.openMainScreen();
        activity.findViewById(R.id.tvBuyRingerOnAuto).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InAppBillingStore.ACTION_PURCHASE, buy.getAction());
        // Marks the SKU owned and returns result data with RESPONSE_CODE RESULT_OK and PRODUCT_ID.
        Intent paid = InAppBillingStore.completePurchase(buy);

        // Delivered under request code 7, the paid result must not show the auto-on row;
        // receiveResult below uses the request code that the click actually started with.
        activity.onActivityResult(7, Activity.RESULT_OK, paid);
        TestApp.idle();
        assertEquals(View.GONE, visibility(activity, R.id.rlAutoOnCurrentTimeLayout));

        shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, paid);
        TestApp.idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.rlAutoOnCurrentTimeLayout));
        assertEquals(View.GONE, visibility(activity, R.id.tvBuyRingerOnAuto));
        // No error dialog was shown at any step.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void purchasesUpdatedReadsTheOwnedItemsAgain() {
        MainActivity activity = TestApp.openMainScreen();
        assertEquals(View.VISIBLE, visibility(activity, R.id.adView));
        // The item is owned only after the screen is up, so the banner stays until the update
        // below.
        InAppBillingStore.addOwned(TestApp.ADS_OFF_SKU);

        // TestApp.receive hands the broadcast to ServiceNeededReceiver, checks that it started
        // PurchaseUpdateService and returns that intent, which the service then handles directly.
        Robolectric.setupService(PurchaseUpdateService.class).onHandleIntent(TestApp.receive(
                new Intent("com.android.vending.billing.PURCHASES_UPDATED"), PurchaseUpdateService.class));
        TestApp.idle();
        assertEquals(View.GONE, visibility(activity, R.id.adView));
        assertNull(TestApp.app().licenseVerifier);
    }
}
