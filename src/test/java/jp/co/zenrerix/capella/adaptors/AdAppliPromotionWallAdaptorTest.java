/*
 * Tests for the promotion wall bridge under xhdpi. disp must start the wall activity with the
 * media id as the appKey extra. The first resume afterward must report the close once to the game
 * through the WallNative shadow. Triggers are placed over the game frame once per id, with the
 * position and size given, and can be shown or hidden by id. Unknown ids must be ignored. viewMap
 * is static and reset before each test.
 */
package jp.co.zenrerix.capella.adaptors;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.view.APSDKAdView;

import java.util.List;

import jp.co.zenrerix.capella.NativeSide;
import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.zenrerix.capella.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.WallNative.class, qualifiers = "xhdpi")
public class AdAppliPromotionWallAdaptorTest {
	private ActivityController<StarsMainActivity> controller;
	private StarsMainActivity activity;

	@Before
	public void start() {
		// viewMap keeps the triggers across activities, so it is cleared to start as a new process
		// would.
		Ui.resetStatics(AdAppliPromotionWallAdaptor.class, "viewMap");
		NativeSide.calls.clear();
		controller = Robolectric.buildActivity(StarsMainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void wallOpensWithTheMediaIdAndItsClosingIsReportedOnce() {
		AdAppliPromotionWallAdaptor.disp("media-1", 3, 4);
		Intent wall = Ui.nextStartedActivity(activity);
		assertEquals(AMoAdSdkWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals("media-1", wall.getStringExtra("appKey"));
		// Only the first resume after the wall was opened reports the close. The second pause and
		// resume must add nothing.
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(List.of("onClosedAdAppliPromotionWall 3 4"), NativeSide.calls);

		// A new disp arms the report again, this time with its own selfid and listenerid.
		AdAppliPromotionWallAdaptor.disp("media-2", 5, 6);
		assertEquals("media-2", Ui.nextStartedActivity(activity).getStringExtra("appKey"));
		controller.pause().resume();
		assertEquals(List.of("onClosedAdAppliPromotionWall 3 4", "onClosedAdAppliPromotionWall 5 6"), NativeSide.calls);
	}

	@Test
	public void triggersArePlacedOncePerIdAndShownOrHidden() {
		AdAppliPromotionWallAdaptor.prepare("media-1");
		// The arguments after the ids are x, y, width and height in pixels. They become leftMargin
		// 10, topMargin 20, width 300 and height 100.
		AdAppliPromotionWallAdaptor.dispTrigger("media-1", "t1", 10, 20, 300, 100);
		Ui.waitUntil(() -> Ui.overGame(activity).size() == 1);
		// t1 is already placed, so this call changes nothing. The asserted params are still the
		// first call's values.
		AdAppliPromotionWallAdaptor.dispTrigger("media-1", "t1", 50, 60, 200, 80);
		AdAppliPromotionWallAdaptor.dispTrigger("media-1", "t2", 400, 20, 120, 120);
		Ui.waitUntil(() -> Ui.overGame(activity).size() == 2);
		Ui.settle();
		assertEquals(2, Ui.overGame(activity).size());

		APSDKAdView t1 = Ui.<APSDKAdView>overGame(activity).get(0);
		APSDKAdView t2 = Ui.<APSDKAdView>overGame(activity).get(1);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) t1.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(100, params.height);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
		assertEquals(400, ((FrameLayout.LayoutParams) t2.getLayoutParams()).leftMargin);

		AdAppliPromotionWallAdaptor.hideTrigger("media-1", "t1");
		// A hide for an id that was never placed must be ignored without throwing.
		AdAppliPromotionWallAdaptor.hideTrigger("media-1", "unknown");
		Ui.waitUntil(() -> t1.getVisibility() == View.INVISIBLE);
		Ui.settle();
		// Hiding t1 must leave t2 as it was.
		assertEquals(View.VISIBLE, t2.getVisibility());
		AdAppliPromotionWallAdaptor.showTrigger("media-1", "t1");
		AdAppliPromotionWallAdaptor.showTrigger("media-1", "unknown");
		Ui.waitUntil(() -> t1.getVisibility() == View.VISIBLE);
	}
}
