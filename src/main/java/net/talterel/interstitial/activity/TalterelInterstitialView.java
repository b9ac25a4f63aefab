/*
 * Shows ads that have a native banner as swipeable pages, with a progress bar visible until the
 * first successful ad response. Construction initializes the controller and inflates the layout.
 * refresh clears the controller's list and requests new data with this view as the listener. On
 * success, the banner ads are copied into a fresh list. Then, on the handler's thread, a pager
 * adapter is built over that list, given this view's popup and set on the pager, and a scroll
 * listener sends impressions for the pages the user settles on. pop must be set before a response
 * arrives, or page taps cannot dismiss the popup.
 */
package net.talterel.interstitial.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import jp.co.zenrerix.capella.R;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;

public class TalterelInterstitialView extends FrameLayout implements
		AdcNetworkNotifyListener, AdcXMLRequestListener {
	private Context mContext;

	private Handler handler;

	private ProgressBar pb;
	/**
	 * Assigned by the popup that contains this view and passed on to each pager adapter so page
	 * taps can close the popup.
	 */
	TalterelPopUpWindow pop ;

	public TalterelInterstitialView(Context context) {
		super(context);
		mContext = context;
		Log.d("TalterelInterstitialView", "==" + mContext.getClass().getName());
		init();
	}

	public TalterelInterstitialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Log.d("TalterelInterstitialView", "==" + mContext.getClass().getName());
		init();
	}

	private void init() {

		try {
			// A security failure is only printed, and layout setup continues regardless.
			AdcController.initialize(mContext);
		} catch (AdcSecurityException e) {
			e.printStackTrace();
		}

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(
				R.layout.talterel_ntinsert_view, null);
		addView(frameLayout);
		// Clickable so touches on the frame are consumed here instead of reaching the popup's main
		// layout, which dismisses on click.
		frameLayout.setClickable(true);

		// Created during construction, so it posts to the thread that built the view.
		handler = new Handler();

		pb = (ProgressBar) frameLayout
				.findViewById(R.id.progressBar1);
		pb.setVisibility(View.VISIBLE);
	}

	public void refresh() {
		Log.d("", "==refresh");
		AdcController.resetDataList();
		AdcController.requestDataList(this);
	}

	@Override
	public void onAdcXMLRequestSucceful() {
		Log.d("TalterelNtInsertView", "==onAdcXMLRequestSucceful");

		// Each response filters into its own list, so repeated refreshes leave no duplicates and
		// the pager built from an earlier response keeps the list that its pages index.
		final ArrayList<AdcAdData> adcDataList = new ArrayList<AdcAdData>();
		ArrayList<AdcAdData> ad = AdcController.getAdDataList();
		Log.d("", "==" + ad.size());
		for (AdcAdData adcData : ad) {
			if (adcData.hasNativeBanner()) {
				adcDataList.add(adcData);
			}
		}

		// Pager setup touches views, so it is posted to the handler's thread, whichever thread
		// delivers this callback.
		handler.post(new Runnable() {

			@Override
			public void run() {

				 ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
				 int pageMargin = mContext.getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin);
				 // The margin is negated so that neighbouring pages overlap by that many pixels
				 // instead of being spaced apart.
				 viewPager.setPageMargin(-pageMargin);
				 // Keeps up to three pages on each side of the current one attached, so nearby
				 // pages are not rebuilt when swiping back.
				 viewPager.setOffscreenPageLimit(3);

				TalterelPagerAdapter pagerAdapter = new TalterelPagerAdapter(mContext,adcDataList);
				// The popup is copied when the response arrives, so a popup assigned later does
				// not reach this adapter.
				pagerAdapter.pop= pop;
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// The impression goes to the page being settled on, and page 0 is covered by
						// the pager adapter instead.
						if (state == ViewPager.SCROLL_STATE_SETTLING) {
							int page = viewPager.getCurrentItem();
							Log.d("", "==page:" + page);
							AdcAdData data = adcDataList.get(page);
							if (!data.isImpSend()) {
								AdcController.sendImpression(data);
								Log.d("TalterelNtInsertView", "==sendImpression:"
										+ data);
							}
						}

					}
				});

				// Hidden only on success, so the progress bar stays visible after an error or a
				// timeout.
				pb.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onAdcXMLRequestError(Exception e) {
	}

	@Override
	public void onAdcRequestNotReachableStatusError() {
		Log.d("TalterelNtInsertView", "onAdcRequestNotReachableStatusError");
	}

	@Override
	public void onAdcXMLRequestTimeout(Exception e) {
		Log.d("TalterelNtInsertView", "onAdcXMLRequestTimeout");
	}

}
