/*
 * Stand-in for the Google Mobile Ads banner view. The ad service is not rebuilt: the banner is a
 * plain placeholder that says it is an ad, and a load reports to the listener as AdRequest says.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
	}

	public void setAdUnitId(String adUnitId) {
		setText("Ad " + adUnitId);
	}

	public void setAdSize(AdSize adSize) {
		setMinimumWidth((int) (adSize.widthDp * getResources().getDisplayMetrics().density + 0.5f));
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// The listener fires inside loadAd, whereas the real SDK calls back later.
		request.load(getContext(), adListener);
	}
}
