package net.talterel.customize;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one ad list row, kept as the row's tag so a recycled row needs no lookups.
 */
public class TalterelCustomizeViewHolder {
	/**
	 * Public fields with no getters. The row code reads and sets them directly.
	 */
	public ImageView appIcon;
	public TextView appName;
	public TextView description;
	public ImageView imageView;
}
