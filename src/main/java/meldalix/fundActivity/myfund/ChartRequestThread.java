/*
 * Posts a Message whose obj is the string "request" to the chart activity's mainHandler when the
 * thread runs.
 */
package meldalix.fundActivity.myfund;

import android.os.Message;

final class ChartRequestThread extends Thread{
	
	private MyFundChartActivity chartActivity;
	
	ChartRequestThread(MyFundChartActivity activity){
		this.chartActivity=activity;
	}
	
	@Override
	public final void run() {	
		Message msg1=new Message();
		msg1.obj="request";
		chartActivity.mainHandler.sendMessage(msg1);
	}
}
