package com.unity3d.player;

/**
 * The Unity host activity that RealSkate extends: the player, its window and lifecycle come from
 * UnityPlayerNativeActivity.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
