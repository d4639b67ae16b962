package com.galnovex.pmclouds.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric and does the JavaScript side's part, no more. It starts
 * MainActivity, looks the module up by its JavaScript name, calls the @ReactMethod named on the
 * command line with the given arguments ("null" for null) and prints what the callbacks receive.
 * Several calls are separated by ";". The IM and push servers are the stand-ins on this machine.
 * <p>
 * mvn -q test-compile exec:exec -Dstart.args="FileManager getFileSizes null"
 */
public class StartExample {
  private static final String ARGS = "pmclouds.start.args";

  public static void main(String[] args) {
    if (args.length < 2) {
      System.err.println("usage: StartExample <module> <method> [arguments...]");
      System.exit(2);
    }
    // the runner loads its own copy of this class, so the arguments go along in the system properties
    System.getProperties().put(ARGS, args);
    Result result = new JUnitCore().run(JavaScriptSide.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  public static class JavaScriptSide {

    @Test
    public void call() throws Exception {
      String[] args = (String[]) System.getProperties().get(ARGS);
      // the phone that the app runs on has its shared storage mounted
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      standInServers();
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      // what the app logs from here on shows what the calls set going
      ShadowLog.stream = System.out;
      List<String> call = new ArrayList<>();
      for (String arg : args) {
        if (arg.equals(";")) {
          call(activity, call);
          call.clear();
        } else {
          call.add(arg);
        }
      }
      call(activity, call);
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("dialog: " + (dialog.isShowing() ? "showing " : "closed ") + texts);
      }
    }

    /** The IM and push servers are the stand-ins on this machine; they know the app's client. */
    private static void standInServers() throws Exception {
      YYIMSettings settings = YYIMSettings.getInstance();
      settings.setStandInServer(StubServer.baseUrl());
      settings.setImServer("127.0.0.1");
      settings.setImServerPort(JumpServer.start());
      Context app = RuntimeEnvironment.getApplication();
      Bundle metaData = app.getPackageManager()
          .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
      TokenRoutes.addClient(metaData.getString("com.galnovex.sns.im.clientid"),
          metaData.getString("com.galnovex.sns.im.clientsecret"));
    }

    private static void call(MainActivity activity, List<String> args) throws Exception {
      if (args.size() < 2) {
        throw new IllegalArgumentException("a call needs a module and a method: " + args);
      }
      NativeModule module = activity.getReactApplicationContext().getNativeModule(args.get(0));
      if (module == null) {
        throw new IllegalArgumentException("no module named " + args.get(0));
      }
      List<String> given = args.subList(2, args.size());
      Method method = findMethod(module, args.get(1), given.size());
      method.setAccessible(true);
      Class<?>[] types = method.getParameterTypes();
      Object[] values = new Object[types.length];
      for (int i = 0, next = 0; i < types.length; i++) {
        if (types[i] == Callback.class) {
          values[i] = (Callback) received -> System.out.println("callback: " + show(received));
        } else {
          values[i] = convert(given.get(next++), types[i]);
        }
      }
      System.out.println("call: " + args.get(0) + "." + args.get(1) + given);
      method.invoke(module, values);
      // what the call started in the background (requests, broadcasts) has a moment to finish
      for (int i = 0; i < 20; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
      }
    }

    private static Method findMethod(NativeModule module, String name, int given) {
      for (Method method : module.getClass().getDeclaredMethods()) {
        if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
          long callbacks = Arrays.stream(method.getParameterTypes()).filter(t -> t == Callback.class).count();
          if (method.getParameterCount() - callbacks == given) {
            return method;
          }
        }
      }
      throw new IllegalArgumentException("no @ReactMethod " + name + " with " + given + " arguments");
    }

    private static Object convert(String value, Class<?> type) {
      if ("null".equals(value)) {
        return null;
      } else if (type == int.class || type == Integer.class) {
        return Integer.valueOf(value);
      } else if (type == boolean.class || type == Boolean.class) {
        return Boolean.valueOf(value);
      } else if (type == File.class) {
        return new File(value);
      }
      return value;
    }

    private static String show(Object[] received) {
      List<String> shown = new ArrayList<>();
      for (Object value : received) {
        shown.add(value instanceof String ? '"' + (String) value + '"' : String.valueOf(value));
      }
      return shown.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
        texts.add(((TextView) view).getText().toString());
      } else if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
          collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
      }
    }
  }
}
