/*
 * Shows the ad SDK's list in a ListView built in code, with a TextView footer that cannot be
 * selected. onCreate sets up the adapter with the talterel_view_list row layout. It then calls
 * resetDataList and requestDataList in that order, passing this activity as the listener. Only a
 * successful request refreshes the list; errors and timeouts are only logged. The two public
 * methods let other code mark the end of the list or open an ad's app that is already installed.
 */
package net.talterel.customize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.zenrerix.capella.R;

import net.talterel.customize.adapter.TalterelCustomizeAdDataAdapter;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.listener.AdcXMLRequestListener;

/**
 * The ad list screen: lists the SDK's ads and refreshes when the requested list arrives.
 */
public class TalterelCustomizeViewListActivity extends Activity implements AdcXMLRequestListener {

	private TalterelCustomizeAdDataAdapter adapter;
	private TextView footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView listView = new ListView(this);
		footer = new TextView(this);
		// The footer is added before setAdapter, which older platform versions require. The false
		// argument keeps the footer from being selected like an ad row.
		listView.addFooterView(footer, null, false);
		adapter = new TalterelCustomizeAdDataAdapter(this, R.layout.talterel_view_list);
		listView.setAdapter(adapter);
		setContentView(listView);

		AdcController.resetDataList();
		AdcController.requestDataList(this);
	}

	@Override
	public void onAdcXMLRequestSucceful() {
		// runOnUiThread runs the refresh on the UI thread no matter which thread delivers the SDK
		// callback. The adapter must only be told about changes on that thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onAdcXMLRequestError(Exception e) {
		Log.d("TalterelCustomizeViewListActivity", "onAdcXMLRequestError " + e);
	}

	@Override
	public void onAdcXMLRequestTimeout(Exception e) {
		Log.d("TalterelCustomizeViewListActivity", "onAdcXMLRequestTimeout " + e);
	}

	// リストの終わりを表示
	public void setFooterEndText() {
		footer.setText(R.string.talterel_list_end);
	}

	// インストール済みのアプリを起動
	public void jumpInstalledLink(AdcAdData data) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launchable activity. In that case nothing is started.
		Intent intent = getPackageManager().getLaunchIntentForPackage(data.getPackageName());
		if (intent != null) {
			startActivity(intent);
		}
	}
}
