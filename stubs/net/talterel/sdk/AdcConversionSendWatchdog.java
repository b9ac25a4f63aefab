/*
 * Stand-in for the Talterel SDK's conversion watchdog. The ad service is not rebuilt: it only logs
 * when it starts and stops watching.
 */
package net.talterel.sdk;

import android.util.Log;

public class AdcConversionSendWatchdog {
	private static final String TAG = "AdcConversionSendWatchdog";

	public static void start() {
		Log.i(TAG, "start");
	}

	public static void stop() {
		Log.i(TAG, "stop");
	}
}
