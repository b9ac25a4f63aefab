/*
 * Tests for UtilImpl's static helpers while a resumed StarsMainActivity is running. They cover the
 * network and installed-package checks, opening a URL, sharing to each app with and without an
 * image, and the toast shown when an app is missing. They also cover ad heights at hdpi, the app
 * name and file removal. Installs are faked through the shadow package manager. Started activities
 * and toasts arrive through UI-thread posts, so results are read with Ui.nextStartedActivity and
 * nextToast.
 */
package jp.co.zenrerix.capella;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilImplTest {
	private static final String MESSAGE = "スコア 1200 点！";
	private static final String URL = "https://example.com/game";
	/**
	 * Most shares must carry this joined text. A share that sends only URL instead is asserted on
	 * its own below.
	 */
	private static final String TEXT = MESSAGE + "\n" + URL;

	private StarsMainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
	}

	/**
	 * Each name is registered as an installed package, with the same name set on both the
	 * PackageInfo and its ApplicationInfo. isInstalled and the share methods then find the
	 * package.
	 */
	private void install(String... packageNames) {
		for (String packageName : packageNames) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
	}

	private String nextToast() {
		// The toast count is taken before the wait, so the wait ends only on a new toast and not
		// on one left from the step before.
		final int shown = ShadowToast.shownToastCount();
		Ui.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertSend(Intent intent, String type, String packageName, String text) {
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(type, intent.getType());
		assertEquals(packageName, intent.getPackage());
		assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void networkIsUsableOnlyWhenConnected() {
		assertTrue(UtilImpl.isEnableUseNetwork());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check must return false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(UtilImpl.isEnableUseNetwork());
	}

	@Test
	public void installedTellsKnownPackagesFromUnknownAndEmptyNames() {
		install("jp.example.puzzle", "jp.example.racing");
		assertTrue(UtilImpl.isInstalled("jp.example.puzzle"));
		assertTrue(UtilImpl.isInstalled("jp.example.racing"));
		assertFalse(UtilImpl.isInstalled("jp.example.unknown"));
		// An empty package name counts as not installed.
		assertFalse(UtilImpl.isInstalled(""));
	}

	@Test
	public void urlOpensInAViewIntent() {
		UtilImpl.execByURL(URL);
		Intent intent = Ui.nextStartedActivity(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(URL), intent.getData());
	}

	@Test
	public void textIsSharedToEachInstalledApp() throws Exception {
		install("com.twitter.android", "com.facebook.katana", "jp.naver.line.android", "com.kakao.talk",
				"com.tencent.mm", "com.sina.weibo");
		String encoded = URLEncoder.encode(TEXT, "UTF-8");

		UtilImpl.execTweet(MESSAGE, URL);
		assertEquals(Uri.parse("twitter://post?message=" + encoded), Ui.nextStartedActivity(activity).getData());

		UtilImpl.execFacebook(MESSAGE, URL);
		// This share goes through a chooser. The real SEND intent is inside the EXTRA_INTENT extra
		// and carries only the URL, not the message.
		Intent chooser = Ui.nextStartedActivity(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertSend(facebook, "text/plain", "com.facebook.katana", URL);

		UtilImpl.execLine(MESSAGE, URL);
		assertEquals(Uri.parse("line://msg/text/" + encoded), Ui.nextStartedActivity(activity).getData());

		UtilImpl.execKakaotalk(MESSAGE, URL);
		Intent kakao = Ui.nextStartedActivity(activity);
		// These shares are plain SEND intents aimed at one package. They carry the full message
		// and URL as text/plain.
		assertSend(kakao, "text/plain", "com.kakao.talk", TEXT);

		UtilImpl.execWechat(MESSAGE, URL);
		Intent wechat = Ui.nextStartedActivity(activity);
		assertSend(wechat, "text/plain", "com.tencent.mm", TEXT);

		UtilImpl.execWeibo(MESSAGE, URL);
		Intent weibo = Ui.nextStartedActivity(activity);
		assertSend(weibo, "text/plain", "com.sina.weibo", TEXT);
	}

	@Test
	public void eachMissingAppGetsItsOwnToast() {
		UtilImpl.execTweet(MESSAGE, URL);
		assertEquals(activity.getString(R.string.twitter_notinstalled_message_error), nextToast());
		UtilImpl.execFacebookWithImage(MESSAGE, URL, "/no/such.png");
		assertEquals(activity.getString(R.string.facebook_notinstalled_message_error), nextToast());
		UtilImpl.execLine(MESSAGE, URL);
		assertEquals(activity.getString(R.string.line_notinstalled_message_error), nextToast());
		UtilImpl.execKakaotalk(MESSAGE, URL);
		assertEquals(activity.getString(R.string.kakaotalk_notinstalled_message_error), nextToast());
		UtilImpl.execKakaotalkWithImage(MESSAGE, URL, "/no/such.png");
		assertEquals(activity.getString(R.string.kakaotalk_notinstalled_message_error), nextToast());
		UtilImpl.execWechatWithImage(MESSAGE, URL, "/no/such.png");
		assertEquals(activity.getString(R.string.wechat_notinstalled_message_error), nextToast());
		UtilImpl.execWeibo(MESSAGE, URL);
		assertEquals(activity.getString(R.string.weibo_notinstalled_message_error), nextToast());
		Ui.settle();
		// After settling, no activity may have been started, so a missing app gets only its toast.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void imageIsCopiedAndSharedAsEachMethodSays() throws Exception {
		install("com.facebook.katana", "jp.naver.line.android", "com.kakao.talk", "com.tencent.mm", "com.sina.weibo");
		File image = File.createTempFile("shot", ".png");
		byte[] pixels = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(image.toPath(), pixels);
		// Each image share is expected to copy the image to this one fixed path under the app's
		// external files dir. The shared URI is this copy's file URI.
		File copy = new File(activity.getExternalFilesDir(null), "screenshot/" + Consts.SNS_POST_TEMP_IMG_FILE_NAME);
		Uri copyUri = Uri.fromFile(copy);

		UtilImpl.execTweetWithImage(MESSAGE, URL, image.getPath());
		// The copy is read as soon as the call returns, before any UI wait. The test therefore
		// expects the copy to be made on the calling thread.
		assertArrayEquals(pixels, Files.readAllBytes(copy.toPath()));
		Intent tweet = Ui.nextStartedActivity(activity);
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals(TEXT, tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(copyUri, tweet.getParcelableExtra(Intent.EXTRA_STREAM));

		UtilImpl.execFacebookWithImage(MESSAGE, URL, image.getPath());
		Intent facebook = Ui.nextStartedActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing with an image still sends only the URL as text, just like the plain share.
		assertEquals(URL, facebook.getStringExtra(Intent.EXTRA_TEXT));

		UtilImpl.execLineWithImage(MESSAGE, URL, image.getPath());
		// This URI embeds the copy's file path and not a content URI.
		assertEquals(Uri.parse("line://msg/image/" + copyUri.getPath()), Ui.nextStartedActivity(activity).getData());

		UtilImpl.execKakaotalkWithImage(MESSAGE, URL, image.getPath());
		Intent kakao = Ui.nextStartedActivity(activity);
		// The kakao image share is typed image/png, has no text extra and streams the copy.
		assertSend(kakao, "image/png", "com.kakao.talk", null);
		assertEquals(copyUri, kakao.getParcelableExtra(Intent.EXTRA_STREAM));

		UtilImpl.execWechatWithImage(MESSAGE, URL, image.getPath());
		Intent wechat = Ui.nextStartedActivity(activity);
		// The wechat share with an image is still a text/plain share of the message and URL.
		assertSend(wechat, "text/plain", "com.tencent.mm", TEXT);

		// New bytes are written to the source first. The weibo copy must replace the earlier one
		// rather than keep it.
		Files.write(image.toPath(), new byte[] {9, 8, 7});
		UtilImpl.execWeiboWithImage(MESSAGE, URL, image.getPath());
		assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(copy.toPath()));
		Intent weibo = Ui.nextStartedActivity(activity);
		assertSend(weibo, "image/*", "com.sina.weibo", TEXT);
		assertEquals(copyUri, weibo.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void adHeightsAreScaledAndRoundedForTheDensity() {
		// hdpi density is 1.5, so the 75-pixel banner is 50 × 1.5. Each height must be a whole
		// pixel count after scaling.
		assertEquals(75, UtilImpl.getAdBannerHeight());
		assertEquals(113, UtilImpl.getAdIconHeight());
	}

	@Test
	public void appNameAndFileRemoval() throws Exception {
		assertEquals("Capella", UtilImpl.getAppName());
		File file = File.createTempFile("save", ".dat");
		UtilImpl.removeFile(file.getPath());
		assertFalse(file.exists());
		// A second removal of a file that is already gone must not throw.
		UtilImpl.removeFile(file.getPath());
	}
}
