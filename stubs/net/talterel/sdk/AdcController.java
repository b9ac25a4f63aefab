/*
 * Stand-in for the Talterel ad SDK's controller. The ad service is not rebuilt: the ads it serves
 * are the ones handed to serve(); a request fills the shared list with them, marking those whose
 * app is installed; an image is a plain placeholder described by its address; a click opens the
 * ad's link.
 */
package net.talterel.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.listener.AdcXMLRequestListener;

public class AdcController {
	private static final ArrayList<AdcAdData> adDataList = new ArrayList<AdcAdData>();
	private static final List<AdcAdData> served = new ArrayList<AdcAdData>();
	private static Context context = null;

	/** The ads that the stand-in serves from now on. */
	public static void serve(List<AdcAdData> ads) {
		served.clear();
		served.addAll(ads);
	}

	public static void initialize(Context context) throws AdcSecurityException {
		AdcController.context = context.getApplicationContext();
	}

	public static ArrayList<AdcAdData> getAdDataList() {
		return adDataList;
	}

	public static void resetDataList() {
		adDataList.clear();
	}

	public static void requestDataList(AdcXMLRequestListener listener) {
		adDataList.clear();
		PackageManager pm = context.getPackageManager();
		for (AdcAdData data : served) {
			data.setInstalled(pm.getLaunchIntentForPackage(data.getPackageName()) != null);
			adDataList.add(data);
		}
		listener.onAdcXMLRequestSucceful();
	}

	public static void setAppIcon(ImageView view, String url) {
		view.setImageDrawable(new ColorDrawable(0xFF8E24AA));
		view.setContentDescription(url);
	}

	public static void sendImpression(AdcAdData data) {
		data.setImpSend(true);
	}

	public static void onClick(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
