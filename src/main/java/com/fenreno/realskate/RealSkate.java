/*
 * Hosts the Unity game and connects it to in-app billing, ads, Platform's feature and full-screen
 * views, and several analytics services. Most internal* methods post a what code to myHandler,
 * whose handleMessage runs the matching method on the main thread. That method either forwards a
 * fixed code to Platform's handler or creates or destroys the Store. purchase and buy go straight
 * to the Store's billing handler, and on success the DoodleGood items in goodsArray write gems
 * and, for most of them, the adFree flag through dataHelper. That flag then blocks the
 * interstitial, the feature view and the small full-screen views. dataHelper is built lazily by
 * initDataHelp, which onCreate and startBilling call.
 */
package com.fenreno.realskate;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RealSkate extends UnityPlayerActivity implements AdListener {
  private static final String LOG_TAG = "Interstitial";
  private InterstitialAd interstitialAd;
  private static final String base64EncodedPublicKey = "YOUR_BILLING_PUBLIC_KEY";

  // Purchase value
  private boolean adFree;
  /**
   * Created lazily by initDataHelp and null until onCreate or startBilling has called it; every
   * ad-free and gem check reads through it.
   */
  public SharedPreferencesHelper dataHelper;

  /**
   * Each entry pairs a sku with whether buying it unlocks ad-free and how many gems it adds; only
   * realskate01 leaves ads on, e.g. buying realskate03 sets adFree and adds 90 gems.
   */
  private final Goods goodsArray[] = {
      new DoodleGood(this, "realskate01", false, 15),
      new DoodleGood(this, "realskate02", true, 41),
      new DoodleGood(this, "realskate03", true, 90),
      new DoodleGood(this, "realskate04", true, 195),
      new DoodleGood(this, "realskate05", true, 510),
      new DoodleGood(this, "realskate06", true, 1050), };

  /**
   * Built during field initialization with this activity's goods; the billing handler is taken
   * from it right away, while store.onCreate only runs later via createStore.
   */
  private final Store store = new Store(base64EncodedPublicKey, goodsArray);
  public final Handler billHandler = this.store.getBillingHandler();

  // Analytics
  private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
  // basic
  private MyHandler myHandler = new MyHandler();
  /**
   * These what codes are private to this activity and are separate from the raw numbers sent to
   * Platform's handler.
   */
  private final int HANDLER_RATING = 0;
  // Feature View
  private final int HANDLER_FEATURE_VIEW_SHOW = 1;
  private final int HANDLER_FEATURE_VIEW_HIDE = 2;
  private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
  private final int HANDLER_FAKE_LOADING_HIDE = 5;
  private final int HANDLER_MOREGAMES = 6;
  // Full Screen Small View
  private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 7;
  private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 8;
  private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 9;
  private final int HANDLER_SHOW_UNLOCK_SETS = 11;

  private final int HANDLER_BILLING_CREATE = 12;
  private final int HANDLER_BILLING_DESTROY = 13;

  private final int FA_CLICK_BUTTON = 19;

  private Toast toast = null;

  /**
   * The identity check ties this callback to the interstitial created in showme.
   */
  @Override
  public void onReceiveAd(Ad ad) {
    // No interstitial once ad-free is bought.
    if (ad == interstitialAd && !dataHelper.isAdFree()) {
      interstitialAd.show();
    }

  }

  @Override
  public void onDismissScreen(Ad arg0) {

  }

  @Override
  public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

  }

  @Override
  public void onLeaveApplication(Ad arg0) {

  }

  @Override
  public void onPresentScreen(Ad arg0) {

  }

  /**
   * Created with no looper argument during activity construction, so it binds to the main thread's
   * looper and every case runs there, whatever thread posted the message; unknown codes fall to
   * default and are dropped.
   */
  private class MyHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case HANDLER_RATING :
          _internalDirectToMarket();
          break;
        case HANDLER_FEATURE_VIEW_SHOW :
          _internalShowFeatureView();
          break;
        case HANDLER_FEATURE_VIEW_HIDE :
          _internalHideFeatureView();
          break;
        case HANDLER_FEATURE_SCREEN_DISABLE :
          _internalDisableFeatureScreen();
          break;
        case HANDLER_FULL_SCREEN_SMALL_SHOW :
          _internalShowFullScreenSmall();
          break;
        case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW :
          _internalShowFullScreenSmallExit();
          break;
        case HANDLER_FULL_SCREEN_SMALL_HIDE :
          _internalHideFullScreenSmall();
          break;
        case HANDLER_MOREGAMES :
          _internalMoreGames();
          break;
        case HANDLER_FAKE_LOADING_HIDE :
          _internalHideFullScreen();
          break;
        case HANDLER_SHOW_UNLOCK_SETS :
          _internalShowUnlockSets();
          break;
        case HANDLER_BILLING_CREATE :
          createStore();
          break;
        case HANDLER_BILLING_DESTROY :
          endBilling();
          break;
        default :
          break;
      }

    }

  }

  // for HANDLER_RATING
  private void _internalDirectToMarket() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://details?id=" + getPackageName()));

    // startActivity throws when no installed app handles market URIs; the catch turns that into a
    // long toast instead of a crash.
    try {
      startActivity(intent);
    } catch (Exception e) {

      Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
    }

  }

  // Sends the server time to Unity as days since the epoch in local time
  private void _internalGetServeTime() {
    Platform.getServerTime();
    Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
      @Override
      public void onServerTimeRecived(long time) {
        // The raw offset is converted from milliseconds to seconds and added to time, which is
        // treated as seconds, then divided by 86400; e.g. time 172800 in UTC+8 gives (28800 +
        // 172800) / 86400 = 2, and daylight saving is not included in a raw offset.
        UnityPlayer.UnitySendMessage("GameController", "onServerTimeRecived",
            "" + (TimeZone.getDefault().getRawOffset() / 1000 + time) / 24L / 60L / 60L);
      }
    });
  }

  // for HANDLER_FEATURE_VIEW_SHOW
  private Rect featureViewRect;
  /**
   * Position codes for internalShowFeatureView; any other value leaves featureViewRect null so
   * nothing is shown.
   */
  private static final int FEATURE_VIEW_LEFT = 1;
  private static final int FEATURE_VIEW_MIDDLE = 0;
  private static final int FEATURE_VIEW_MIDDLE_LONG = 3;
  private static final int FEATURE_VIEW_RIGHT = 2;
  private static final Rect FEATURE_VIEW_RECT_LEFT = new Rect(0, 360, 250, 480);
  private static final Rect FEATURE_VIEW_RECT_RIGHT = new Rect(600, 394, 800, 480);
  private static Rect FEATURE_VIEW_RECT_MIDDLE = new Rect(0, 707, 480, 800);
  private static final Rect FEATURE_VIEW_RECT_MIDDLE_LONG = new Rect(100, 410, 700, 480);
  private static final Rect FEATURE_VIEW_RECT_BOTTOM_LEFT_LONG = new Rect(
      70, 394, 670, 480);

  // for HANDLER_FEATURE_VIEW_HIDE
  private void _internalHideFeatureView() {
    // Each Platform forwarder checks getActivity first and does nothing when it is null.
    if (Platform.getActivity() != null) {
      Platform.getHandler(this).sendEmptyMessage(6);
    }
  }

  // for HANDLER_FEATURE_SCREEN_DISABLE
  private void _internalDisableFeatureScreen() {
    // Disabling is skipped while a full-screen view is showing; otherwise it sends the same code
    // as _internalHideFullScreen.
    if (!Platform.isFullScreenShowing()) {
      if (Platform.getActivity() != null) {
        Platform.getHandler(this).sendEmptyMessage(1);
      }
    }
  }

  private void _internalHideFullScreen() {
    if (Platform.getActivity() != null) {
      Platform.getHandler(this).sendEmptyMessage(1);
    }
  }

  // for HANDLER_FEATURE_VIEW_SHOW
  private void _internalShowFeatureView() {
    // featureViewRect is null when internalShowFeatureView got an unknown position, so that case
    // sends nothing; the rect travels as the message's obj.
    if (featureViewRect != null && Platform.getActivity() != null) {
      Message msg = Message.obtain(Platform.getHandler(this), 5,
          featureViewRect);

      Platform.getHandler(this).sendMessage(msg);
    }
  }

  // for HANDLER_FULL_SCREEN_SMALL_SHOW
  private void _internalShowFullScreenSmall() {
    // Shown only when Platform reports the small full-screen view as ready; otherwise the request
    // is dropped, not retried.
    if (Platform.getActivity() != null && Platform.isFullScreenSmallIsReady()) {
      Platform.getHandler(this).sendEmptyMessage(9);
    }
  }

  private void _internalHideFullScreenSmall() {
    if (Platform.getActivity() != null) {
      Platform.getHandler(this).sendEmptyMessage(16);
    }
  }

  private void _internalShowFullScreenSmallExit() {
    if (Platform.getActivity() != null) {
      Message msg = Platform.getHandler(this).obtainMessage(17, Boolean.TRUE);
      Platform.getHandler(this).sendMessage(msg);
    }
  }

  // for HANDLER_MOREGAMES
  private void _internalMoreGames() {
    if (Platform.getActivity() != null) {
      Platform.getHandler(this).sendEmptyMessage(2);
    }
  }

  private void _internalShowUnlockSets() {

  }

  /**
   * Logs tag as a Flurry event with a single parameter, key mapped to item.
   */
  public void flurryLog(String tag, String key, String item) {
    Map<String, String> keyValuePairs = new HashMap<String, String>();
    keyValuePairs.put(key, item);
    FlurryAgent.logEvent(tag, keyValuePairs);
  }

  private void createStore() {
    this.store.onCreate(this);
  }

  /**
   * purchase and buy behave the same: the what code goes unchanged to the Store's billing handler,
   * so its meaning is set by the Store.
   */
  protected void purchase(int what) {
    this.billHandler.sendEmptyMessage(what);
  }

  private void buy(int what) {
    this.billHandler.sendEmptyMessage(what);
  }

  protected void connectTapJoy() {

  }

  /**
   * The Store sees the result first; only when it returns false does the normal activity handling
   * run.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!this.store.onActivityResult(requestCode, resultCode, data))
      super.onActivityResult(requestCode, resultCode, data);
  }

  public void flurryLogEvent(String event) {
    FlurryAgent.logEvent(event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Platform.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * Flurry and Google Analytics sessions are closed here and opened in onStart, so they bracket
   * the period the activity is visible.
   */
  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
    Platform.onStop();
    // Stop the analytics tracking
    GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStop(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, FLURRY_ID);
    // Start the analytics tracking
    GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStart(this);
  }

  /**
   * Back closes a showing small full-screen view and consumes the key; any other key, or Back with
   * nothing showing, goes to the Unity activity.
   */
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    boolean result = false;
    if (keyCode == KeyEvent.KEYCODE_BACK && internalIsFullScreenSmallShowing()) {
      internalHideFullScreenSmall();
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  @Override
  protected void onResume() {
    super.onResume();
    Platform.onResume();
    MobclickAgent.onResume(this);
    // SponsorPay.start runs on each resume; a RuntimeException from it is only logged so resuming
    // continues.
    try {
      SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
    } catch (RuntimeException e) {
      Log.d(getClass().getSimpleName(), "" + e.getLocalizedMessage());
    }
  }

  @Override
  protected void onDestroy() {
    // Destroy Platform
    super.onDestroy();
    Platform.onDestroy();
    // Destroy the Goods
    this.store.onDestroy();

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    showme();
    super.onCreate(savedInstanceState);

    // dataHelper is created before Platform starts, since ad-free checks in the internal methods
    // read it.
    initDataHelp();
    Platform.onCreate(this, false);
    // Get Google Analytics tracker.
    Tracker t = ((DoodleAnalytics) getApplication())
        .getTracker(DoodleAnalytics.TrackerName.APP_TRACKER);
    // Insert enableAdvertisingIdCollection(true)
    t.enableAdvertisingIdCollection(true);
    // The application must be DoodleAnalytics for the cast above to succeed; the tracker comes
    // from its per-name cache.
    t.enableAutoActivityTracking(true);
    // Set up exception handling.
    ExceptionReporter exceptionReporter = new ExceptionReporter(t,
        Thread.getDefaultUncaughtExceptionHandler(), this);
    // The reporter wraps the previous default handler, so uncaught exceptions are sent through the
    // tracker and then passed on.
    Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
    // Tapjoy Connection
    String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
    String TAPJOY_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";
    TapjoyConnect.requestTapjoyConnect(this, TAPJOY_APP_ID, TAPJOY_SECRET_KEY);

  }

  // Inner Method
  private void internalMoreGames() {
    myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
  }

  /**
   * Does nothing when ad-free; otherwise maps position to a rect, e.g. 2 selects
   * FEATURE_VIEW_RECT_RIGHT and 7 leaves featureViewRect null, then posts the show message.
   */
  private void internalShowFeatureView(int position) {
    if (!dataHelper.isAdFree()) {
      featureViewRect = FEATURE_VIEW_RECT_LEFT;
      switch (position) {
        case FEATURE_VIEW_MIDDLE :
          featureViewRect = FEATURE_VIEW_RECT_MIDDLE;
          break;
        case FEATURE_VIEW_LEFT :
          featureViewRect = FEATURE_VIEW_RECT_LEFT;
          break;
        case FEATURE_VIEW_RIGHT :
          featureViewRect = FEATURE_VIEW_RECT_RIGHT;
          break;
        case FEATURE_VIEW_MIDDLE_LONG :
          featureViewRect = FEATURE_VIEW_RECT_MIDDLE_LONG;
          break;
        default :
          featureViewRect = null;
          break;
      }
      // The message is posted even when the rect is null; _internalShowFeatureView then sends
      // nothing.
      myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
    }
  }

  private void internalHideFeatureView() {
    // Clearing the rect first means a show message still queued finds null and sends nothing.
    featureViewRect = null;
    myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
  }

  private void internalHideFakeLoading() {
    myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
  }

  private void internalShowFullScreenSmall() {
    if (!dataHelper.isAdFree())
      myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
  }

  private boolean internalIsFullScreenSmallShowing() {
    return Platform.isFullScreenSmallShowing();
  }

  private boolean internalIsFulScreenSmallReady() {
    return Platform.isFullScreenSmallIsReady();
  }

  private void internalHideFullScreenSmall() {
    myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
  }

  private void internalShowFullScreenExitSmall() {
    if (!dataHelper.isAdFree())
      myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
  }

  private void internalDisableFeatureScreen() {
    myHandler.sendEmptyMessage(HANDLER_FEATURE_SCREEN_DISABLE);
  }

  private void internalShowUnlockSets() {
    myHandler.sendEmptyMessage(HANDLER_SHOW_UNLOCK_SETS);
  }

  /**
   * Creates a new interstitial and starts loading it; isReady right after loadAd only logs the
   * state at that moment, and showing happens later in onReceiveAd.
   */
  public void showme() {
    interstitialAd = new InterstitialAd(this,
        "YOUR_ADMOB_INTERSTITIAL_ID");
    interstitialAd.setAdListener(this);

    interstitialAd.loadAd(new AdRequest());
    if (interstitialAd.isReady()) {
      Log.d(LOG_TAG, "ready");
    } else {
      Log.d(LOG_TAG, "not ready");
    }

  }

  private void internalStartBilling() {
    myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
  }

  /**
   * Ensures dataHelper exists, creates the store directly on the caller's thread, and returns the
   * saved gem count, 0 if none was ever stored.
   */
  public int startBilling() {
    initDataHelp();
    // Create the store.
    createStore();
    return getGem();
  }

  public void endBilling() {
    // Destroy the Goods
    this.store.onDestroy();
  }

  private void internalEndBilling() {

    myHandler.sendEmptyMessage(HANDLER_BILLING_DESTROY);
  }

  /**
   * Only the first call creates the helper, so onCreate and startBilling can both call this
   * without replacing it.
   */
  private void initDataHelp() {
    if (dataHelper == null) {
      this.dataHelper = new SharedPreferencesHelper(this, "AndroidIceHockey");
    }
  }

  public boolean isAdFree() {
    return dataHelper.isAdFree();
  }

  public int getGem() {
    return dataHelper.getGem();
  }

  public void setGem(int value) {
    dataHelper.setGem(value);
  }

  private void internalDirectToMarket() {
    myHandler.sendEmptyMessage(HANDLER_RATING);
  }

}
