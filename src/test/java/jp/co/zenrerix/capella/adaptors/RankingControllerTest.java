/*
 * Drives RankingController from a Robolectric main activity against a local ranking server that is
 * started once for the class on port 8765. NativeSide.RankingNative is installed as a shadow, and
 * the tests read NativeSide.calls as a list of strings. Robolectric does not run started services,
 * so runStartedService takes each service intent the app starts and runs RankPlatService with it.
 * The tests then read the server's ranking page over HTTP to see what was posted. Because the
 * server outlives each test, every test uses its own appKey so that rankings don't mix.
 */
package jp.co.zenrerix.capella.adaptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jp.co.zenrerix.capella.NativeSide;
import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.zenrerix.capella.Ui;
import jp.co.zenrerix.capella.ranking.RankPlatDataManager;
import jp.co.zenrerix.capella.ranking.RankPlatService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import rankplat.RankPlatServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.RankingNative.class)
public class RankingControllerTest {
	private static HttpServer server;

	private ActivityController<StarsMainActivity> controller;
	private StarsMainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = RankPlatServer.start(8765);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void start() {
		// calls is static and shared, so it is emptied before each test; entries left over from
		// another test would break the exact-list checks.
		NativeSide.calls.clear();
		controller = Robolectric.buildActivity(StarsMainActivity.class).setup();
		activity = controller.get();
		// The activity's start-up is expected to start a service, and that intent is used up here
		// so later runStartedService calls get the intent of the post under test.
		runStartedService();
	}

	/** Hands the next intent that the app started to the service, as the system would. */
	private Intent runStartedService() {
		Ui.waitUntil(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(RankPlatService.class, intent).create().startCommand(0, 1);
		return intent;
	}

	/**
	 * Decodes the page as UTF-8 so the Japanese names compare as plain strings.
	 */
	private static String page(String appKey) throws Exception {
		try (InputStream in = new URL(RankPlatDataManager.getInstance().getRankingPageUrl(appKey, 1)).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A post reaches the server only after its service runs, so the page is read again until the
	 * text appears; a failed read is wrapped in an AssertionError.
	 */
	private static void waitForPage(String appKey, String text) {
		Ui.waitUntil(() -> {
			try {
				return page(appKey).contains(text);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * Comparing against the dialog that was latest before the post makes the wait end only on a
	 * new dialog; a null check would pass at once whenever an earlier dialog exists.
	 */
	private AlertDialog nameDialog(String appKey, int score) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		RankingController.postScore(appKey, score);
		Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Removing the saved name makes the next post ask for a name again; commit() writes before it
	 * returns.
	 */
	private void forgetName() {
		activity.getSharedPreferences("RankPlat", Context.MODE_PRIVATE).edit().remove("username").commit();
	}

	/**
	 * The score comes back as a native call such as "rankingFetchHighScore 2 500", which echoes
	 * the 2 passed in; the text after the prefix is parsed, giving 500.
	 */
	private int fetchHighScore(String appKey) {
		NativeSide.calls.clear();
		RankingController.fetchHighScore(appKey, 2);
		Ui.waitUntil(() -> !NativeSide.calls.isEmpty());
		return Integer.parseInt(NativeSide.calls.get(0).substring("rankingFetchHighScore 2 ".length()));
	}

	@Test
	public void prepareReportsReady() {
		RankingController.prepare("stars");
		assertEquals(List.of("rankingPrepared true"), NativeSide.calls);
	}

	@Test
	public void firstPostAsksForTheNameThenPostsAtOnce() throws Exception {
		AlertDialog dialog = nameDialog("stars-post", 1200);
		((EditText) shadowOf(dialog).getView()).setText("みほ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent posted = runStartedService();
		assertEquals("stars-post", posted.getStringExtra("appKey"));
		assertEquals(1200L, posted.getLongExtra("score", 0));
		waitForPage("stars-post", "みほ 1200");

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The name is now remembered, so this second post, which is lower than the first, opens no
		// dialog and is still sent to the server.
		RankingController.postScore("stars-post", 800);
		runStartedService();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		waitForPage("stars-post", "みほ 800");
	}

	@Test
	public void onlyAHigherScoreIsKeptAndNothingIsPostedWithoutANameOrMode() throws Exception {
		// With nothing stored yet, the high score reads 0.
		assertEquals(0, fetchHighScore("stars-keep"));
		// Cancelling the name dialog still keeps 500 as the local high score.
		nameDialog("stars-keep", 500).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(500, fetchHighScore("stars-keep"));
		nameDialog("stars-keep", 500).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Posting an equal score and then a lower one leaves the stored 500 unchanged.
		nameDialog("stars-keep", 300).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(500, fetchHighScore("stars-keep"));

		Ui.settle();
		// No cancelled dialog may have started a service.
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		// A service run directly with these extras, not through RankingController, is expected to
		// add no <li> entry to the page.
		Robolectric.buildService(RankPlatService.class, new Intent().putExtra("appKey", "stars-keep")
				.putExtra("userName", "みほ").putExtra("score", 500L).putExtra("comment", "")).create().startCommand(0, 1);
		Ui.settle();
		assertFalse(page("stars-keep").contains("<li>"));
	}

	@Test
	public void rankingPageListsThePostsHighToLowAndItsClosingIsReportedOnce() throws Exception {
		String[][] players = {{"そら", "700"}, {"けん", "1500"}, {"ゆい", "1100"}};
		for (String[] player : players) {
			// Each player needs a fresh name dialog, so the name saved for the player before is
			// removed first.
			forgetName();
			AlertDialog dialog = nameDialog("stars-page", Integer.parseInt(player[1]));
			((EditText) shadowOf(dialog).getView()).setText(player[0]);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			runStartedService();
			// Waiting for each name to appear keeps the three posts in order on the server.
			waitForPage("stars-page", player[0]);
		}

		RankingController.showRanking("stars-page", 7);
		// A one-element array lets the lambda keep the intent it took, since
		// getNextStartedActivity removes it and a lambda can only capture effectively final
		// locals.
		Intent[] opened = new Intent[1];
		Ui.waitUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals(Uri.parse(RankPlatDataManager.getInstance().getRankingPageUrl("stars-page", 1)), opened[0].getData());
		String html = page("stars-page");
		// The page is expected to list 1500, then 1100, then 700, whatever order they were posted
		// in.
		assertTrue(html.indexOf("けん 1500") < html.indexOf("ゆい 1100"));
		assertTrue(html.indexOf("ゆい 1100") < html.indexOf("そら 700"));

		NativeSide.calls.clear();
		// The first return to the activity is expected to report the 7 passed to showRanking
		// exactly once; the second return adds nothing.
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(List.of("onClosedRanking 7"), NativeSide.calls);
	}
}
