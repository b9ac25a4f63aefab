/*
 * Stand-in for the i-mobile ad SDK. The ad service is not rebuilt: it keeps the registered spots
 * and whether each is started; an inline ad is a plain placeholder put into the given container
 * (one per icon for icon ads), a full-screen ad a plain page with a close button. A spot that is
 * not registered, or is stopped, shows nothing and reports onFailed.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ImobileSdkAd {
	private static class Spot {
		boolean started = false;
		ImobileSdkAdListener listener = null;
	}

	private static final Map<String, Spot> spots = new HashMap<String, Spot>();

	/**
	 * The publisher and media IDs are ignored here, whereas the i-mobile SDK uses them to request
	 * ads; registering a spot again resets its started flag and listener.
	 */
	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		spots.put(spotId, new Spot());
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		spots.put(spotId, new Spot());
	}

	public static void start(String spotId) {
		Spot spot = spots.get(spotId);
		if (spot != null) {
			spot.started = true;
		}
	}

	public static void startAll() {
		for (Spot spot : spots.values()) {
			spot.started = true;
		}
	}

	public static void stopAll() {
		for (Spot spot : spots.values()) {
			spot.started = false;
		}
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		Spot spot = spots.get(spotId);
		if (spot != null) {
			spot.listener = listener;
		}
	}

	/**
	 * Adds a placeholder and reports success at once with no ad request, unlike the i-mobile SDK,
	 * which fetches the ad from its server first.
	 */
	public static void showAd(Activity activity, String spotId, ViewGroup container) {
		Spot spot = spots.get(spotId);
		if (isShowable(spot, spot == null ? null : spot.listener)) {
			container.addView(placeholder(activity, "i-mobile Ad", Color.BLACK, Color.rgb(0x4F, 0xC3, 0xF7)));
			reportShown(spot.listener);
		}
	}

	public static void showAd(Activity activity, String spotId, ViewGroup container, ImobileIconParams params) {
		Spot spot = spots.get(spotId);
		if (isShowable(spot, spot == null ? null : spot.listener)) {
			int size = (int) (params.iconSize * activity.getResources().getDisplayMetrics().density + 0.5f);
			LinearLayout icons = new LinearLayout(activity);
			for (int i = 0; i < params.iconNumber; i++) {
				TextView icon = placeholder(activity, "Ad", Color.parseColor(params.iconTitleFontColor), Color.rgb(0x38, 0x8E, 0x3C));
				icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.iconTitleFontSize);
				icons.addView(icon, new LinearLayout.LayoutParams(size, size));
			}
			container.addView(icons);
			reportShown(spot.listener);
		}
	}

	/** Full-screen ad: its closing reports onAdCloseCompleted to the listener given here. */
	public static void showAd(Activity activity, String spotId, final ImobileSdkAdListener listener) {
		if (!isShowable(spots.get(spotId), listener)) {
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.addView(placeholder(activity, "i-mobile Ad " + spotId, Color.WHITE, Color.BLACK));
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		page.addView(close);
		dialog.setContentView(page);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				listener.onAdCloseCompleted();
			}
		});
		dialog.show();
		reportShown(listener);
	}

	public static void activityDestory() {
		spots.clear();
	}

	private static boolean isShowable(Spot spot, ImobileSdkAdListener listener) {
		if (spot != null && spot.started) {
			return true;
		}
		if (listener != null) {
			listener.onFailed(spot == null ? FailNotificationReason.NOT_REGISTERED : FailNotificationReason.STOPPED);
		}
		return false;
	}

	private static void reportShown(ImobileSdkAdListener listener) {
		if (listener != null) {
			listener.onAdReadyCompleted();
			listener.onAdShowCompleted();
		}
	}

	private static TextView placeholder(Activity activity, String text, int textColor, int backgroundColor) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(textColor);
		view.setBackgroundColor(backgroundColor);
		return view;
	}
}
