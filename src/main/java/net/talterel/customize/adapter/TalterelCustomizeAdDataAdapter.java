/*
 * Binds each ad in the controller's ad list to a reused row view, filling title, description and
 * icon, wiring a button that opens the ad, and sending an impression the first time an ad is
 * bound. Rows keep their subviews in a holder stored as the view tag, so findViewById runs only
 * when a row is inflated. The adapter calls back into the owning list activity for installed-app
 * links and to update the footer after each data change.
 */
package net.talterel.customize.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.zenrerix.capella.R;

import net.talterel.customize.TalterelCustomizeViewHolder;
import net.talterel.customize.activity.TalterelCustomizeViewListActivity;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;

/**
 * List adapter over the controller's shared ad list; the context passed in must be an
 * TalterelCustomizeViewListActivity or the constructor throws ClassCastException.
 */
public final class TalterelCustomizeAdDataAdapter extends ArrayAdapter<AdcAdData> {

	private LayoutInflater inflater;
	/**
	 * Held so the click listener and notifyDataSetChanged can call the activity's link and footer
	 * methods.
	 */
	private TalterelCustomizeViewListActivity activity;

	public TalterelCustomizeAdDataAdapter(Context context,
			int textViewResourceId) {
		super(context, textViewResourceId, AdcController.getAdDataList());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = (TalterelCustomizeViewListActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		TalterelCustomizeViewHolder holder;
		if (view == null) {
			// Inflated without a parent, so the inflater does not apply layout parameters from the
			// row's root element.
			view = inflater.inflate(R.layout.talterel_view_list, null);
			holder = new TalterelCustomizeViewHolder();
			ImageView appIcon = (ImageView) view
					.findViewById(R.id.talterel_list_view_appIcon);

			holder.appIcon = appIcon;
			TextView appName = (TextView) view
					.findViewById(R.id.talterel_list_view_appName);
			appName.setTypeface(Typeface.DEFAULT_BOLD);
			holder.appName = appName;
			TextView description = (TextView) view
					.findViewById(R.id.talterel_list_view_description);
			holder.description = description;
			holder.imageView = (ImageView) view
					.findViewById(R.id.imageView1);

			view.setTag(holder);
		} else {
			holder = (TalterelCustomizeViewHolder) view.getTag();
		}

		// Reads the items field rather than getItem, so position indexes the list returned by
		// AdcController.getAdDataList() when the adapter was created.
		AdcAdData item = items.get(position);
		if (item != null) {
			Log.d("TalterelCustomizeDemo", items.size() + ":AdcAdDataAdapter add(" + position + "):" + item.getTitle());

			if (holder.appName != null) {
				holder.appName.setText(item.getTitle());
			}
			if (holder.description != null) {
				holder.description.setText(item.getDescription());
			}
			AdcController.setAppIcon(holder.appIcon, item.getImageIcon());

			Drawable d1 = getContext().getResources().getDrawable(R.drawable.button);
			holder.imageView.setImageDrawable(d1);
			// A new listener is set on every bind so that a recycled row's button opens the item
			// it now shows, not the one it was inflated for.
			holder.imageView.setOnClickListener(new AdcOnClickListener(item));

			// The isImpSend check keeps an impression from being resent when the same ad scrolls
			// back into view.
			if (!item.isImpSend()) {
				AdcController.sendImpression(item);
			}

		}

		return view;
	}

	class AdcOnClickListener implements View.OnClickListener {

		private AdcAdData data;

		public AdcOnClickListener(AdcAdData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// Installed apps are handed to the activity, and all others open the ad's link through
			// the controller.
			if (data.isInstalled()) {
				activity.jumpInstalledLink(data);
			} else {
				AdcController.onClick(data.getLinkUrl());
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Called after the super call, so the footer is updated every time the list is told its
		// data changed.
		activity.setFooterEndText();
		Log.d("TalterelCustomizeDemo","TalterelCustomizeDemoAdDataAdapter notifyDataSetChanged");
	}

	/**
	 * Field initializers run before the constructor body, so items is already set when getView is
	 * first called.
	 */
	private ArrayList<AdcAdData> items = AdcController.getAdDataList();

}
