package com.galneria.helpmeringreminder;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Each intent triggers one license-check retry on the IntentService worker thread. The intent is
 * then passed to ServiceNeededReceiver.completeWakefulIntent.
 */
public class PurchaseUpdateService extends IntentService {
  private SharedPreferences prefs;

  public PurchaseUpdateService() {
    super("PurchaseUpdateService");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    prefs = getSharedPreferences(GlobalApp.PREFS_FILE_NAME, MODE_PRIVATE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    prefs = null;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Make any app-defined state changes.
    GlobalApp app = (GlobalApp) getApplication();

    // Retry the license check.
    app.retryLicenseCheck();

    // Ready for another call to this Service.
    ServiceNeededReceiver.completeWakefulIntent(intent);
  }
}
