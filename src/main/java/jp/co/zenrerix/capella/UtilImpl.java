/*
 * Gives callers static helpers: network and install checks, opening a URL, sharing text or a
 * screenshot to other apps, ad heights in pixels, the app name and file removal. Every helper
 * reads the current activity from StarsMainActivity.getContext() when called. The share methods
 * check the target package with isInstallApp, then build and start an intent or show a
 * not-installed toast; that UI work is posted through runOnUiThread, so they return before
 * anything starts. Image shares first copy the picture with saveTempFile to one fixed file under
 * the external files directory.
 */
package jp.co.zenrerix.capella;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.Date;

public class UtilImpl {
	// SNSアプリのパッケージ名
	private static final String facebookPackage = "com.facebook.katana";
	/**
	 * These names feed isInstallApp; the share intents repeat the same strings as literals in
	 * setPackage, so a change must touch both places.
	 */
	private static final String twitterPackage = "com.twitter.android";
	private static final String linePackage = "jp.naver.line.android";
	private static final String kakaotalkPackage = "com.kakao.talk";
	private static final String wechatPackage = "com.tencent.mm";
	private static final String weiboPackage = "com.sina.weibo";

	// デバッグ用
	protected static void trace(String msg) {
		// Logs under the tag UtilImpl only while Consts.DEBUG is true; the methods here trace
		// their arguments, including share text and paths.
		if (Consts.DEBUG) {
			Log.d("UtilImpl", msg);
		}
	}

