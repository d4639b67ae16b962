package com.galnovex.pmclouds.mobile.im.utils;

import android.app.Application;
import android.content.Context;

public class Utils {

  public static Application getApplication(Context context) {
    return (Application) context.getApplicationContext();
  }
}
