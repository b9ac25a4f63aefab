package jp.co.zenrerix.capella;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The bridges post to the UI thread from a new thread: tests idle the main looper until it shows. */
public final class Ui {
	private Ui() {
	}

	public static void waitUntil(BooleanSupplier condition) {
		// Counted in real sleeps: Robolectric's clock stands still in this package.
		for (int waited = 0; waited < 5000; waited += 10) {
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
		for (int i = 0; i < 5; i++) {
			sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Clears the static fields that a bridge keeps across activities, as in a new process. */
	public static void resetStatics(Class<?> type, String... fields) {
		try {
			for (String name : fields) {
				java.lang.reflect.Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				if (field.get(null) instanceof java.util.Map) {
					((java.util.Map<?, ?>) field.get(null)).clear();
				} else {
					field.set(null, field.getType() == boolean.class ? (Object) false : null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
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
