/*
 * Posts one score per qualifying intent on the IntentService worker thread. The form body is built
 * from the intent's appKey, userName, score and comment extras, and the URL comes from the shared
 * RankPlatDataManager instance. A failed post is only logged and is not retried.
 */
package jp.co.zenrerix.capella.ranking;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts scores to the ranking server off the UI thread. Only an intent whose mode extra is 1
 * posts; the start without a mode posts nothing.
 */
public class RankPlatService extends IntentService {
	private static final String TAG = "RankPlatService";
	public static final long MODE_POST_SCORE = 1L;

	public RankPlatService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A mode extra that is absent defaults to 0, so it fails this check. A null intent also
		// returns here, before any network work is done.
		if (intent == null || intent.getLongExtra("mode", 0L) != MODE_POST_SCORE) {
			return;
		}
		// The three string extras go through URLEncoder with UTF-8, so characters such as & and =
		// cannot split a field. The long score is appended as plain digits and is 0 when the extra
		// is missing.
		String body = "appKey=" + RankPlatDataManager.encode(intent.getStringExtra("appKey"))
				+ "&userName=" + RankPlatDataManager.encode(intent.getStringExtra("userName"))
				+ "&score=" + intent.getLongExtra("score", 0L)
				+ "&comment=" + RankPlatDataManager.encode(intent.getStringExtra("comment"));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					RankPlatDataManager.getInstance().getScoreUrl()).openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput(true) must come before getOutputStream, which is what lets the body be
			// written on a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the response code waits for the server's reply. The status is logged but
			// never checked.
			Log.d(TAG, "postScore response=" + connection.getResponseCode());
			connection.disconnect();
		} catch (IOException e) {
			// Any IOException from connecting, writing or reading the status ends the post here.
			Log.e(TAG, "postScore failed", e);
		}
	}
}
