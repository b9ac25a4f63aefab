/*
 * Two entry points open Talterel screens from the main activity: show starts the customize list
 * activity and showInterstitial builds a pop-up anchored to the window's decor view. startTask and
 * stopTask only log.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import jp.co.zenrerix.capella.StarsMainActivity;

import net.talterel.customize.activity.TalterelCustomizeViewListActivity;
import net.talterel.interstitial.activity.TalterelPopUpWindow;

/**
 * Static bridge that opens Talterel screens from native code on the UI thread.
 */
public class AdTalterelAdaptor extends BaseAdaptor
{
	private static final String TAG = "AdTalterelAdaptor";

	static public void show()
	{
		trace(TAG, "show");

		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable()
		{
			public void run()
			{
		        Intent intent = new Intent(activity, TalterelCustomizeViewListActivity.class);
		        activity.startActivity(intent);
			}
		});
	}
	
	static public void startTask()
	{
		trace(TAG, "startTask");
	}
	
	static public void stopTask()
	{
		trace(TAG, "stopTask");
	}
	
	/**
	 * Holds only the pop-up from the latest showInterstitial call, since each call replaces it
	 * with a new instance.
	 */
	static private TalterelPopUpWindow popUpWindow;
	static public void showInterstitial()
	{
		trace(TAG, "showInterstitial");

		final Activity activity = (Activity) StarsMainActivity.getContext();
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				popUpWindow = new TalterelPopUpWindow(activity);

				Window window = activity.getWindow();
				// The decor view is the root of the activity's window and serves as the pop-up's
				// anchor.
				final View view = window.getDecorView();

				popUpWindow.show(view, 1);
			}
		});
	}
}
