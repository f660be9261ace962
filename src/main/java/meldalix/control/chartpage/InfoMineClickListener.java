/*
 * Forwards a tapped info-mine dialog row to MinChartPage.onEvent as action 0, passing the row
 * index.
 */
package meldalix.control.chartpage;

import android.content.DialogInterface;

final class InfoMineClickListener implements DialogInterface.OnClickListener {
	private MinChartPage page;
	
	InfoMineClickListener(MinChartPage minChartPage){
		page = minChartPage;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.onEvent(0, Integer.valueOf(which));
	}
	

}
