/*
 * Checks that the "PushRemind" module asks the user only when notifications are off. While they
 * are on, show opens no dialog; once they are off, it shows an alert whose positive button opens
 * this app's notification settings.
 */
package com.galnovex.pmclouds.mobile.pushRemind;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.galnovex.pmclouds.mobile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushRemindModuleTest {

  @Test
  public void showAsksToTurnNotificationsOnOnlyWhenTheyAreOff() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    PushRemindModule remind = (PushRemindModule) activity.getReactApplicationContext().getNativeModule("PushRemind");

    remind.show();
    // Notifications are enabled by default under Robolectric, so no alert must have been created.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    remind.show();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // Clicking the positive button posts work to the main looper, which the idle call runs before
    // the started intent is read.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    // The settings screen opens for this app's own package.
    assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
  }
}
