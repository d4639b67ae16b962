/*
 * Shows the splash screen through the module that MainActivity's React context holds under
 * "SplashScreen", and checks that its dialog is showing after show and no longer showing after
 * hide.
 */
package com.galnovex.pmclouds.mobile.splashScreen;

import android.app.Dialog;

import com.galnovex.pmclouds.mobile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenModuleTest {

  @Test
  public void showPutsTheSplashOverTheActivityAndHideRemovesIt() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    SplashScreenModule splash = (SplashScreenModule) activity.getReactApplicationContext().getNativeModule("SplashScreen");

    splash.show();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());

    splash.hide();
    // The same dialog object that show opened must be the one that hide closes.
    assertFalse(dialog.isShowing());
  }
}
