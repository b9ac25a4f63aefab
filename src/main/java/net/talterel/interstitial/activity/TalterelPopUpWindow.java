/*
 * Full-screen popup that hosts the interstitial view and is shown on a call-count schedule kept in
 * default shared preferences. The constructor inflates the layout and links the interstitial view
 * back to this popup so its pages can dismiss it. It also makes taps on the main layout dismiss
 * the popup. show increments the stored counter on every call. When the value read equals step, it
 * refreshes the ads, resets the counter to 1 and shows the popup centred in the window of parent.
 */
package net.talterel.interstitial.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import jp.co.zenrerix.capella.R;

public class TalterelPopUpWindow extends PopupWindow {
	Context m_context;
	private static final String VOTE_DLG_SHOW_COUNT_DOWN_PREF_KEY = "vote_countdown";
	TalterelInterstitialView interstitialView;

	public TalterelPopUpWindow(Context ctx) {
		super(ctx);
		m_context = ctx;

		LayoutInflater inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.popupwindow, null);
		this.setContentView(layout);

		interstitialView = (TalterelInterstitialView) layout
				.findViewById(R.id.talterelInterstitialView1);

		// A transparent 1x1 bitmap gives the popup a non-null background, which PopupWindow needs
		// for outside touches and the Back key to dismiss it.
		setBackgroundDrawable(new BitmapDrawable(m_context
				.getApplicationContext().getResources(), Bitmap
				.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		setContentView(layout);

		setOutsideTouchable(true);
		setFocusable(true);

		// Links the hosted view back to this popup so the pages it builds can call dismiss.
		interstitialView.pop = this;

		LinearLayout mainLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutMain);
		mainLayout.setClickable(true);
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void updateCountdown(int countdown) {
		SharedPreferences sp;
		sp = PreferenceManager
				.getDefaultSharedPreferences(m_context.getApplicationContext());
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(VOTE_DLG_SHOW_COUNT_DOWN_PREF_KEY, countdown);
		// commit writes synchronously, so the next call to show reads the updated value.
		edit.commit();
	}

	// Shows the popup once the stored call counter reaches step, then resets the counter.
	public void show(View parent, int step) {
		int countDown;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(m_context.getApplicationContext());
		// With step 3 and no stored value, the first call reads 1 and stores 2, and the second
		// reads 2 and stores 3. The third reads 3 and stores 4, then resets the counter to 1 and
		// shows the popup, so it appears on every third call.
		countDown = pref.getInt(VOTE_DLG_SHOW_COUNT_DOWN_PREF_KEY, 1);
		updateCountdown(countDown + 1);

		if (countDown == step) {
			interstitialView.refresh();

			updateCountdown(1);

			showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	public void close() {
		dismiss();
	}
}
