/*
 * Tests for the AdMob bridge under xhdpi. Banners must be added over the game frame once per
 * position, keep their first unit id, sit at the top or bottom and switch between VISIBLE and
 * INVISIBLE. An interstitial must report its close to the game and be ready for the next show. A
 * show after a failed load must start another load. The bridge keeps its views and interstitial in
 * static fields, so each test resets them first.
 */
package jp.co.zenrerix.capella.adaptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.util.List;

import jp.co.zenrerix.capella.NativeSide;
import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.zenrerix.capella.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.AdMobNative.class, qualifiers = "xhdpi")
public class AdAdMobAdaptorTest {
	private StarsMainActivity activity;
	private NetworkInfo network;

	@Before
	public void start() {
		// These static fields would otherwise keep an earlier test's views and interstitial state.
		// Resetting them makes the bridge start as it would in a new process.
		Ui.resetStatics(AdAdMobAdaptor.class, "adViewTop", "adViewBottom", "interstitial",
				"interstitialListener", "isLoadingInterstitial");
		NativeSide.calls.clear();
		activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is saved on the first call, so going back online restores the same
		// object. A null active network stands for offline.
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	@Test
	public void bannersArePlacedOncePerPrepareAndShownOrHidden() {
		AdAdMobAdaptor.showTop();
		// Show and hide calls made before any prepare must do nothing and must not throw.
		AdAdMobAdaptor.hideBottom();
		AdAdMobAdaptor.prepareAdMobBannerTop("top-unit");
		Ui.waitUntil(() -> Ui.overGame(activity).size() == 1);
		// A second prepare for a position that already has a banner is ignored. The text check
		// below shows the first unit id is kept.
		AdAdMobAdaptor.prepareAdMobBannerTop("top-unit-2");
		AdAdMobAdaptor.prepareAdMobBannerBottom("bottom-unit");
		Ui.waitUntil(() -> Ui.overGame(activity).size() == 2);
		AdAdMobAdaptor.prepareAdMobBannerBottom("bottom-unit-2");
		// Settling lets any late posts run, so a duplicate banner would show up in the count.
		Ui.settle();
		assertEquals(2, Ui.overGame(activity).size());

		AdView top = Ui.<AdView>overGame(activity).get(0);
		AdView bottom = Ui.<AdView>overGame(activity).get(1);
		assertEquals("Ad top-unit", top.getText().toString());
		assertEquals("Ad bottom-unit", bottom.getText().toString());
		FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) top.getLayoutParams();
		FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottom.getLayoutParams();
		// At xhdpi both banners are 100 pixels high. Top and bottom differ only in their vertical
		// gravity.
		assertEquals(100, topParams.height);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, topParams.gravity);
		assertEquals(100, bottomParams.height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomParams.gravity);

		AdAdMobAdaptor.hideTop();
		AdAdMobAdaptor.hideBottom();
		// Hiding sets INVISIBLE, not GONE, so the banner keeps its place in the layout.
		Ui.waitUntil(() -> top.getVisibility() == View.INVISIBLE && bottom.getVisibility() == View.INVISIBLE);
		AdAdMobAdaptor.showTop();
		Ui.waitUntil(() -> top.getVisibility() == View.VISIBLE);
		AdAdMobAdaptor.showBottom();
		Ui.waitUntil(() -> bottom.getVisibility() == View.VISIBLE);
	}

	@Test
	public void interstitialShowsAndItsClosingReachesTheGameAndLoadsTheNext() {
		AdAdMobAdaptor.prepareInterstitial("inter-unit");
		// Waiting until prepare's post is queued keeps the show call from being handled before the
		// interstitial exists.
		Ui.posted();
		AdAdMobAdaptor.showInterstitial(5, 9);
		Dialog first = Ui.shownDialog(null);
		first.dismiss();
		Ui.waitUntil(() -> NativeSide.calls.size() == 1);

		// No second prepare is needed here, because closing the first ad must leave the next one
		// loaded.
		AdAdMobAdaptor.showInterstitial(6, 10);
		Dialog second = Ui.shownDialog(first);
		second.dismiss();
		Ui.waitUntil(() -> NativeSide.calls.size() == 2);
		assertEquals(List.of("AdMob onClosedInterstitial 5 9", "AdMob onClosedInterstitial 6 10"), NativeSide.calls);
	}

	@Test
	public void showAfterAFailedLoadLoadsAgain() {
		setOnline(false);
		AdAdMobAdaptor.prepareInterstitial("inter-unit");
		// Offline, the load fails and this show displays nothing.
		AdAdMobAdaptor.showInterstitial(1, 2);
		Ui.settle();
		assertEquals(null, ShadowDialog.getLatestDialog());

		setOnline(true);
		// The first show after a failed load only starts a new load. The next show below is the
		// one that displays the ad.
		AdAdMobAdaptor.showInterstitial(1, 2);
		Ui.settle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		AdAdMobAdaptor.showInterstitial(1, 2);
		assertTrue(Ui.shownDialog(null).isShowing());
		// The ad is still open, so no close may have been reported yet.
		assertFalse(NativeSide.calls.contains("AdMob onClosedInterstitial 1 2"));
	}
}
