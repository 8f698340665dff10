// Unity 播放器 Activity 的替身：真类在 Unity 的 classes.jar 中，此处只是一个普通 Activity
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's real class creates and hosts the player view; this stub creates none.
 */
public class UnityPlayerActivity extends Activity {
}
