/*
 * Connects native calls to the AMoAd SDK wall and to image trigger views. disp registers a resume
 * listener on the main activity, then starts the SDK wall activity, so returning to the app tells
 * native code the wall has closed. dispTrigger creates one trigger view per trigger id at a pixel
 * position, and showTrigger and hideTrigger switch its visibility. viewMap is read and written
 * only inside runnables posted through runOnUiThread.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.view.APSDKAdView;

import java.util.HashMap;
import java.util.Map;

import jp.co.zenrerix.capella.StarsMainActivity;

public class AdAppliPromotionWallAdaptor extends BaseAdaptor
{
	private static final String TAG = "AdAppliPromotionWallAdaptor";
	
	/**
	 * Entries are never removed, so a trigger id keeps its first view and position.
	 */
	private static Map<String, APSDKAdView> viewMap = new HashMap<String, APSDKAdView>();
	
	static public void prepare(String mediaId)
	{
		trace(TAG, "prepare mediaId=" + mediaId);
	}
	
	static public void disp(final String mediaId, final int selfid, final int listenerid)
	{
		trace(TAG, "disp mediaId=" + mediaId);
		
		final Activity activity = (Activity) StarsMainActivity.getContext();
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				((StarsMainActivity)activity).setOnResumeListener(new StarsMainActivity.OnResumeListener()
				{	
					@Override
					public void onResume()
					{
						trace(TAG, "wall closed.");
						onClosedAdAppliPromotionWall(selfid, listenerid); 
					}	
				});
				
				Intent intent = new Intent(activity, AMoAdSdkWallActivity.class);
				intent.putExtra("appKey", mediaId);
				activity.startActivity(intent);
			}
		});
	}
	
	static public void dispTrigger(final String mediaId, final String triggerId,
									final int x, final int y, final int width, final int height)
	{
		trace(TAG, "dispTrigger mediaId=" + mediaId
					+ " triggerId=" + triggerId
					+ " x=" + x + " y=" + y
					+ " width=" + width + " height=" + height);
		
		final Activity activity = (Activity) StarsMainActivity.getContext();
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// An existing view for this id is reused as it is, and the new mediaId, position
				// and size are ignored.
				APSDKAdView view = viewMap.get(triggerId);
				if (view == null)
				{
					HashMap<String, String> infoMap = new HashMap<String, String>();
					infoMap.put("app_key", mediaId);
					infoMap.put("trigger_key", triggerId);
					infoMap.put("ad_type", "Trigger");
					infoMap.put("trigger_fail_image", "aplpro_trigger_failure.png");
					
					float density = activity.getResources().getDisplayMetrics().density;
					// The SDK is given the size in dp, rounded: width 480 px at density 1.5 gives
					// 320 + 0.5, cast to 320, while the layout params below keep the pixel values.
					int wdp = (int)(width/density + 0.5f);
					int hdp = (int)(height/density + 0.5f);
	
					infoMap.put("AdView_width_dp", String.valueOf(wdp));
					infoMap.put("AdView_height_dp", String.valueOf(hdp));
					
					view = AMoAdSdk.createImgTrigger(infoMap, activity);
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(width, height);
					
					adParams.gravity = Gravity.LEFT | Gravity.TOP;
					// x and y are pixel margins from the top left of the content area.
					adParams.setMargins(x, y, 0, 0);
					
					activity.addContentView(view, adParams);
					
					viewMap.put(triggerId, view);
				}
			}
		});
	}
	
	static public void showTrigger(final String mediaId, final String triggerId)
	{
		trace(TAG, "showTrigger mediaId=" + mediaId + " triggerId=" + triggerId);
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// An unknown trigger id is ignored, as in hideTrigger.
				APSDKAdView view = viewMap.get(triggerId);
				if (view != null)
				{
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	static public void hideTrigger(final String mediaId, final String triggerId)
	{
		trace(TAG, "hideTrigger mediaId=" + mediaId + " triggerId=" + triggerId);
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				APSDKAdView view = viewMap.get(triggerId);
				if (view != null)
				{
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	static public native void onClosedAdAppliPromotionWall(int selfid, int listenerid); 
}
