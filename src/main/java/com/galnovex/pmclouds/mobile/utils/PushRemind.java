package com.galnovex.pmclouds.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.galnovex.pmclouds.mobile.R;

/**
 * Asks the user to turn the app's notifications on when they are off.
 */
public class PushRemind {

  public static void initRemind(final Activity activity) {
    if (activity == null) return;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (activity.isFinishing()
            || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
          return;
        }
        new AlertDialog.Builder(activity)
            .setTitle(R.string.push_remind_title)
            .setMessage(R.string.push_remind_message)
            .setNegativeButton(R.string.push_remind_cancel, null)
            .setPositiveButton(R.string.push_remind_open, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(notificationSettings(activity));
              }
            })
            .show();
      }
    });
  }

  private static Intent notificationSettings(Activity activity) {
    Intent intent;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
    } else {
      intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.fromParts("package", activity.getPackageName(), null));
    }
    return intent;
  }
}
