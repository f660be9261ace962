/*
 * Forwards a MinChartActivity dialog click to onEvent(0, which), where which is the clicked button
 * or item index.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class MinChartDialogClickListener implements DialogInterface.OnClickListener {
	private MinChartActivity minChartActivity = null;
	
	MinChartDialogClickListener(MinChartActivity minChartActivity) {
		this.minChartActivity = minChartActivity;
	}
	
	
	public final void onClick(DialogInterface dialog, int which) {
		minChartActivity.onEvent(0, which);
	}
}
