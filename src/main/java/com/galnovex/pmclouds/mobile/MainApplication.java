package com.galnovex.pmclouds.mobile;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.core.YYIMChat;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    SharePreferencesUtils.init(this);
    YYIMChat.getInstance().init(this);
  }

  @Override
  public List<ReactPackage> getPackages() {
    return Collections.<ReactPackage>singletonList(new AppReactPackage());
  }
}
