/*
 * Main game activity built on Cocos2dxActivity that ties SDK calls to its lifecycle. onStart and
 * onStop report it to EasyTracker. onCreate starts RankPlatService, initializes AdcController and
 * deletes the screenshot copy left by an earlier share. onPause and onResume start and stop
 * AdcConversionSendWatchdog, and onDestroy notifies ImobileSdkAd. A listener set through
 * setOnResumeListener fires on the next resume.
 */
package jp.co.zenrerix.capella;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

import jp.co.zenrerix.capella.ranking.RankPlatService;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.AdcConversionSendWatchdog;
import net.talterel.sdk.exception.AdcSecurityException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class StarsMainActivity extends Cocos2dxActivity{
    // Zucks ランキングSDK
	private static final String zucksProgramCode = "YOUR_ZUCKS_PROGRAM_CODE";
	private static final String zucksSecretKey	 = "YOUR_ZUCKS_SECRET_KEY";
	
	/**
     * GoogleAnalytics のアクティビティ計測
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	// activityStart here and activityStop in onStop bracket the visible period, each after its
    	// super call.
    	EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
    }
    
    
	// デバッグ用
	protected static void trace(String msg) {
		if (Consts.DEBUG) {
			Log.d("StarsMainActivity", msg);
		}
	}

	// onResumeイベントリスナー
	public interface OnResumeListener {
		public void onResume();
	}
	/**
	 * Holds at most one pending listener; a second set before the next resume replaces the first,
	 * which then never runs.
	 */
	private OnResumeListener onResumeListener = null;
	
	/*
	 * onResumeメソッドで一回だけ実行されるイベントの設定
	 */
	public void setOnResumeListener(OnResumeListener listener) {
		onResumeListener = listener;
	}
	
	
	/*
	 * onCreateメソッド.
	 * Activity生成時に呼ばれる.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trace("onCreate");
		
		/*
		 * ランキングインターセプタ
		 */
		// Intentを作成し、RankPlatServiceを開始
		Intent intent = new Intent(getApplicationContext(), RankPlatService.class);
		// Runs on every onCreate, so an activity recreated by the system sends another start
		// request to the same service.
		startService(intent);

		/*
		 * TalteRel SDK
		 */
		try {
			// A security error from TalteRel setup is printed and startup goes on without it.
			AdcController.initialize(this);
		} catch (AdcSecurityException e) {
			e.printStackTrace();
		}
        
        // 保存されたスクリーンショット画像を削除
        String path = this.getExternalFilesDir(null)  + "/screenshot/" + Consts.SNS_POST_TEMP_IMG_FILE_NAME;
		// Same folder and name that UtilImpl.saveTempFile writes; delete just returns false when
		// no such file exists.
		File file = new File(path);
		file.delete();
	}
	
	/*
	 * onDestroyメソッド.
	 * Activity破棄時に呼ばれる.
	 */
	@Override
	protected void onDestroy() {
		trace("onDestroy");
		
		/*
		 * i-mobile SDK
		 */
		ImobileSdkAd.activityDestory();
		
		
		super.onDestroy();
	}
	
	/*
	 * onPauseメソッド.
	 * アプリが非アクティブになったときに呼ばれる.
	 */
	@Override
	protected void onPause() {
		trace("onPause");

		// TalteRel SDK
		AdcConversionSendWatchdog.start();
		
		
		// The watchdog starts before super.onPause and stops in onResume, bracketing the time the
		// activity is not in front.
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		trace("onResume");

		/*
		 * TalteRel SDK
		 */
		AdcConversionSendWatchdog.stop();
		
		
		super.onResume();
		
		// The field is cleared after the call, so a listener that sets a new one from inside its
		// own onResume has it wiped at once.
		if (onResumeListener != null) {
			onResumeListener.onResume();
			onResumeListener = null;
		}
	}
	
	/*
	 * onActivityResultメソッド
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		trace("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		
		switch (requestCode) {
		}
	}

}
