package com.galnovex.pmclouds.mobile.splashScreen;

import android.app.Activity;
import android.app.Dialog;

import com.galnovex.pmclouds.mobile.R;

import java.lang.ref.WeakReference;

/**
 * A full-screen splash dialog over the current activity, shown until hide().
 */
public class SplashScreen {
  private static Dialog mSplashDialog;
  private static WeakReference<Activity> mActivity;

  public static void show(final Activity activity) {
    if (activity == null) return;
    mActivity = new WeakReference<Activity>(activity);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!activity.isFinishing()) {
          if (mSplashDialog == null) {
            mSplashDialog = new Dialog(activity, R.style.SplashTheme);
            mSplashDialog.setContentView(R.layout.launch_screen);
            mSplashDialog.setCancelable(false);
          }
          if (!mSplashDialog.isShowing()) {
            mSplashDialog.show();
          }
        }
      }
    });
  }

  public static void hide(Activity activity) {
    if (activity == null) {
      if (mActivity == null) return;
      activity = mActivity.get();
    }
    if (activity == null) return;
    final Activity targetActivity = activity;
    targetActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mSplashDialog != null && mSplashDialog.isShowing()) {
          if (!targetActivity.isFinishing() && !targetActivity.isDestroyed()) {
            mSplashDialog.dismiss();
          }
          mSplashDialog = null;
        }
      }
    });
  }
}
