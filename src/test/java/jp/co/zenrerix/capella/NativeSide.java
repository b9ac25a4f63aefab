/*
 * Robolectric shadows that replace the game's native callback methods, one nested class per bridge
 * class. A test turns on the shadow it needs with @Config(shadows = ...). Each replaced method
 * writes its name and arguments as one line into the shared calls list. Tests clear that list in
 * @Before and compare it with the lines they expect, in order.
 */
package jp.co.zenrerix.capella;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenrerix.capella.adaptors.AdAdMobAdaptor;
import jp.co.zenrerix.capella.adaptors.AdAppliPromotionWallAdaptor;
import jp.co.zenrerix.capella.adaptors.AdIMobileAdaptor;
import jp.co.zenrerix.capella.adaptors.RankingController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadows of the classes that declare the game's native methods: each call is recorded as text. */
public final class NativeSide {
	/**
	 * This list is static and lives across tests in the same JVM, so each test has to clear it
	 * itself.
	 */
	public static final List<String> calls = new ArrayList<String>();

	private NativeSide() {
	}

	/**
	 * The add runs under the class lock, because callbacks can come from the UI thread or another
	 * thread while a test polls the list.
	 */
	private static synchronized void record(String call) {
		calls.add(call);
	}

	@Implements(Dialog.class)
	public static class DialogNative {
		@Implementation
		protected static void onConfirmClickListener(int button, int selfid, int listenerid) {
			// Arguments are joined with single spaces. For example, button 0, selfid 4 and
			// listenerid 12 give "onConfirmClickListener 0 4 12".
			record("onConfirmClickListener " + button + " " + selfid + " " + listenerid);
		}
	}

	@Implements(AdAdMobAdaptor.class)
	public static class AdMobNative {
		@Implementation
		protected static void onClosedInterstitial(int selfid, int listenerid) {
			// The "AdMob" prefix tells this line apart from the i-mobile shadow's line, since both
			// replace a method named onClosedInterstitial.
			record("AdMob onClosedInterstitial " + selfid + " " + listenerid);
		}
	}

	@Implements(AdIMobileAdaptor.class)
	public static class IMobileNative {
		@Implementation
		protected static void onClosedInterstitial(int selfid, int listenerid) {
			record("IMobile onClosedInterstitial " + selfid + " " + listenerid);
		}
	}

	@Implements(AdAppliPromotionWallAdaptor.class)
	public static class WallNative {
		@Implementation
		protected static void onClosedAdAppliPromotionWall(int selfid, int listenerid) {
			record("onClosedAdAppliPromotionWall " + selfid + " " + listenerid);
		}
	}

	@Implements(RankingController.class)
	public static class RankingNative {
		@Implementation
		protected static void onClosedRanking(int listenerid) {
			record("onClosedRanking " + listenerid);
		}

		@Implementation
		protected static void rankingFetchHighScore(int listenerid, int score) {
			record("rankingFetchHighScore " + listenerid + " " + score);
		}

		@Implementation
		protected static void rankingPrepared(boolean result) {
			record("rankingPrepared " + result);
		}
	}
}
