/*
 * Drives the main activity through its lifecycle in a single test and checks the side effects of
 * each step. After setup, the screenshot file is gone, RankPlatService has been started and the
 * tracker has logged once. A resume listener runs on only one resume, and the conversion watchdog
 * logs stop and start as the activity pauses and resumes. After destroy, the i-mobile spots are no
 * longer registered and the tracker has logged its stop.
 */
package jp.co.zenrerix.capella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.zenrerix.capella.ranking.RankPlatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StarsMainActivityTest {

	/**
	 * Collects the message text of each log entry for the tag, in the order it was logged.
	 */
	private static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startsAndFollowsItsLifecycle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File shot = new File(app.getExternalFilesDir(null), "screenshot/sns_ss.png");
		shot.getParentFile().mkdirs();
		// createNewFile returns true only if the file did not exist, so the test starts with a
		// fresh screenshot file that setup is expected to remove.
		assertTrue(shot.createNewFile());

		ActivityController<StarsMainActivity> controller = Robolectric.buildActivity(StarsMainActivity.class).setup();
		StarsMainActivity activity = controller.get();

		assertSame(activity, StarsMainActivity.getContext());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RankPlatService.class.getName(), service.getComponent().getClassName());
		assertFalse(shot.exists());
		assertEquals(1, messages("EasyTracker").size());

		final int[] runs = {0};
		// The listener counts its runs in a one-element array, because the anonymous class can
		// only capture final variables.
		activity.setOnResumeListener(new StarsMainActivity.OnResumeListener() {
			public void onResume() {
				runs[0]++;
			}
		});
		controller.pause();
		assertEquals(0, runs[0]);
		controller.resume();
		assertEquals(1, runs[0]);
		controller.pause().resume();
		// The count stays at 1 after a second pause and resume, so a listener that has been set
		// runs on the next resume only.
		assertEquals(1, runs[0]);
		// The watchdog log alternates stop and start. There is one entry for setup and one for
		// each pause and resume that follow.
		assertEquals(List.of("stop", "start", "stop", "start", "stop"), messages("AdcConversionSendWatchdog"));

		ImobileSdkAd.registerSpotFullScreen(activity, "1", "2", "3");
		ImobileSdkAd.start("3");
		controller.pause().stop().destroy();
		final List<FailNotificationReason> failures = new ArrayList<FailNotificationReason>();
		ImobileSdkAd.showAd(activity, "3", new ImobileSdkAdListener() {
			public void onFailed(FailNotificationReason reason) {
				failures.add(reason);
			}
		});
		// Showing the spot after destroy fails with NOT_REGISTERED. This shows that destroying the
		// activity unregisters every spot it had set up.
		assertEquals(List.of(FailNotificationReason.NOT_REGISTERED), failures);
		assertEquals(List.of("activityStart " + StarsMainActivity.class.getName(),
				"activityStop " + StarsMainActivity.class.getName()), messages("EasyTracker"));
	}
}
