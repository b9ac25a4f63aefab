package jp.co.zenrerix.capella;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The bridges post to the UI thread from a new thread: tests idle the main looper until it shows. */
public final class Ui {
	private Ui() {
	}

	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the UI thread");
			}
			sleep(10);
		}
	}

	/** Lets posts that should change nothing arrive, then runs them. */
	public static void settle() {
		for (int i = 0; i < 5; i++) {
			sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
