// Stand-in for the legacy Google ads SDK's interstitial: no ad server is reached; a plain ad
// arrives after the request (posted to the listener) and showing it is logged.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
  private static final String TAG = "InterstitialAd";
  private final String adUnitId;
  private AdListener listener;
  private boolean ready;

  public InterstitialAd(Activity activity, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    Log.i(TAG, "requested " + adUnitId);
    new Handler(Looper.getMainLooper()).post(() -> {
      ready = true;
      if (listener != null) {
        listener.onReceiveAd(this);
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  /**
   * Unlike the SDK, showing tells the listener nothing: no onPresentScreen or onDismissScreen
   * follows.
   */
  public void show() {
    if (ready) {
      ready = false;
      Log.i(TAG, "shown " + adUnitId);
    }
  }
}
