/*
 * Keeps one tip dialog at the top of an activity's window in static fields, so show and hide calls
 * from any thread act on the same dialog. Both post their work to the activity's UI thread. show()
 * builds or reuses the dialog and sets its text, and hide() dismisses it and clears the field so
 * the next show() builds a new one.
 */
package com.galnovex.pmclouds.mobile.permissionTips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galnovex.pmclouds.mobile.R;

import java.lang.ref.WeakReference;

/**
 * One static dialog shared by the calls on one activity. show() builds it, or reuses it on the
 * same activity, and hide() drops it so the next show() builds a new one.
 */
public class PermissionTips {
  private static Dialog mTipsDialog;
  /**
   * Held weakly, so a stored activity can still be collected; a later hide(null) then finds
   * nothing and returns.
   */
  private static WeakReference<Activity> mActivity;
  private static TextView tipsView;

  public PermissionTips() {
  }

  public static void show(final Activity activity,final String tips) {
    if (activity == null) return;
    mActivity = new WeakReference<Activity>(activity);

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!activity.isFinishing()) {
          // A dialog made for another activity is rebuilt here, since its window belongs to that
          // activity.
          if (mTipsDialog == null || mTipsDialog.getOwnerActivity() != activity) {
            mTipsDialog = new Dialog(activity, R.style.dialog);
            mTipsDialog.setOwnerActivity(activity);
            mTipsDialog.getWindow().setGravity(Gravity.TOP);
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutView = inflater.inflate(R.layout.view_permission_tip, null);
            mTipsDialog.setContentView(layoutView);
            tipsView = layoutView.findViewById(R.id.tv_tips);
            // Back presses and outside taps leave the dialog open; only hide() closes it.
            mTipsDialog.setCancelable(false);
          }
          Log.e("tips",tips);
          tipsView.setText(tips);

          if (!mTipsDialog.isShowing()) {
            mTipsDialog.show();
          }
        }
      }
    });
  }

  public static void hide(@Nullable final Activity activity) {
    if (activity == null && mActivity == null) return;

    // An activity passed in wins over the one last passed to show().
    final Activity targetActivity = activity != null ? activity : mActivity.get();

    if (targetActivity == null) return;
    targetActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
          boolean isDestroyed = false;

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = targetActivity.isDestroyed();
          }

          // Below API 17 destruction can't be checked, so the activity counts as alive. The field
          // is cleared even when dismiss is skipped.
          if (!targetActivity.isFinishing() && !isDestroyed) {
            mTipsDialog.dismiss();
          }

          mTipsDialog = null;
        }
      }
    });
  }
}
