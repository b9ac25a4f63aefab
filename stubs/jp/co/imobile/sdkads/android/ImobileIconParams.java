/*
 * Stand-in for the i-mobile icon ad settings: how many icons, their size in dp, and their title's
 * font size and colour.
 */
package jp.co.imobile.sdkads.android;

public class ImobileIconParams {
	int iconNumber = 1;
	int iconSize = 60;
	int iconTitleFontSize = 8;
	String iconTitleFontColor = "#FFFFFF";

	public void setIconNumber(int iconNumber) {
		this.iconNumber = iconNumber;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public void setIconTitleFontSize(int iconTitleFontSize) {
		this.iconTitleFontSize = iconTitleFontSize;
	}

	public void setIconTitleFontColor(String iconTitleFontColor) {
		this.iconTitleFontColor = iconTitleFontColor;
	}
}
