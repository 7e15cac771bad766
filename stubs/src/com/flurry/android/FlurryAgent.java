// Stand-in for the Flurry analytics SDK: logs each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
  private static final String TAG = "FlurryAgent";

  /**
   * Flurry's SDK opens a reporting session here; this one sends nothing.
   */
  public static void onStartSession(Context context, String apiKey) {
    Log.i(TAG, "session started " + apiKey);
  }

  public static void onEndSession(Context context) {
    Log.i(TAG, "session ended");
  }

  public static void logEvent(String event) {
    Log.i(TAG, "event " + event);
  }

  public static void logEvent(String event, Map<String, String> parameters) {
    Log.i(TAG, "event " + event + " " + parameters);
  }
}
