// Unity 播放器的替身：真类在 Unity 的 classes.jar 中，此处把发给游戏的消息写入日志（标签 Unity）
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Unity's real method queues the message for the named GameObject; this stub runs no
		// script method at all.
		Log.d("Unity", gameObject + " " + methodName + " " + message);
	}
}
