/*
 * Shows the permission tip through the module that MainActivity's React context holds under
 * "PermissionTip". The tip appears as a dialog at the top of the window with the given text, a
 * second show sets the new text, and hide leaves no shown dialog open.
 */
package com.galnovex.pmclouds.mobile.permissionTips;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovex.pmclouds.mobile.MainActivity;
import com.galnovex.pmclouds.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsModuleTest {

  @Test
  public void showPutsTheTipAtTheTopAndHideRemovesIt() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    PermissionTipsModule tips = (PermissionTipsModule) activity.getReactApplicationContext().getNativeModule("PermissionTip");

    tips.show("Camera is needed to take photos");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
    assertEquals("Camera is needed to take photos", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());

    tips.show("Storage is needed to save files");
    dialog = ShadowDialog.getLatestDialog();
    // The latest dialog carries the second text, whether show updated the old dialog or opened a
    // new one.
    assertEquals("Storage is needed to save files", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());

    tips.hide();
    // Every dialog shown during the test is checked, so a first tip left open behind the second
    // would fail.
    for (Dialog shown : ShadowDialog.getShownDialogs()) {
      assertFalse(shown.isShowing());
    }
  }
}
