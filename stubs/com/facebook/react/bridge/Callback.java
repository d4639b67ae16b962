package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Callback: hands the arguments back to the JavaScript caller.
 */
public interface Callback {
  void invoke(Object... args);
}
