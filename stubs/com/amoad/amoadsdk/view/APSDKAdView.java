/*
 * Stand-in for the AMoAd trigger view: a plain placeholder button with a word on it.
 */
package com.amoad.amoadsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class APSDKAdView extends TextView {
	public APSDKAdView(Context context) {
		super(context);
		setText("おすすめ");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(0xFF, 0x8A, 0x65));
	}
}
