/*
 * Stand-in for one ad of the Talterel SDK's list. An ad with portrait and landscape interstitial
 * images has a native banner.
 */
package net.talterel.sdk.data;

public class AdcAdData {
	private final String title;
	private final String description;
	private final String imageIcon;
	private final String linkUrl;
	private final String packageName;
	private final String interstitialP;
	private final String interstitialL;
	private boolean impSend = false;
	private boolean installed = false;

	public AdcAdData(String title, String description, String imageIcon, String linkUrl,
			String packageName, String interstitialP, String interstitialL) {
		this.title = title;
		this.description = description;
		this.imageIcon = imageIcon;
		this.linkUrl = linkUrl;
		this.packageName = packageName;
		this.interstitialP = interstitialP;
		this.interstitialL = interstitialL;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageIcon() {
		return imageIcon;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getInterstitialP() {
		return interstitialP;
	}

	public String getInterstitialL() {
		return interstitialL;
	}

	public boolean hasNativeBanner() {
		return interstitialP != null && interstitialL != null;
	}

	public boolean isImpSend() {
		return impSend;
	}

	public void setImpSend(boolean impSend) {
		this.impSend = impSend;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
