package jp.co.zenrerix.capella;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** The bridges post to the UI thread from a new thread: tests idle the main looper until it shows. */
public final class Ui {
	private Ui() {
	}

	/**
	 * Polls every 10 ms for up to 5000 ms, so at most 500 rounds, then fails the test.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// Counted in real sleeps: Robolectric's clock stands still in this package.
		for (int waited = 0; waited < 5000; waited += 10) {
			// Runs everything already posted before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(10);
		}
		throw new AssertionError("timed out waiting on the UI thread");
	}

	/** Lets posts that should change nothing arrive, then runs them. */
	public static void settle() {
		// Five rounds of 40 ms give late posts about 200 ms to arrive and run.
		for (int i = 0; i < 5; i++) {
			sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until a bridge call's post is in the main looper's queue, so that the next call's post lands after it. */
	public static void posted() {
		// Waits while the queue is empty, but does not run what arrives.
		for (int waited = 0; shadowOf(Looper.getMainLooper()).isIdle(); waited += 10) {
			if (waited >= 5000) {
				throw new AssertionError("timed out waiting for a post");
			}
			sleep(10);
		}
	}

	public static Intent nextStartedActivity(Activity activity) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the list, so each call returns the next one.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	public static android.app.Dialog shownDialog(android.app.Dialog before) {
		// The dialog must be a different one from before, and showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The views that the bridges added over the game's frame. */
	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> overGame(Activity activity) {
		List<T> views = new ArrayList<T>();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 is the game's own frame and is skipped.
		for (int i = 1; i < content.getChildCount(); i++) {
			views.add((T) content.getChildAt(i));
		}
		return views;
	}

	/** Clears the static fields that a bridge keeps across activities, as in a new process. */
	public static void resetStatics(Class<?> type, String... fields) {
		try {
			for (String name : fields) {
				java.lang.reflect.Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				// Maps are cleared in place, so the field keeps the same object.
				if (field.get(null) instanceof java.util.Map) {
					((java.util.Map<?, ?>) field.get(null)).clear();
				} else {
					// Boolean is the only primitive handled. Any other primitive field would fail
					// on null.
					field.set(null, field.getType() == boolean.class ? (Object) false : null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(long millis) {
		try {
			// An interrupt becomes a test failure.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
