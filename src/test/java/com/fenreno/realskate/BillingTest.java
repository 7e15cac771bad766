/*
 * Checks the game's billing from a cold start. Each test first saves 7 gems in the
 * "AndroidIceHockey" preferences and then launches the manifest's launcher activity, so every
 * expected gem count starts from 7. Purchases are made by calling the game's methods by name
 * through Launcher. They succeed only after a test sets the Store stub's paid flag, since the stub
 * answers unpaid otherwise. What the game reports back to its scripts is read from the UnityPlayer
 * stub's log, where each message appears as object.method(arg).
 */
package com.fenreno.realskate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.doodlemobile.gamecenter.billing.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
  private Activity game;

  @Before
  public void startWithSavedGems() throws Exception {
    // commit stores the value synchronously, so it is in place before the launch on the next line
    // starts the activity.
    RuntimeEnvironment.getApplication().getSharedPreferences("AndroidIceHockey",
        Context.MODE_PRIVATE).edit().putInt("gem", 7).commit();
    game = Launcher.launch().get();
  }

  /**
   * Keeps the UnityPlayer log lines whose object name starts with BillingManager, which are the
   * game's billing reports. Other lines the stub logs, such as "created" or "pause", are dropped.
   */
  private static List<String> billingMessages() {
    return Launcher.logs("UnityPlayer").stream().filter(m -> m.startsWith("BillingManager"))
        .collect(Collectors.toList());
  }

  @Test
  public void startBillingReturnsTheSavedGemsAndAnUnpaidPurchaseCreditsNothing() throws Exception {
    // The store's paid flag is left false, so the stub answers the purchase unpaid: gems stay at
    // 7, ad-free stays off and no billing report is logged.
    assertEquals(7, Launcher.call(game, "startBilling"));
    Launcher.call(game, "purchase", "1");
    assertEquals(7, Launcher.call(game, "getGem"));
    assertEquals(false, Launcher.call(game, "isAdFree"));
    assertEquals(Collections.emptyList(), billingMessages());
  }

  @Test
  public void aPaidPurchaseCreditsItsGoods() throws Exception {
    Launcher.call(game, "startBilling");
    // The game's private store field is reached by reflection, because setPaid is the stub's only
    // way to make purchases succeed.
    ReflectionHelpers.<Store>getField(game, "store").setPaid(true);
    // Buying goods 0 adds 15 gems without ad-free, and purchasing goods 1 to 5 adds the amounts in
    // gems and turns ad-free on. The running total goes 22, 63, 153, 348, 858, 1908.
    Launcher.call(game, "buy", "0");
    assertEquals(7 + 15, Launcher.call(game, "getGem"));
    assertEquals(false, Launcher.call(game, "isAdFree"));
    int[] gems = {41, 90, 195, 510, 1050};
    int total = 7 + 15;
    for (int i = 1; i <= 5; i++) {
      Launcher.call(game, "purchase", "" + i);
      total += gems[i - 1];
      assertEquals(total, Launcher.call(game, "getGem"));
      assertEquals(true, Launcher.call(game, "isAdFree"));
    }
    // The greedy pattern keeps what lies between the last "(" and the final ")", so
    // "X(realskate03)" gives "realskate03". Six paid purchases must give six reports, with the
    // skus in the order bought.
    assertEquals(Arrays.asList("realskate01", "realskate02", "realskate03", "realskate04",
        "realskate05", "realskate06"), billingMessages().stream()
        .map(m -> m.replaceAll(".*\\((.*)\\)", "$1")).collect(Collectors.toList()));
  }

  @Test
  public void internalStartAndEndBillingReachTheStore() throws Exception {
    // The Store stub logs "created" from onCreate and "ended" from onDestroy. So the launch itself
    // must log nothing under Store, and these two calls must reach exactly those two methods.
    Launcher.call(game, "internalStartBilling");
    Launcher.call(game, "internalEndBilling");
    assertEquals(Arrays.asList("created", "ended"), Launcher.logs("Store"));
  }
}
