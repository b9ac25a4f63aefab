/*
 * Stand-in for the Google Mobile Ads banner size: only the standard banner, 320 dp wide (its
 * 50 dp height is set by the layout that holds it).
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320);

	final int widthDp;

	private AdSize(int widthDp) {
		this.widthDp = widthDp;
	}
}
