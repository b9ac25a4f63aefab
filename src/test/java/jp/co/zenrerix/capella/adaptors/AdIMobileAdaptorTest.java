/*
 * Tests for the i-mobile bridge under xhdpi. Banners and icon rows are prepared once per spot id
 * into their own holders over the game frame. They start INVISIBLE and are shown or hidden one at
 * a time. Interstitial closes reach the game through the IMobileNative shadow. Pause must block
 * every spot's interstitial until resume. Each test clears the static viewGroupMap and the SDK's
 * state first, so nothing carries over from earlier tests.
 */
package jp.co.zenrerix.capella.adaptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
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
@Config(shadows = NativeSide.IMobileNative.class, qualifiers = "xhdpi")
public class AdIMobileAdaptorTest {
	private StarsMainActivity activity;

	@Before
	public void start() {
		Ui.resetStatics(AdIMobileAdaptor.class, "viewGroupMap");
		// This clears the SDK's state from an earlier test, so spots start out unregistered.
		ImobileSdkAd.activityDestory();
		NativeSide.calls.clear();
		activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
	}

	private static FrameLayout.LayoutParams params(View view) {
		return (FrameLayout.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void bannersArePreparedOncePerSpotAndShownOrHidden() {
		AdIMobileAdaptor.prepareAdIMobileBannerTop(1, 2, 101);
		// Waiting for the top banner's post to be queued keeps it first among the views over the
		// game. The index checks below depend on that order.
		Ui.posted();
		AdIMobileAdaptor.prepareAdIMobileBannerBottom(1, 2, 102);
		Ui.waitUntil(() -> Ui.overGame(activity).size() == 2);
		AdIMobileAdaptor.prepareAdIMobileBannerTop(1, 2, 101);
		// Spot 101 is already prepared, so both calls are ignored. This holds even for the bottom
		// position with other ids, because preparation is counted per spot id.
		AdIMobileAdaptor.prepareAdIMobileBannerBottom(3, 4, 101);
		Ui.settle();
		assertEquals(2, Ui.overGame(activity).size());

		ViewGroup top = Ui.<ViewGroup>overGame(activity).get(0);
		ViewGroup bottom = Ui.<ViewGroup>overGame(activity).get(1);
		assertEquals(100, params(top).height);
		assertEquals(Gravity.TOP | Gravity.CENTER, params(top).gravity);
		assertEquals(100, params(bottom).height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, params(bottom).gravity);
		// Each holder contains one child, which is the spot's view.
		assertEquals(1, top.getChildCount());
		assertEquals(1, bottom.getChildCount());
		// A banner stays INVISIBLE after prepare until a show call makes it VISIBLE.
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, bottom.getVisibility());

		AdIMobileAdaptor.showAdIMobileBannerTop(1, 2, 101);
		Ui.waitUntil(() -> top.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		AdIMobileAdaptor.showAdIMobileBannerBottom(1, 2, 102);
		Ui.waitUntil(() -> bottom.getVisibility() == View.VISIBLE);
		AdIMobileAdaptor.hideAdIMobileBannerTop(1, 2, 101);
		AdIMobileAdaptor.hideAdIMobileBannerBottom(1, 2, 102);
		Ui.waitUntil(() -> top.getVisibility() == View.INVISIBLE && bottom.getVisibility() == View.INVISIBLE);

		// On a new activity, preparing spot 101 again must add a view there. The earlier
		// activity's holder is not reused.
		StarsMainActivity next = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
		AdIMobileAdaptor.prepareAdIMobileBannerTop(1, 2, 101);
		Ui.waitUntil(() -> Ui.overGame(next).size() == 1);
	}

	@Test
	public void iconsStandAtTheirHeightWithTheCountAsked() {
		// The arguments after the ids are the spot id, the top margin in pixels and the number of
		// icons. Here that is spot 201, 300 pixels and 4 icons.
		AdIMobileAdaptor.prepareAdIMobileIconMulti(1, 2, 201, 300, 4);
		Ui.waitUntil(() -> Ui.overGame(activity).size() == 1);
		AdIMobileAdaptor.prepareAdIMobileIconMulti(1, 2, 202, 40, 2);
		Ui.waitUntil(() -> Ui.overGame(activity).size() == 2);

		ViewGroup four = Ui.<ViewGroup>overGame(activity).get(0);
		ViewGroup two = Ui.<ViewGroup>overGame(activity).get(1);
		// At xhdpi the icon holder is 152 pixels high. The 40 pixels below are the second row's
		// margin, not its height.
		assertEquals(152, params(four).height);
		assertEquals(300, params(four).topMargin);
		assertEquals(40, params(two).topMargin);
		// The holder's first child is a group with one child per requested icon.
		assertEquals(4, ((ViewGroup) four.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) two.getChildAt(0)).getChildCount());

		AdIMobileAdaptor.showAdIMobileIconMulti(1, 2, 202);
		Ui.waitUntil(() -> two.getVisibility() == View.VISIBLE);
		// Showing spot 202 must leave spot 201 hidden.
		assertEquals(View.INVISIBLE, four.getVisibility());
		AdIMobileAdaptor.hideAdIMobileIconMulti(1, 2, 202);
		Ui.waitUntil(() -> two.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void interstitialClosingReachesTheGame() {
		AdIMobileAdaptor.prepareAdIMobileInterstitial(1, 2, 301);
		// Prepare's post must be queued before show's, or the show would find no registered spot.
		Ui.posted();
		// The arguments are the spot id, selfid and listenerid. Closing the dialog reports "7 8".
		AdIMobileAdaptor.showAdIMobileInterstitial(301, 7, 8);
		Dialog first = Ui.shownDialog(null);
		first.dismiss();
		Ui.waitUntil(() -> NativeSide.calls.size() == 1);
		// The same spot shows again with no new prepare, and it reports its own ids.
		AdIMobileAdaptor.showAdIMobileInterstitial(301, 9, 10);
		Ui.shownDialog(first).dismiss();
		Ui.waitUntil(() -> NativeSide.calls.size() == 2);
		assertEquals(List.of("IMobile onClosedInterstitial 7 8", "IMobile onClosedInterstitial 9 10"), NativeSide.calls);
	}

	@Test
	public void pauseStopsEverySpotUntilResume() {
		AdIMobileAdaptor.prepareAdIMobileInterstitial(1, 2, 301);
		AdIMobileAdaptor.prepareAdIMobileInterstitial(1, 2, 302);
		// Settling lets both prepares run before pause, so pause applies to spots that already
		// exist.
		Ui.settle();
		AdIMobileAdaptor.pause();
		Ui.settle();
		AdIMobileAdaptor.showAdIMobileInterstitial(301, 1, 1);
		AdIMobileAdaptor.showAdIMobileInterstitial(302, 2, 2);
		Ui.settle();
		// While paused, no interstitial from either spot may appear.
		assertNull(ShadowDialog.getLatestDialog());

		AdIMobileAdaptor.resume();
		Ui.settle();
		AdIMobileAdaptor.showAdIMobileInterstitial(302, 2, 2);
		Dialog shown = Ui.shownDialog(null);
		AdIMobileAdaptor.showAdIMobileInterstitial(301, 1, 1);
		// After resume, both spots must show again, in either order.
		Ui.shownDialog(shown);
	}
}
