/*
 * Boots the app as the launcher would and prints the application class, the launcher activity and
 * any dialog it opens, with that dialog's visible buttons. It asserts nothing and only reports to
 * standard output.
 */
package com.galneria.helpmeringreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Not part of the test suite: the README's start command. Starts the app as Android does (the
 * manifest's application, then the launcher intent's activity) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is not named in the code; it is read from the launch intent's
        // component and loaded by name.
        Class<?> activityClass = Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class), launch).setup();
        // Runs posted work so that a dialog shown after start-up is captured.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + activityClass.getName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            System.out.println("No dialog shown.");
            return;
        }
        System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            // getButton can return null, and hidden buttons are skipped, so only buttons the user
            // could press are printed.
            if (button != null && button.getVisibility() == android.view.View.VISIBLE)
                System.out.println("Button: " + button.getText());
        }
    }
}
