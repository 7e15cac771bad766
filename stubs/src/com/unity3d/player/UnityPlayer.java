// Stand-in for the Unity engine's player: it draws nothing, keeps the player's settings and view,
// and logs what reaches it, including each message it would deliver to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class UnityPlayer {
  private static final String TAG = "UnityPlayer";
  private final Bundle settings = new Bundle();
  private final View view;

  public UnityPlayer(Activity activity) {
    view = new View(activity);
    view.setFocusable(true);
    Log.i(TAG, "created");
  }

  public Bundle getSettings() {
    return settings;
  }

  /**
   * trueColor8888 is ignored here, while Unity's player uses it with glesMode to set up its
   * rendering surface.
   */
  public void init(int glesMode, boolean trueColor8888) {
    Log.i(TAG, "init gles_mode " + glesMode);
  }

  public View getView() {
    return view;
  }

  public void configurationChanged(Configuration newConfig) {
    Log.i(TAG, "configuration " + newConfig);
  }

  public void windowFocusChanged(boolean hasFocus) {
    Log.i(TAG, "window focus " + hasFocus);
  }

  public void pause() {
    Log.i(TAG, "pause");
  }

  public void resume() {
    Log.i(TAG, "resume");
  }

  public void quit() {
    Log.i(TAG, "quit");
  }

  public static void UnitySendMessage(String object, String method, String arg) {
    Log.i(TAG, object + "." + method + "(" + arg + ")");
  }
}
