package meldalix.control.chartpage;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import qualemex.viewActivity.R;

/**
 * MinChartPage's UI-thread handler: "request" (from MinChartRequestThread) reloads the chart while the
 * page is shown; "updateTitle" (from onDataReceived) writes the stock's name and code into the title.
 */
final class UpdateHandler extends Handler
{
	private MinChartPage page;

	UpdateHandler(MinChartPage page)
	{
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if ("request".equals(msg.obj))
		{
			// A request posted just before the page was left is dropped.
			if (page.resumed)
			{
				page.requestData();
			}
		}
		else if ("updateTitle".equals(msg.obj))
		{
			// onDataReceived sets stockInfo before posting "updateTitle".
			TextView title = (TextView)page.activity.findViewById(R.id.TitleText);
			title.setText(page.stockInfo.name + " " + page.stockInfo.code);
		}
	}
}
