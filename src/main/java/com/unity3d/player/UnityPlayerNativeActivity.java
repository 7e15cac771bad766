/*
 * Native-activity host for the Unity player that also loads an AdMob interstitial at startup and
 * shows it as soon as it arrives. onCreate builds the UnityPlayer, configures a full-screen window
 * and installs the player's view; the other lifecycle and window callbacks forward to the player
 * and to Umeng session tracking. The remaining AdListener callbacks do nothing.
 */
package com.unity3d.player;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

public class UnityPlayerNativeActivity extends NativeActivity implements
		AdListener
{
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		showme();
		mUnityPlayer = new UnityPlayer(this);
		// requestWindowFeature has to come before setContentView, which is why it precedes the
		// view setup below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		
		// The status bar is hidden unless the player settings set hide_status_bar to false.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// gles_mode defaults to 1 when the setting is absent and is passed straight to init.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mUnityPlayer.quit();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		mUnityPlayer.pause();
		
		// A finishing activity quits the player at pause time rather than waiting for onDestroy.
		if (isFinishing())
			mUnityPlayer.quit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		mUnityPlayer.resume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	protected UnityPlayer mUnityPlayer;

	private InterstitialAd interstitialAd;
	private static final String LOG_TAG = "Interstitial";

	public void showme()
	{

		interstitialAd = new InterstitialAd(this,
				"YOUR_ADMOB_INTERSTITIAL_ID");
		interstitialAd.setAdListener(this);

		interstitialAd.loadAd(new AdRequest());
		if (interstitialAd.isReady())
		{
			Log.d(LOG_TAG, "ready");
		}
		else
		{
			Log.d(LOG_TAG, "not ready");
		}

	}

	@Override
	public void onReceiveAd(Ad ad)
	{
		// Only the interstitial created by showme is shown; unlike RealSkate, there is no ad-free
		// check here.
		if (ad == interstitialAd)
		{
			interstitialAd.show();
		}

	}

	@Override
	public void onDismissScreen(Ad arg0)
	{
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1)
	{
		
	}

	@Override
	public void onLeaveApplication(Ad arg0)
	{
		
	}

	@Override
	public void onPresentScreen(Ad arg0)
	{
		
	}
}
