package com.galnovex.pmclouds.mobile.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Tells the phone's system apart by the build properties that MIUI and EMUI set.
 */
public class DeviceUtil {
  public static final String SYS_MIUI = "sys_miui";
  public static final String SYS_EMUI = "sys_emui";
  public static final String SYS_OTHER = "sys_other";

  private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
  private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

  public static String getSystem() {
    if (!TextUtils.isEmpty(getProperty(KEY_MIUI_VERSION_NAME))) {
      return SYS_MIUI;
    }
    if (!TextUtils.isEmpty(getProperty(KEY_EMUI_VERSION))) {
      return SYS_EMUI;
    }
    return SYS_OTHER;
  }

  private static String getProperty(String key) {
    try {
      Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
      return (String) get.invoke(null, key);
    } catch (Exception e) {
      Log.e("DeviceUtil", e.toString());
      return null;
    }
  }
}
