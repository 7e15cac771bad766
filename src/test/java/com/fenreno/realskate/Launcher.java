/*
 * Drives the app under Robolectric, both for the tests and for ad hoc runs. launch starts whatever
 * launcher activity the manifest names, call reaches the activity's methods by name with string
 * arguments, and logs reads back what the stubs logged under a tag. Every launch and call ends by
 * running the main looper, because the stubs post their answers to it (an arrived ad, the server
 * time, each Platform or Store request). Without that, a result read right after a call would miss
 * them.
 */
package com.fenreno.realskate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The start: does the host's part. Android starts the manifest's launcher activity, then each call
 * in -Dcalls (separated by ';') is made on it by name, as the game's scripts do through JNI; "key N"
 * presses key code N. Run with: mvn -q test -Dtest=Launcher -Dcalls="startBilling; getGem"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  /**
   * Grants the manifest's permissions, as an install does, and starts the launcher activity that
   * the manifest names through create, start and resume.
   */
  static ActivityController<? extends Activity> launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PackageManager packages = app.getPackageManager();
    shadowOf(app).grantPermissions(packages.getPackageInfo(app.getPackageName(),
        PackageManager.GET_PERMISSIONS).requestedPermissions);
    // Needs a launcher activity in the manifest; otherwise the intent is null and the next line
    // throws NullPointerException.
    Intent intent = packages.getLaunchIntentForPackage(app.getPackageName());
    // asSubclass throws ClassCastException if the named class is not an Activity.
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    // setup runs create, start, postCreate and resume and makes the activity visible. idle then
    // runs what those steps posted.
    controller.setup();
    idle();
    return controller;
  }

  /** What was logged under the tag. */
  static List<String> logs(String tag) {
    // Keeps only each line's message, dropping its level and throwable, in the order the lines
    // were logged.
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  static void idle() {
    // Runs the messages queued on the main looper, so work posted by the stubs and the game is
    // done before anything is checked.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Calls the method of that name, private ones too, as the game's scripts do, then runs the looper. */
  static Object call(Activity activity, String name, String... args) throws Exception {
    Object result;
    // Only a key-down is dispatched, and the result is whether the activity handled it; "key 4",
    // for example, sends Back.
    if (name.equals("key")) {
      int code = Integer.parseInt(args[0]);
      result = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    } else {
      // Matches by name and argument count only. Of two overloads with the same count, the first
      // one found wins, in the unspecified order getDeclaredMethods returns.
      Method method = find(activity.getClass(), name, args.length);
      // Needed so that private methods can be called.
      method.setAccessible(true);
      Class<?>[] types = method.getParameterTypes();
      Object[] values = new Object[args.length];
      for (int i = 0; i < args.length; i++) {
        // Arguments are parsed by parameter type, so "42" for an int parameter becomes Integer 42.
        // Boolean.valueOf gives false for anything but "true" in any case, and a bad number throws
        // NumberFormatException. A parameter of any other type gets the String, which invoke
        // rejects with IllegalArgumentException unless the type accepts a String.
        values[i] = types[i] == int.class ? Integer.valueOf(args[i])
            : types[i] == long.class ? Long.valueOf(args[i])
            : types[i] == boolean.class ? (Object) Boolean.valueOf(args[i]) : args[i];
      }
      // A void method gives null, and an exception thrown by the method arrives wrapped in
      // InvocationTargetException.
      result = method.invoke(activity, values);
    }
    idle();
    return result;
  }

  private static Method find(Class<?> type, String name, int arity) throws NoSuchMethodException {
    // Starts at the runtime class, so a method declared there is found before one of the same name
    // and count in a superclass.
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (method.getName().equals(name) && method.getParameterCount() == arity) {
          return method;
        }
      }
    }
    throw new NoSuchMethodException(name + " with " + arity + " arguments");
  }

  @Test
  public void start() throws Exception {
    // Echoes every log line to the console as it is logged.
    ShadowLog.stream = System.out;
    ActivityController<? extends Activity> controller = launch();
    // With no -Dcalls the property is "", whose split gives one empty entry. That entry, and blank
    // entries as in "a;;b", are skipped. "startBilling; getGem" gives "startBilling" and "
    // getGem", which are trimmed before use.
    for (String call : System.getProperty("calls", "").split(";")) {
      // The first word is the method name and the rest are its arguments, as in "purchase 1".
      String[] words = call.trim().split("\\s+");
      if (!words[0].isEmpty()) {
        Object result = call(controller.get(), words[0],
            Arrays.copyOfRange(words, 1, words.length));
        System.out.println(call.trim() + " -> " + result);
      }
    }
    // Ends the activity as the system would, then runs the looper so that anything posted on the
    // way down is handled too.
    controller.pause().stop().destroy();
    idle();
  }
}
