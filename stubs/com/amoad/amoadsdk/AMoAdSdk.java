/*
 * Stand-in for the AMoAd SDK. The ad service is not rebuilt: a trigger is a plain placeholder
 * button (see APSDKAdView).
 */
package com.amoad.amoadsdk;

import android.app.Activity;

import com.amoad.amoadsdk.view.APSDKAdView;

import java.util.HashMap;

public class AMoAdSdk {
	public static APSDKAdView createImgTrigger(HashMap<String, String> info, Activity activity) {
		return new APSDKAdView(activity);
	}
}
