/*
 * Robolectric tests for the Dialog bridge. A confirm dialog must report the pressed answer once
 * through the NativeSide.DialogNative shadow, and a progress dialog must show and then hide. The
 * bridge posts its work to the UI thread, so every check first waits with Ui helpers instead of
 * asserting right after the call.
 */
package jp.co.zenrerix.capella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.DialogNative.class)
public class DialogTest {

	@Before
	public void start() {
		// calls is static and shared by all tests, so it is emptied first. Building the main
		// activity gives the bridge an activity to show dialogs on.
		NativeSide.calls.clear();
		Robolectric.buildActivity(StarsMainActivity.class).setup();
	}

	private static AlertDialog confirm(String title, String message, int selfid, int listenerid) {
		// The dialog that was latest before the call is kept. The wait can then tell when the
		// bridge's posted dialog has really appeared.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Dialog.showConfirm(title, message, selfid, listenerid);
		Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void confirmAnswersYesOrNoToTheNativeSide() {
		// The numbers are selfid 3 and listenerid 11. They must come back unchanged in the native
		// callback line.
		AlertDialog yes = confirm("確認", "セーブしますか？", 3, 11);
		assertEquals("はい", yes.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AlertDialog no = confirm("終了", "ゲームを終了しますか？", 4, 12);
		assertEquals("いいえ", no.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Pressing back on a confirm dialog must report the same answer as the negative button,
		// which is 0.
		confirm("戻る", "ゲームを終了しますか？", 5, 13).onBackPressed();

		// settle lets any further posts run, so a duplicate callback would show up in the list
		// compared below.
		Ui.settle();
		// The expected lines read as button, selfid, listenerid. For example, the positive button
		// with 3 and 11 gives "onConfirmClickListener 1 3 11".
		assertEquals(List.of("onConfirmClickListener 1 3 11", "onConfirmClickListener 0 4 12", "onConfirmClickListener 0 5 13"), NativeSide.calls);
		assertFalse(yes.isShowing());
		assertFalse(no.isShowing());
	}

	@Test
	public void progressShowsAndHides() throws InterruptedException {
		Dialog.showProgress();
		Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
		// The progress dialog must not be cancelable, so the user cannot close it.
		assertFalse(shadowOf(progress).isCancelable());

		Dialog.hideProgress();
		Ui.waitUntil(() -> !progress.isShowing());

		// Quick calls from the game thread, before the UI thread runs any of them, leave nothing shown.
		Thread game = new Thread(() -> { Dialog.showProgress(); Dialog.showProgress(); Dialog.hideProgress(); Dialog.hideProgress(); });
		game.start();
		game.join();
		Ui.settle();
		// This checks every dialog shown so far, not just the latest one. A dialog left open from
		// the burst would therefore fail the test.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
	}
}
