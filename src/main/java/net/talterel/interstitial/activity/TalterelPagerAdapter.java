/*
 * Builds one page per ad in the given list, each showing the ad's interstitial image for the
 * current orientation. Tapping the image opens the ad's link through the controller. Tapping
 * elsewhere on the page dismisses the popup held in pop, which the owner sets before pages are
 * created. Page views are their own keys, so destroyItem removes the object that instantiateItem
 * returned and isViewFromObject compares by identity.
 */
package net.talterel.interstitial.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.zenrerix.capella.R;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;

public class TalterelPagerAdapter extends PagerAdapter {

	private Context mContext;
	TalterelPopUpWindow pop;
	private List<AdcAdData> adcAdDatas;

	public TalterelPagerAdapter(Context ctx, List<AdcAdData> adcAdDatas) {
		mContext = ctx;
		this.adcAdDatas = adcAdDatas;
	}
	public void add(LinearLayout linearLayout) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh page is inflated for every position, and no views are recycled between
		// positions.
		final LinearLayout pageView = (LinearLayout) inflater.inflate(
				R.layout.talterel_app_view, null);
		pageView.setClickable(true);
		pageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		final AdcAdData adcAdData = adcAdDatas.get(position);

		Configuration config = mContext.getResources().getConfiguration();

		ImageView appIcon = (ImageView) pageView
				.findViewById(R.id.appIcon);

		// Orientations other than landscape and portrait leave the icon without an image.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("aa", "====ORIENTATION_LANDSCAPE");
			AdcController.setAppIcon(appIcon, adcAdData.getInterstitialL());

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("aa", "====ORIENTATION_PORTRAIT");
			AdcController.setAppIcon(appIcon, adcAdData.getInterstitialP());
		}

		appIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdcController.onClick(adcAdData.getLinkUrl());
			}
		});

		// Page 0 gets its impression here because it is shown without any scroll, so the pager's
		// settling listener never reports it.
		if (position == 0) {
			if (!adcAdData.isImpSend()) {
				AdcController.sendImpression(adcAdData);
				Log.d("TalterelPagerAdapter", "==sendImpression" + adcAdData);
			}
		}

		container.addView(pageView);
		return pageView;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return adcAdDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	
}
