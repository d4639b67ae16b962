package com.facebook.react;

import java.util.List;

/**
 * Stand-in for React Native's ReactApplication: the application lists the packages whose modules
 * the host creates (React Native reaches them through its ReactNativeHost).
 */
public interface ReactApplication {
  List<ReactPackage> getPackages();
}
