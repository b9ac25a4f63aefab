/*
 * Stand-in for the AMoAd app wall. The ad service is not rebuilt: the wall is a plain page that
 * names the appKey it was opened with, and back closes it.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView wall = new TextView(this);
		wall.setText("AMoAd wall\nappKey: " + getIntent().getStringExtra("appKey"));
		wall.setGravity(Gravity.CENTER);
		wall.setTextColor(Color.WHITE);
		wall.setBackgroundColor(Color.rgb(0x45, 0x27, 0xA0));
		setContentView(wall);
	}
}
