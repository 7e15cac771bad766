/*
 * Checks the game's jobs that go to the platform and to analytics: feature view, full screens,
 * more games, the market page, server time, trackers, saved data and Flurry events. Each test
 * launches the game afresh and calls its methods by name through Launcher, which runs the main
 * looper afterwards. It then compares what the stubs logged. The Platform stub's handler logs one
 * line per request it takes, so a request that is dropped shows up as a missing line.
 */
package com.fenreno.realskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.doodlemobile.gamecenter.Platform;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
  /**
   * Kept so that a test can drive pause, stop and destroy on the same activity and then launch
   * again.
   */
  private ActivityController<? extends Activity> controller;
  private RealSkate game;

  @Before
  public void start() throws Exception {
    controller = Launcher.launch();
    game = (RealSkate) controller.get();
  }

  @Test
  public void featureViewShowsTheRectOfEachPosition() throws Exception {
    // Five positions give four logged rects, so one position shows nothing.
    for (int position = 0; position <= 4; position++) {
      Launcher.call(game, "internalShowFeatureView", "" + position);
    }
    assertEquals(Arrays.asList("feature view shown at Rect(0, 707 - 480, 800)",
        "feature view shown at Rect(0, 360 - 250, 480)",
        "feature view shown at Rect(600, 394 - 800, 480)",
        "feature view shown at Rect(100, 410 - 700, 480)"), platformRequests());

    // A show still queued when the view is hidden does nothing.
    ReflectionHelpers.callInstanceMethod(game, "internalShowFeatureView",
        ReflectionHelpers.ClassParameter.from(int.class, 2));
    Launcher.call(game, "internalHideFeatureView");
    assertEquals("feature view hidden", last(platformRequests()));
    assertEquals(5, platformRequests().size());

    // Once the game is ad-free a show logs nothing, so the count stays at 5.
    game.dataHelper.setAdFree();
    Launcher.call(game, "internalShowFeatureView", "2");
    assertEquals(5, platformRequests().size());
  }

  @Test
  public void disablingTheFeatureScreenWaitsForMoreGamesAndHidingFakeLoadingHidesIt()
      throws Exception {
    // The Platform handler logs what 1 as "full screen hidden" and what 2 as "more games shown".
    // Four calls give three lines, so one of the calls sends nothing the handler logs.
    Launcher.call(game, "internalDisableFeatureScreen");
    Launcher.call(game, "internalMoreGames");
    Launcher.call(game, "internalDisableFeatureScreen");
    Launcher.call(game, "internalHideFakeLoading");
    assertEquals(Arrays.asList("full screen hidden", "more games shown", "full screen hidden"),
        platformRequests());
  }

  @Test
  public void smallFullScreenShowsWhenReadyAndBackClosesIt() throws Exception {
    // The stub reports the small full screen ready whenever it holds an activity, which it does
    // from launch.
    assertEquals(true, Launcher.call(game, "internalIsFulScreenSmallReady"));
    Launcher.call(game, "internalShowFullScreenSmall");
    assertEquals(true, Launcher.call(game, "internalIsFullScreenSmallShowing"));
    // Key code 4 is Back. While the small full screen shows, the game must consume it (true) and
    // send the hide, what 16.
    assertEquals(true, Launcher.call(game, "key", "4"));
    assertEquals(false, Launcher.call(game, "internalIsFullScreenSmallShowing"));
    // A second Back with nothing showing adds no line to the log.
    Launcher.call(game, "key", "4");
    // what 17 carries its exit flag in obj, which is logged as "exit true".
    Launcher.call(game, "internalShowFullScreenExitSmall");
    assertEquals(Arrays.asList("full screen small shown", "full screen small hidden",
        "full screen small shown, exit true"), platformRequests());

    // Platform.onDestroy logs "destroyed" itself and clears the activity, so the small screen
    // reports not ready and the next show logs nothing. After onCreate and ad-free, both shows log
    // nothing too. That leaves only the two lifecycle lines after the first three.
    Platform.onDestroy();
    assertEquals(false, Launcher.call(game, "internalIsFulScreenSmallReady"));
    Launcher.call(game, "internalShowFullScreenSmall");
    Platform.onCreate(game, false);
    game.dataHelper.setAdFree();
    Launcher.call(game, "internalShowFullScreenSmall");
    Launcher.call(game, "internalShowFullScreenExitSmall");
    List<String> requests = platformRequests();
    assertEquals(Arrays.asList("destroyed", "created"), requests.subList(3, requests.size()));
  }

  @Test
  public void ratingOpensTheMarketPageOrToasts() throws Exception {
    Launcher.call(game, "internalDirectToMarket");
    Intent market = shadowOf(game).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals(Uri.parse("market://details?id=com.fenreno.realskate"), market.getData());

    // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent no
    // activity resolves, as with the market URI here. The game must catch it and toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Launcher.call(game, "internalDirectToMarket");
    assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void serverTimeReachesTheGameAsTheLocalDay() throws Exception {
    TimeZone before = TimeZone.getDefault();
    // A zone whose day differs from UTC's now.
    long now = System.currentTimeMillis() / 1000;
    // Before noon UTC, GMT-12 is still on the previous day; from noon on, GMT+14 is already on the
    // next one. For example, now % 86400 = 3600 (01:00 UTC) gives offset -43200, and (now - 43200)
    // / 86400 is one day less than now / 86400.
    int offset = now % 86400 < 43200 ? -12 * 3600 : 14 * 3600;
    TimeZone.setDefault(TimeZone.getTimeZone(offset < 0 ? "GMT-12:00" : "GMT+14:00"));
    // The default zone is JVM-wide, so it is restored in finally. Launcher.call runs the looper
    // inside the try, so the posted server time reaches the game while the test zone is still set.
    try {
      Launcher.call(game, "_internalGetServeTime");
    } finally {
      TimeZone.setDefault(before);
    }
    // The expected value is the count of days since the epoch in the test zone, taken from the
    // second read before the call.
    assertEquals("GameController.onServerTimeRecived(" + (now + offset) / 86400 + ")",
        last(Launcher.logs("UnityPlayer")));
  }

  @Test
  public void trackersAreBuiltOncePerName() {
    // Trackers must be cached per name: the same object on a second request and a different one
    // for each name. Each holds its own placeholder id under the "&tid" field.
    DoodleAnalytics analytics = (DoodleAnalytics) game.getApplication();
    Tracker app = analytics.getTracker(DoodleAnalytics.TrackerName.APP_TRACKER);
    Tracker global = analytics.getTracker(DoodleAnalytics.TrackerName.GLOBAL_TRACKER);
    assertSame(app, analytics.getTracker(DoodleAnalytics.TrackerName.APP_TRACKER));
    assertNotSame(app, global);
    assertEquals("YOUR_GA_PROPERTY_ID", app.get("&tid"));
    assertEquals("YOUR_GA_GLOBAL_TRACKING_ID", global.get("&tid"));
    assertEquals("YOUR_GA_ECOMMERCE_TRACKING_ID",
        analytics.getTracker(DoodleAnalytics.TrackerName.ECOMMERCE_TRACKER).get("&tid"));
  }

  @Test
  public void savedDataOutlivesTheActivity() throws Exception {
    // Gems and ad-free must survive destroy and a fresh launch, so they have to be saved outside
    // the activity.
    Launcher.call(game, "setGem", "42");
    game.dataHelper.setAdFree();
    controller.pause().stop().destroy();
    RealSkate again = (RealSkate) Launcher.launch().get();
    assertEquals(42, Launcher.call(again, "getGem"));
    assertEquals(true, Launcher.call(again, "isAdFree"));
    // Only the first launch, before ad-free, shows the interstitial.
    assertEquals(1, Launcher.logs("InterstitialAd").stream().filter(m -> m.startsWith("shown"))
        .count());
  }

  @Test
  public void eventsReachFlurry() throws Exception {
    Launcher.call(game, "flurryLog", "trick", "name", "kickflip");
    Launcher.call(game, "flurryLogEvent", "level");
    // subList(1, 3) skips the one FlurryAgent line logged during launch. A parameter Map is logged
    // by its toString, as {name=kickflip}.
    assertEquals(Arrays.asList("event trick {name=kickflip}", "event level"),
        Launcher.logs("FlurryAgent").subList(1, 3));
  }

  /**
   * Keeps what Platform logged after the first "resume", that is, after launch. If no "resume" was
   * logged, indexOf gives -1 and the whole log is returned.
   */
  private static List<String> platformRequests() {
    List<String> logs = Launcher.logs("Platform");
    return logs.subList(logs.indexOf("resume") + 1, logs.size());
  }

  /**
   * Throws IndexOutOfBoundsException on an empty list.
   */
  private static String last(List<String> list) {
    return list.get(list.size() - 1);
  }
}