	/**
	 * Spawns a short thread that only posts run to the activity's UI thread, so the caller never
	 * blocks and run executes after the calling method has returned.
	 */
	protected static void runOnUiThread(Runnable run) {
		final Activity activity = (Activity) StarsMainActivity.getContext();
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(run);
			}
		});
		th.start();
	}

	/*
	 * 指定されたアプリのインストール済みチェック
	 * 
	 * @param packageName アプリのパッケージ名
	 * 
	 * @return true インストール済み/false 未インストール
	 */
	private static boolean isInstallApp(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException for a package not on the device, so reaching
		// the next line means installed; a phone without twitterPackage gives false and the caller
		// shows its toast.
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed = false;
		try {
			// アプリがインストールされているかチェック
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * ネットワークが使用可能か否かの判定
	 * 
	 * @return ネットワークが使用可能か否か（true:使用可能）
	 */
	public static boolean isEnableUseNetwork() {
		// getActiveNetworkInfo returns null when nothing is active, so both no network and a known
		// but unconnected one give false.
		ConnectivityManager cm = (ConnectivityManager) StarsMainActivity.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		boolean ret = false;
		if (nInfo != null && nInfo.isConnected()) {
			trace("isEnableUseNetwork ret=true");
			ret = true;
		}
		else {
			trace("isEnableUseNetwork ret=false");
		}
		return ret;
	}

	// アプリがインストールされているかどうかチェック
	public static boolean isInstalled(String appid) {
		// Starts as true and only the NameNotFoundException path turns it false; unlike
		// isInstallApp it looks up application info for an id the caller passes.
		boolean ret = true;
		try {
			final Activity activity = (Activity) StarsMainActivity.getContext();
			activity.getPackageManager().getApplicationInfo(appid,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 未インストール
			ret = false;
		}
		trace("isInstalled appid=" + appid + " ret=" + ret);
		return ret;
	}

	// 指定されたURLをWEBブラウザで開く
	public static void execByURL(final String url) {
		trace("execByURL url=" + url);
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ACTION_VIEW lets the system pick an app that handles the URI's scheme, such as a
				// browser for http links.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						uri);
				activity.startActivity(intent);
			}
		});
	}

	// ツイートアプリの起動（文章のみ）
	public static void execTweet(final String message, final String url) {
		trace("execTweet message=" + message);
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, twitterPackage)) {
					try {
						// URLエンコードを実行
						String encodedmessage = java.net.URLEncoder.encode(
								message + "\n" + url, "UTF-8");

						// twitter:// スキームでインテント設定
						String url = "twitter://post?message="
								+ encodedmessage;
						// A VIEW intent on the twitter scheme hands the prefilled text to
						// whichever app handles that scheme.
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						activity.startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						// エラーメッセージ
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.sns_error_message)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.twitter_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// ツイートアプリの起動（画像添付）
	public static void execTweetWithImage(final String message,
			final String url, String imagepath) {
		trace("execTweetWithImage message=" + message + " imagepath="
				+ imagepath);

		// 画像ファイルを別の場所に保存（アプリがアンインストールされないまでアクセス可能なフォルダにコピーしているだけ）
		final Activity activity = (Activity) StarsMainActivity.getContext();
		// The copy runs on the calling thread before the UI work is posted, so it has finished or
		// failed by the time the intent is built.
		final String tmpFilePath = saveTempFile(imagepath);

		runOnUiThread(new Runnable() {
			public void run() {
				String path = activity.getFilesDir().getAbsolutePath();
				File media = new File(tmpFilePath);
				Uri uri = Uri.fromFile(media);
				trace("uri=" + uri.toString());
				// No install check here: the send names no package, so the system resolves among
				// apps that accept text/plain sends, with the copy's file Uri as EXTRA_STREAM.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				// The result comes back to StarsMainActivity.onActivityResult under request code
				// 100.
				activity.startActivityForResult(intent,
						Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET);
			}
		});
	}

	// Facebookアプリの起動（文章のみ）
	public static void execFacebook(final String message, final String url) {
		trace("execFacebook message=" + message);
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, facebookPackage)) {
					// Only the url goes into EXTRA_TEXT; setPackage limits the send to
					// facebookPackage and createChooser wraps it in a picker titled "share".
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, url);
					intent.setPackage("com.facebook.katana");
					activity.startActivity(Intent.createChooser(intent, "share"));
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.facebook_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// Facebookアプリの起動（画像添付）
	public static void execFacebookWithImage(final String message,
			final String url, String imagepath) {
		trace("execFacebookWithImage message=" + message + " imagepath="
				+ imagepath);

		// imagepath is only traced; no copy is made and the intent below matches execFacebook,
		// sharing just the url.
		final Activity activity = (Activity) StarsMainActivity.getContext();

		runOnUiThread(new Runnable() {
			public void run() {
				if (isInstallApp(activity, facebookPackage)) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, url);
					intent.setPackage("com.facebook.katana");
					activity.startActivity(Intent.createChooser(intent, "share"));
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.facebook_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// LINEアプリの起動（文章のみ）
	public static void execLine(final String message, final String url) {
		trace("execLine message=" + message);
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, linePackage)) {
					try {
						// URLエンコードを実行
						String encodedmessage = java.net.URLEncoder.encode(
								message + "\n" + url, "UTF-8");

						// line:// スキームでインテント設定
						 String url = "line://msg/text/" + encodedmessage;
						 Intent intent = new Intent("android.intent.action.VIEW");
						 intent.setData(Uri.parse(url));
						 activity.startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						// エラーメッセージ
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.sns_error_message)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.line_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// LINEアプリの起動（画像添付）
	public static void execLineWithImage(final String message,
			final String url, String imagepath) {
		trace("execLineWithImage message=" + message + " imagepath=" + imagepath);

		final Activity activity = (Activity) StarsMainActivity.getContext();
		final String tmpFilePath = saveTempFile(imagepath);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, linePackage)) {
					// The catch takes any Exception, so a failure to start the activity also ends
					// in the error toast with the exception's message.
					try {
						// URLエンコードを実行
						String encodedmessage = java.net.URLEncoder.encode(tmpFilePath, "UTF-8");
						// The URI is the prefix followed by the copied file's absolute path, which
						// ends in /screenshot/sns_ss.png.
						String url = "line://msg/image/" + tmpFilePath;
						trace("url=" + url);
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						activity.startActivityForResult(intent,
								Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET);
					} catch (Exception e) {
						// エラーメッセージ
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.sns_error_message)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.line_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shares message and url joined by a newline as plain text, limited to kakaotalkPackage and
	 * started directly, with no chooser.
	 */
	public static void execKakaotalk(final String message, final String url) {
		trace("execKakaotalk message=" + message);
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, kakaotalkPackage)) {
					try {
						// URLエンコードを実行
						String encodedmessage = java.net.URLEncoder.encode(
								message + "\n" + url, "UTF-8");
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
						intent.setPackage("com.kakao.talk");

						activity.startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						// エラーメッセージ
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.sns_error_message)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.kakaotalk_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shares only the copied picture: the intent is typed image/png with the file as EXTRA_STREAM
	 * and carries neither message nor url.
	 */
	public static void execKakaotalkWithImage(final String message,
			final String url, String imagepath) {
		trace("execKakaotalkWithImage message=" + message + " imagepath="
				+ imagepath);
        
		final Activity activity = (Activity) StarsMainActivity.getContext();
		final String tmpFilePath = saveTempFile(imagepath);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, kakaotalkPackage)) {
					try {
						// URLエンコードを実行
						String encodedFilePath = java.net.URLEncoder
								.encode(tmpFilePath, "UTF-8");
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/png");
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(tmpFilePath)));
						intent.setPackage("com.kakao.talk");

						// Uses request code 100, like the other image shares.
						activity.startActivityForResult(intent,
								Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET);
					} catch (Exception e) {
						// エラーメッセージ
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.sns_error_message)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.kakaotalk_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// WeChatアプリの起動（文章のみ）
	public static void execWechat(final String message, final String url) {
		trace("execWechat message=" + message);
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, wechatPackage)) {
					// The catch takes any Exception, so an app that cannot take the send leaves an
					// error toast.
					try {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
						intent.setPackage("com.tencent.mm");

						activity.startActivity(intent);
					} catch (Exception e) {
						// エラーメッセージ
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.sns_error_message)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.wechat_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// WeChatアプリの起動（画像添付）
	public static void execWechatWithImage(final String message,
			final String url, String imagepath) {
		trace("execWechatWithImage message=" + message + " imagepath="
				+ imagepath);
		final Activity activity = (Activity) StarsMainActivity.getContext();

		String tmpFilePath = saveTempFile(imagepath);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, wechatPackage)) {
					// Runs on the UI thread and delegates to execWechat, which posts a second
					// runnable, repeats the install check and sends message and url as text.
					execWechat(message, url);
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.wechat_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 微博アプリの起動（文章のみ）
	public static void execWeibo(final String message, final String url) {
		trace("execWeibo message=" + message);
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Plain-text send of message and url, limited to weiboPackage and started
				// directly.
				if (isInstallApp(activity, weiboPackage)) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
					intent.setPackage("com.sina.weibo");

					activity.startActivity(intent);
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.weibo_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 微博アプリの起動（画像添付）
	public static void execWeiboWithImage(final String message,
			final String url, String imagepath) {
		trace("execWeiboWithImage message=" + message + " imagepath="
				+ imagepath);
		final Activity activity = (Activity) StarsMainActivity.getContext();

		final String tmpFilePath = saveTempFile(imagepath);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInstallApp(activity, weiboPackage)) {
					try {
						// URLエンコードを実行
						String encodedFilePath = java.net.URLEncoder
								.encode(tmpFilePath, "UTF-8");
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(tmpFilePath)));
						intent.setPackage("com.sina.weibo");

						activity.startActivityForResult(intent,
								Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET);
					} catch (Exception e) {
						// エラーメッセージ
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.sns_error_message)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 未インストールメッセージ
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.weibo_notinstalled_message_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * 広告高取得
	 */
	private static int getAdHeight(float base) {
		int height = 0;
		WindowManager wm = (WindowManager) StarsMainActivity.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// getMetrics fills in the default display's density, 1.0 at mdpi, so the result follows
		// the device's screen.
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Converts dp to pixels, rounding by adding 0.5 before the int cast truncates: 50 dp at
		// density 1.5 gives 75.5, so 75 px; at 2.625 it gives 131.75, so 131 px.
		height = (int) (base * metrics.density + 0.5f);
		return height;
	}
	
	
	// バナー広告の高さ(50dpを画面密度でスケール)
	public static int getAdBannerHeight() {
		return getAdHeight(50.f);
	}
	
	// アイコン広告の高さ(75dpを画面密度でスケール)
	public static int getAdIconHeight() {
		// At density 3.0 this gives 225.5 before the cast, so 225 px.
		return getAdHeight(75.f);
	}
	
	/**
	 * アプリ名取得
	 */
	public static String getAppName() {
		String appname = StarsMainActivity.getContext().getString(R.string.app_name);
		return appname;
	}
	
	/**
	 * ファイルの削除
	 */
	public static void removeFile(String filename) {
		// delete's boolean is dropped, so a missing file or a failed delete returns quietly.
		File file = new File(filename);
		file.delete();
	}
	
	/**
	 * 画像ファイルを別の場所に保存
	 * @param imagepath
	 */
	private static String saveTempFile(String imagepath) {
		// 画像ファイルを別の場所に保存（アプリがアンインストールされないまでアクセス可能なフォルダにコピーしているだけ）
		final Activity activity = (Activity) StarsMainActivity.getContext();

		// 元ファイルのパス
		File src = new File(imagepath);

		// 保存先フォルダのパスが存在しない場合は作成する
		String filesdir = activity.getExternalFilesDir(null) + "/screenshot/";
		// The target directory is getExternalFilesDir(null) plus screenshot/, the same folder
		// StarsMainActivity.onCreate clears at startup.
		File dir = new File(filesdir);
		// mkdirs also creates missing parents; its result is not checked, so a failure shows up
		// only as a copy error below.
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		
		// 保存先ファイルの作成
	    Date d = new Date();
	    // The name is fixed, so each call overwrites the previous copy and every image share
	    // points at the same file.
	    String tmpFilePath = filesdir + Consts.SNS_POST_TEMP_IMG_FILE_NAME;
	    File dst = new File(tmpFilePath);

	    // ファイルコピー実行
	    // Closing each channel closes its stream, also when opening the other or the copy throws.
	    try (FileChannel iChannel = new FileInputStream(src).getChannel();
	    		FileChannel oChannel = new FileOutputStream(dst).getChannel()) {
	    	// Any copy failure is printed, and the path is still returned, so callers may share a
	    	// stale or missing file.
	        // One transferTo call may copy fewer bytes than the size.
	        iChannel.transferTo(0, iChannel.size(), oChannel);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return tmpFilePath;
	}
}
