/*
 * Places AdMob banners at the top and bottom of the screen and manages one reusable interstitial,
 * with every view change posted through runOnUiThread. Each prepare method creates its view once,
 * and the show and hide methods only change visibility, so they do nothing until the matching
 * prepare runnable has assigned the field. showInterstitial shows a loaded interstitial after
 * storing the caller's ids in the shared listener. Otherwise it starts a load, unless
 * isLoadingInterstitial says one is already pending. When the ad closes, the listener passes those
 * ids to native code and loads the next ad.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.zenrerix.capella.StarsMainActivity;

public class AdAdMobAdaptor extends BaseAdaptor
{
	private static final String TAG = "AdAdMobAdaptor";
	
	/**
	 * Assigned only inside the UI-thread runnable and never reset in this class, so each position
	 * gets at most one banner.
	 */
	private static AdView adViewTop = null;
	private static AdView adViewBottom = null;
	
	private static InterstitialAd interstitial = null;
	private static AdListenerInterstitial interstitialListener = null;
	
	/**
	 * True from each loadAd call until onAdLoaded or onAdFailedToLoad clears it; showInterstitial
	 * reads it so a second request is not sent while one is pending.
	 */
	private static boolean isLoadingInterstitial = false;
	
	static public void prepareAdMobBannerTop(final String id)
	{
		trace(TAG, "prepareAdMobBannerTop id=" + id);
		
		// This check runs on the calling thread while the assignment happens later on the UI
		// thread, so run() checks again there and two quick calls add one top banner.
		if (adViewTop == null)
		{
			final Activity activity = (Activity) StarsMainActivity.getContext();
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (adViewTop != null)
					{
						return;
					}
					adViewTop = new AdView(activity);
					adViewTop.setAdUnitId(id);
					adViewTop.setAdSize(AdSize.BANNER);
					
					DisplayMetrics metrics = new DisplayMetrics();
					WindowManager wm = (WindowManager ) activity.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(metrics);
					// Converts the 50 dp banner height to pixels, rounding to the nearest pixel:
					// density 0.75 gives 37.5 + 0.5 = 38, and density 2.625 gives 131.25 + 0.5 =
					// 131.75, cast to 131.
					int heightInPixels = (int)(50 * metrics.density + 0.5f);
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, heightInPixels);
					
					adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					
					// Adds the banner as an extra content view over the existing layout; the
					// gravity pins it to the top centre.
					activity.addContentView(adViewTop, adParams);
					
					AdRequest adRequest = new AdRequest.Builder().build();
					
					adViewTop.setAdListener(new AdListener()
					{
						@Override
						public void onAdLoaded()
						{
							trace(TAG, "adViewTop onAdLoaded");
							// Raises the loaded banner above sibling content views that may have
							// been added after it.
							adViewTop.bringToFront();
						}
					});
					
					// The listener is set before loadAd, so the onAdLoaded callback for this
					// request reaches it.
					adViewTop.loadAd(adRequest);
				}
			});
		}
	}
	
	static public void prepareAdMobBannerBottom(final String id)
	{
		trace(TAG, "prepareAdMobBannerBottom id=" + id);
		
		// As for the top banner, run() checks again on the UI thread, where the assignment happens.
		if (adViewBottom == null)
		{
			final Activity activity = (Activity) StarsMainActivity.getContext();
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (adViewBottom != null)
					{
						return;
					}
					adViewBottom = new AdView(activity);
					adViewBottom.setAdUnitId(id);
					adViewBottom.setAdSize(AdSize.BANNER);
					
					DisplayMetrics metrics = new DisplayMetrics();
					WindowManager wm = (WindowManager ) activity.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(metrics);
					// Same rounding as the top banner, for example density 2 gives exactly 100
					// pixels.
					int heightInPixels = (int)(50 * metrics.density + 0.5f);
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, heightInPixels);
					
					adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					
					activity.addContentView(adViewBottom, adParams);
					
					AdRequest adRequest = new AdRequest.Builder().build();
					
					adViewBottom.setAdListener(new AdListener()
					{
						@Override
						public void onAdLoaded()
						{
							trace(TAG, "adViewBottom onAdLoaded");
							adViewBottom.bringToFront();
						}
					});
					
					adViewBottom.loadAd(adRequest);
				}
			});
		}
	}

	/**
	 * Hiding uses INVISIBLE, so the banner keeps its view and loaded ad and showing only makes it
	 * visible again.
	 */
	static public void showTop()
	{
		trace(TAG, "showTop");
		if (adViewTop != null)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					adViewTop.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	static public void hideTop()
	{
		trace(TAG, "hideTop");
		if (adViewTop != null)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					adViewTop.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	static public void showBottom()
	{
		trace(TAG, "showBottom");
		if (adViewBottom != null)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					adViewBottom.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	static public void hideBottom()
	{
		trace(TAG, "hideBottom");
		if (adViewBottom != null)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					adViewBottom.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * A single instance is attached to the interstitial; showInterstitial writes the caller's ids
	 * into it just before show, and -1 means no caller has set them yet.
	 */
	static public class AdListenerInterstitial extends AdListener
    {
		public int selfid = -1;
		public int listenerid = -1; 
		
		@Override
		public void onAdClosed()
		{
			trace(TAG, "InterstitialAd onAdClosed");
			
			// The ids are never reset, so every later close reports the ids from the most recent
			// showInterstitial call.
			if (selfid != -1 && listenerid != -1)
			{
				onClosedInterstitial(selfid, listenerid); 
			}
			
			// load next
			AdRequest adRequest = new AdRequest.Builder().build();
			// Reloading right after a close keeps an ad ready for the next show, and setting the
			// flag first stops showInterstitial from sending a duplicate request meanwhile.
			isLoadingInterstitial = true;
			interstitial.loadAd(adRequest);			
		}
		
        @Override
        public void onAdFailedToLoad(int errorCode)
        {
        	// Clears the flag so that a later showInterstitial requests again after a failed load.
        	trace(TAG, "InterstitialAd onAdFailedToLoad errorCode=" + errorCode);
        	isLoadingInterstitial = false;
        }

        @Override
        public void onAdLeftApplication()
        {
        	trace(TAG, "InterstitialAd onAdLeftApplication");
        }

        @Override
        public void onAdOpened()
        {
        	trace(TAG, "InterstitialAd onAdOpened");
        }
        
        @Override
        public void onAdLoaded()
        {
			trace(TAG, "InterstitialAd onAdLoaded");
			isLoadingInterstitial = false;
        }
    }
	
	/**
	 * The null check runs on the UI thread, so repeated calls create and load only one
	 * interstitial and ignore later ids.
	 */
	static public void prepareInterstitial(final String id)
	{
		trace(TAG, "prepareInterstitial");
		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (interstitial == null)
				{
					interstitial = new InterstitialAd(activity);
					interstitial.setAdUnitId(id);
					interstitialListener = new AdListenerInterstitial();
					interstitial.setAdListener(interstitialListener);
	
					AdRequest adRequest = new AdRequest.Builder().build();
					isLoadingInterstitial = true;
					interstitial.loadAd(adRequest);
				}
			}
		});
	}

	/**
	 * Before prepareInterstitial's runnable has run this does nothing. When no ad is loaded, it at
	 * most starts a load and does not show the ad later, so onClosedInterstitial is not called for
	 * this request.
	 */
	static public void showInterstitial(final int selfid, final int listenerid)
	{
		trace(TAG, "showInterstitial selfid=" + selfid + " listenerid=" + listenerid);
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(interstitial != null)
				{
					if (interstitial.isLoaded())
					{
						interstitialListener.selfid = selfid;
						interstitialListener.listenerid = listenerid;
						interstitial.show();
					}
					else
					{
						if (!isLoadingInterstitial)
						{
							AdRequest adRequest = new AdRequest.Builder().build();
							isLoadingInterstitial = true;
							interstitial.loadAd(adRequest);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Implemented in native code and called from the listener's onAdClosed callback.
	 */
	static public native void onClosedInterstitial(int selfid, int listenerid); 
}
