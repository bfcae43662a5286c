/*
 * Holds app-wide state: the theme, licensing and purchase flags, and two callback lists. onCreate
 * reads the theme from the shared preferences file, resets the license flags, creates the listener
 * vectors and initializes mobile ads, so the other methods rely on it having run. Licensing takes
 * two routes: checkLicense verifies the embedded public key and runs a LicenseChecker with a
 * ServerManagedPolicy, while checkAccess, checkLicenseWithCallbacks and verifyAndShowDialog lazily
 * create one LicenseVerifier, then start its setup, query inventory or launch a purchase. Results
 * reach registered listeners through notifyListeners; isSleepTime is a static helper the services
 * call.
 */
package com.galneria.helpmeringreminder;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Vector;

public class GlobalApp extends Application {

    /**
     * Passed to NotificationCompat.Builder.setVibrate, which reads it as alternating off and on
     * durations in milliseconds, beginning with the initial delay.
     */
    public final static long[] vibrationPattern = {10, 550, 30, 175, 30, 175, 30, 550, 30, 550, 550, 550, 30, 550};

    /**
     * Every service and this class open this file in MODE_PRIVATE, so all of them share the same
     * preference keys.
     */
    public final static String PREFS_FILE_NAME = "com.galneria.helpmeringreminder.Settings";

    /**
     * Static so activities can read it without the Application instance; loaded once in onCreate
     * with default 2.
     */
    public static int theme;
    private LicenseCheckerCallback licenseCallback;
    private Vector listeners;
    public LicenseVerifier licenseVerifier;
    public boolean checkEnabled;
    boolean checked;
    boolean valid;
    boolean pending;
    boolean retryPending;
    boolean trialActive;
    int sessionCount;

    private LicenseChecker googleLicenser;
    /**
     * These three callbacks are built at field initialization with a reference to this, before
     * onCreate runs, and are reused for every inventory query and purchase flow.
     */
    InventoryQueryListener licenseOkCallback = new InitialInventoryListener(this);
    InventoryQueryListener licenseErrorCallback = new RefreshInventoryListener(this);
    DialogCallback dialogCallback = new PurchaseUpdateListener(this);
    boolean adsLoaded;
    boolean dataLoaded;

    private Vector readyCallbacks;

    /**
     * Returns dataLoaded, and isReady below returns adsLoaded; both are package-private and start
     * false.
     */
    public boolean isHandled() {
        return dataLoaded;
    }

    public boolean isReady() {
        return adsLoaded;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isPending() {
        return pending;
    }

    // Salt for the license response obfuscator
    private static final byte[] obfuscationSalt = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences settings = getSharedPreferences(GlobalApp.PREFS_FILE_NAME, MODE_PRIVATE);
        theme = settings.getInt("Theme", 2);
        checked = false;
        pending = false;
        retryPending = false;
        // Created once and reused by every checkLicense call as the LicenseChecker result
        // callback.
        licenseCallback = new ServiceCallback(this);
        listeners = new Vector();
        readyCallbacks = new Vector();
        MobileAds.initialize(this);
    }

