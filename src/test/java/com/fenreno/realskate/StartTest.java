/*
 * Checks one full life of the app from the manifest. The launched activity and its Application
 * must be the game's classes, the Unity player's view the first child of the content view, one
 * interstitial shown and the activity held by the Platform stub. Then pause, stop and destroy must
 * reach Platform in that order, clear its activity and make the player quit.
 */
package com.fenreno.realskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.doodlemobile.gamecenter.Platform;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void startsFromTheManifestAndGoesThroughItsLifecycle() throws Exception {
    ActivityController<? extends Activity> controller = Launcher.launch();
    Activity activity = controller.get();
    assertTrue(activity instanceof RealSkate);
    assertTrue(activity.getApplication() instanceof DoodleAnalytics);
    // The player is read from the private mUnityPlayer field by reflection.
    UnityPlayer player = ReflectionHelpers.getField(activity, "mUnityPlayer");
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertSame(player.getView(), content.getChildAt(0));
    assertEquals(1, Launcher.logs("InterstitialAd").stream().filter(m -> m.startsWith("shown")).count());
    assertSame(activity, Platform.getActivity());

    controller.pause().stop().destroy();
    assertTrue(activity.isDestroyed());
    assertNull(Platform.getActivity());
    // subList(2, 5) skips the two Platform lines logged during launch.
    assertEquals(Arrays.asList("pause", "stop", "destroyed"),
        Launcher.logs("Platform").subList(2, 5));
    assertTrue(Launcher.logs("UnityPlayer").contains("quit"));
  }
}
