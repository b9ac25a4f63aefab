package jp.co.zenrerix.capella.adaptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import jp.co.zenrerix.capella.R;
import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.zenrerix.capella.Ui;

import net.talterel.customize.activity.TalterelCustomizeViewListActivity;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdTalterelAdaptorTest {
	private StarsMainActivity activity;
	private AdcAdData puzzle;
	private AdcAdData racing;
	private AdcAdData quiz;

	@Before
	public void start() {
		// setup() takes the activity through create, start, resume and visible, so every test
		// begins from a screen that is showing.
		activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
		puzzle = new AdcAdData("Puzzle", "落ちものパズル", "puzzle-icon.png", "https://ads.example/puzzle",
				"jp.example.puzzle", "puzzle-p.png", "puzzle-l.png");
		racing = new AdcAdData("Racing", "レースゲーム", "racing-icon.png", "https://ads.example/racing",
				"jp.example.racing", "racing-p.png", "racing-l.png");
		// The quiz ad has no portrait or landscape image, which is why the popup pager holds two
		// pages, not three.
		quiz = new AdcAdData("Quiz", "クイズ", "quiz-icon.png", "https://ads.example/quiz",
				"jp.example.quiz", null, null);
		AdcController.serve(List.of(puzzle, racing, quiz));

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "jp.example.racing";
		launcher.activityInfo.name = "jp.example.racing.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("jp.example.racing"), launcher);
	}

	/**
	 * Waits for a popup to be registered, then for the pager to have an adapter and at least one
	 * laid-out page, so callers can read page 0 straight away.
	 */
	private PopupWindow shownPopup() {
		AdTalterelAdaptor.showInterstitial();
		Ui.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewPager pager = popup.getContentView().findViewById(R.id.view_pager);
		Ui.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		return popup;
	}

	@Test
	public void listScreenShowsEachAdAndFollowsItsButton() {
		// The task is started and stopped before show(), so the list is expected to open even
		// after a stop.
		AdTalterelAdaptor.startTask();
		AdTalterelAdaptor.stopTask();
		AdTalterelAdaptor.show();
		Intent intent = Ui.nextStartedActivity(activity);
		assertEquals(TalterelCustomizeViewListActivity.class.getName(), intent.getComponent().getClassName());
		TalterelCustomizeViewListActivity list = Robolectric.buildActivity(TalterelCustomizeViewListActivity.class, intent)
				.setup().get();
		ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// Four children means the three ad rows plus the closing row checked below.
		Ui.waitUntil(() -> listView.getChildCount() == 4);

		AdcAdData[] ads = {puzzle, racing, quiz};
		for (int i = 0; i < ads.length; i++) {
			View row = listView.getChildAt(i);
			assertEquals(ads[i].getTitle(), ((TextView) row.findViewById(R.id.talterel_list_view_appName)).getText().toString());
			assertEquals(ads[i].getDescription(), ((TextView) row.findViewById(R.id.talterel_list_view_description)).getText().toString());
			assertEquals(ads[i].getImageIcon(), row.findViewById(R.id.talterel_list_view_appIcon).getContentDescription());
			assertNotNull(((ImageView) row.findViewById(R.id.imageView1)).getDrawable());
			// Every row on screen is expected to have sent its impression.
			assertTrue(ads[i].isImpSend());
		}
		assertEquals(list.getString(R.string.talterel_list_end), ((TextView) listView.getChildAt(3)).getText().toString());

		// Puzzle is not installed, so its button is expected to open the ad's link with
		// ACTION_VIEW.
		listView.getChildAt(0).findViewById(R.id.imageView1).performClick();
		Intent link = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://ads.example/puzzle"), link.getData());

		// Racing is installed through the launcher entry from start(), so its button is expected
		// to launch that package instead of opening a link.
		listView.getChildAt(1).findViewById(R.id.imageView1).performClick();
		Intent launch = shadowOf(list).getNextStartedActivity();
		assertEquals("jp.example.racing", launch.getPackage());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void popupPagesTheNativeBannersAndClosesOnATapBeside() {
		PopupWindow popup = shownPopup();
		View content = popup.getContentView();
		ViewPager pager = content.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, content.findViewById(R.id.progressBar1).getVisibility());
		// Only the page on screen has sent its impression; racing, on page 1, has not been reached
		// yet.
		assertTrue(puzzle.isImpSend());
		assertFalse(racing.isImpSend());

		ImageView first = pager.getChildAt(0).findViewById(R.id.appIcon);
		// The default configuration is portrait, so the first page shows the -p image.
		assertEquals("puzzle-p.png", first.getContentDescription());
		first.performClick();
		assertEquals(Uri.parse("https://ads.example/puzzle"), Ui.nextStartedActivity(activity).getData());

		// Moving to page 1 is what sends racing's impression.
		pager.setCurrentItem(1, true);
		assertTrue(racing.isImpSend());

		// A tap on the layout around the banner is expected to dismiss the popup.
		content.findViewById(R.id.linearLayoutMain).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	@Config(qualifiers = "land")
	public void popupShowsTheLandscapeImageInLandscape() {
		ViewPager pager = shownPopup().getContentView().findViewById(R.id.view_pager);
		assertEquals("puzzle-l.png", pager.getChildAt(0).findViewById(R.id.appIcon).getContentDescription());
	}
}
