// Stand-in for the Doodle Mobile platform (feature view, full screens, more games and the game
// server's time). It shows nothing: it logs each request its handler takes and keeps what would be
// showing.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
  private static final String TAG = "Platform";
  private static Activity activity;
  private static Resources.GetServerTimeListener serverTimeListener;
  private static boolean fullScreenShowing;
  private static boolean fullScreenSmallShowing;

  public static void onCreate(Activity activity, boolean debug) {
    Platform.activity = activity;
    fullScreenShowing = fullScreenSmallShowing = false;
    Log.i(TAG, "created");
  }

  public static void onPause() {
    Log.i(TAG, "pause");
  }

  public static void onResume() {
    Log.i(TAG, "resume");
  }

  public static void onStop() {
    Log.i(TAG, "stop");
  }

  public static void onDestroy() {
    activity = null;
    Log.i(TAG, "destroyed");
  }

  public static Activity getActivity() {
    return activity;
  }

  public static Handler getHandler(Activity activity) {
    return new Handler(Looper.getMainLooper(), msg -> {
      switch (msg.what) {
        case 1 :
          fullScreenShowing = false;
          Log.i(TAG, "full screen hidden");
          break;
        case 2 :
          fullScreenShowing = true;
          Log.i(TAG, "more games shown");
          break;
        case 5 :
          Log.i(TAG, "feature view shown at " + msg.obj);
          break;
        case 6 :
          Log.i(TAG, "feature view hidden");
          break;
        case 9 :
        case 17 :
          fullScreenSmallShowing = true;
          Log.i(TAG, "full screen small shown" + (msg.what == 17 ? ", exit " + msg.obj : ""));
          break;
        case 16 :
          fullScreenSmallShowing = false;
          Log.i(TAG, "full screen small hidden");
          break;
        default :
          return false;
      }
      return true;
    });
  }

  public static boolean isFullScreenShowing() {
    return fullScreenShowing;
  }

  public static boolean isFullScreenSmallIsReady() {
    return activity != null;
  }

  public static boolean isFullScreenSmallShowing() {
    return fullScreenSmallShowing;
  }

  // The time, in seconds, reaches the listener that is set after this call.
  public static void getServerTime() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (serverTimeListener != null) {
        serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
      }
    });
  }

  public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
    serverTimeListener = listener;
  }
}