    /*
         Returns the licensing public key after checking its hash; empty if the hash cannot be computed.
      */
    private String verifyIntegrity() throws HelperException {
        // Hashed and compared with a stored SHA-1 hex digest before use; a mismatch throws
        // HelperException, while a missing algorithm or encoding prints the trace and falls
        // through to return an empty string, which each caller turns into its own HelperException.
        String finalKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkPjqJ+8TIiK+Y7PCfWnxuvk3WlpiyREkIMlW0AG1bH32g5kbrhkg6+000a4axRjV0HEESaRyEwZDpbQzzBBqvG5Abe4RIEmY+thJ1i1lwmiw00NMLm8RKyEpMOcUFZPMgdQhpJr0F/42mb2C4T5iyl9I2tdO3QtDMO7DD+appYp7etMrjvUCvMARqjadYorilMLk+fmQ9kRiQvIAcKGsre9nxFHwIR/cRs+qu+p1pLfO3mS9+FdSZHWU1gjVt6EvcTFiCkcsz/bNzDc5H3YyOgJ15cJxT2Sn6cjaiaKx52S2CeeIk9btg1tlo64Nhi+D+sRZaT561Nc6oXlVqIlJ9wIDAQAB";
        String sPublicKeyHash = "";
        try {
            sPublicKeyHash = sha1Hex(finalKey);
            if (!sPublicKeyHash.equals("c9b851170d9ccd81c7ed1d57f6bc38c5459ccc5f"))
                throw new HelperException("Program Integrity error.");
            return finalKey;
        }
        catch (NoSuchAlgorithmException e) {    // should never come here
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {// should never come here
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param convertme original string that needs to be hashed to generate checksum
     * @return the checksum of the string
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */

    public String sha1Hex(String convertme) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.reset();
        byte[] buffer = convertme.getBytes("UTF-8");
        md.update(buffer);
        byte[] digest = md.digest();
        String hexStr = "";
        for (int i=0; i<digest.length; i++) {
            // The & 0xff maps negative bytes to 0 to 255, and adding 0x100 forces three hex digits
            // so substring(1) keeps a leading zero: byte 0x0a gives 0x10a, "10a", then "0a"; byte
            // -1 gives 0x1ff, "ff". Twenty digest bytes yield 40 characters.
            hexStr +=  Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return hexStr;
    }



    public void addListener(ListenerCallback callback) {
        // Duplicates are allowed; removeListener deletes every copy.
        listeners.add(callback);
    }

    public void removeListener(ListenerCallback callback) {
        // Vector.remove(Object) deletes only the first match, so the loop repeats until it returns
        // false.
        for (boolean result = listeners.remove(callback); result; result = listeners.remove(callback)) { }
    }



    void notifyListeners(boolean valid) {
        // Size is read once, and an exception from any callback is swallowed so the remaining
        // listeners are still notified.
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            try {
                ListenerCallback callback = (ListenerCallback)listeners.get(i);
                callback.onPurchaseStateChanged(valid);
            } catch (Exception e) {
            }
        }
    }


    public void checkLicense() throws HelperException {
        String publicKey = verifyIntegrity();
        if (publicKey.equals(""))
            throw new HelperException("Integrity error 2");
        // Once checked is true no new LicenseChecker is built and listeners are told the license
        // is valid straight away.
        if (!checked) {
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            googleLicenser = new LicenseChecker(this, new com.google.android.vending.licensing.ServerManagedPolicy(this, new AESObfuscator(obfuscationSalt, getPackageName(), android_id)), publicKey);
            // Asynchronous; the outcome arrives through licenseCallback, not as a return value.
            googleLicenser.checkAccess(licenseCallback);
        }
        else notifyListeners(true);
    }

    /* return true if I changed the licenser and have to re-register */
    private boolean initLicenseVerifier() throws HelperException {
        // The verifier is created once and kept until shutdownLicensing clears it; returning true
        // tells callers that setup must run before any query.
        boolean changed = false;
        String publicKey = verifyIntegrity();
        if (publicKey.equals(""))
            throw new HelperException("Integrity error 3");
        if (licenseVerifier == null) {
            licenseVerifier = new LicenseVerifier(this, publicKey);
            changed = true;
        }
        return changed;
    }

    public void shutdownLicensing() {
        if (googleLicenser != null)
            googleLicenser.onDestroy();
        // Nulling both fields makes the next checkAccess or verifyAndShowDialog create a fresh
        // verifier and rerun its setup.
        googleLicenser = null;
        if (licenseVerifier != null)
            licenseVerifier.dispose();
        licenseVerifier = null;
    }


    public void addReadyCallback(ReadyCallback callback) {
        readyCallbacks.add(callback);
    }

    public void removeReadyCallback(ReadyCallback callback) {
        for (boolean result = readyCallbacks.remove(callback); result; result = readyCallbacks.remove(callback)) { }
    }

    /**
     * Same pattern as notifyListeners: count read once, failing callbacks skipped.
     */
    public void notifyReadyCallbacks() {
        int count = readyCallbacks.size();
        for (int i = 0; i < count; i++) {
            try {
                ReadyCallback callback = (ReadyCallback) readyCallbacks.get(i);
                callback.onReady();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static boolean isSleepTime(SharedPreferences settings) {
        boolean sleepTimeValid = false;
        // Both bounds are today's date with only hour and minute replaced. With defaults 21:00 and
        // 9:00 the start is later than the stop, so 23:15 and 07:00 count as sleep and 14:00 does
        // not; with 3:00 to 23:30 only times between them count.
        Calendar nowTime = Calendar.getInstance();
        int startSleepTimeHours = settings.getInt("SleepStartHours", 21);   // default 9PM
        int startSleepTimeMinutes = settings.getInt("SleepStartMinutes",  0);
        int stopSleepTimeHours = settings.getInt("SleepStopHours", 9);      // default 9AM
        int stopSleepTimeMinutes = settings.getInt("SleepStopMinutes",  0);
        Calendar startSleepTime = Calendar.getInstance();
        startSleepTime.set(Calendar.HOUR_OF_DAY, startSleepTimeHours);
        startSleepTime.set(Calendar.MINUTE, startSleepTimeMinutes);
        Calendar stopSleepTime = Calendar.getInstance();
        stopSleepTime.set(Calendar.HOUR_OF_DAY, stopSleepTimeHours);
        stopSleepTime.set(Calendar.MINUTE, stopSleepTimeMinutes);
        long startSleepTimeMillis = startSleepTime.getTimeInMillis();
        long stopSleepTimeMillis = stopSleepTime.getTimeInMillis();
        long currentTimeMillis = nowTime.getTimeInMillis();
        if (startSleepTimeMillis > stopSleepTimeMillis) { // start time is later in day than stop time
            if (currentTimeMillis >= startSleepTimeMillis || currentTimeMillis <= stopSleepTimeMillis)
                // during midnight. For ex: 10pm to 00:30am next day.
                sleepTimeValid = true;
        }
        else {  // start time earlier in day than stop time. For ex: 3am to 11:30pm
            if (currentTimeMillis >= startSleepTimeMillis && currentTimeMillis <= stopSleepTimeMillis)
                sleepTimeValid = true;
        }
        return sleepTimeValid;
    }


    public void checkAccess() throws HelperException {
        // A new verifier must finish setup first and BillingSetupListener continues from there; an
        // existing one goes straight to the inventory query.
        if (initLicenseVerifier())
            licenseVerifier.startSetup(new BillingSetupListener(this));
        else // I had already a licenser so I should have been ok so just notify the App.
            allowAccess();
    }

    public void allowAccess() {
        try {
            licenseVerifier.queryInventoryAsync(licenseOkCallback);
        }
        catch (BillingException e) {
            e.printStackTrace();
            // If the query cannot start, listeners are still told true, so a billing failure does
            // not block access.
            notifyListeners(true);
        }
    }


    public void checkLicenseWithCallbacks() {
        try {
            // Same branching as checkAccess but with the refresh listener, and a failed query
            // reports false; a HelperException from key verification is only printed.
            if (initLicenseVerifier())
                licenseVerifier.startSetup(new BillingSetupListener2(this));
            else {
                try {
                    licenseVerifier.queryInventoryAsync(licenseErrorCallback);
                }
                catch (BillingException e) {
                    e.printStackTrace();
                    notifyListeners(false);
                }
            }
        }
        catch(HelperException e) {
            e.printStackTrace();
        }
    }

    public void retryLicenseCheck() {
        // Retries only after an earlier check has completed and checking is enabled; retryPending
        // marks that this run is a retry.
        if (checked && checkEnabled) {
            retryPending = true;
            checkLicenseWithCallbacks();
        }
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public boolean isTrialActive() {
        return trialActive;
    }

    public void verifyAndShowDialog(Activity activity, String title) throws HelperException {
        try {
            // A new verifier runs setup and ActivityCallback continues with the activity and
            // title; otherwise the purchase flow launches directly with request code 0.
            if (initLicenseVerifier())
                licenseVerifier.startSetup(new ActivityCallback(this, activity, title));
            else
                licenseVerifier.launchPurchaseFlow(activity, title, 0, dialogCallback);
        }
        catch (BillingException e) {
            e.printStackTrace();
        }
    }
}
