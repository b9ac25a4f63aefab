/*
 * Stand-in for the Google Mobile Ads request. The ad service is not rebuilt: a request loads when
 * the device has an active network and fails with a network error when it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdRequest {
	static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {
	}

	/** Reports the outcome to the listener, if any, and tells whether an ad was loaded. */
	boolean load(Context context, AdListener listener) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Loads whenever a network is connected, synchronously. The real SDK reports later and can
		// also fail with no fill.
		boolean loaded = info != null && info.isConnected();
		if (listener != null) {
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
			}
		}
		return loaded;
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
