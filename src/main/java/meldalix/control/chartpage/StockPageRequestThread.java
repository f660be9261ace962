package meldalix.control.chartpage;

import android.os.Message;

/**
 * Started by StockPage.activate. Only posts "request" to the page's updateHandler (PriceHandler),
 * where the quote request itself runs.
 */
final class StockPageRequestThread extends Thread
{
	private StockPage page;

	StockPageRequestThread(StockPage page)
	{
		this.page = page;
	}

	@Override
	public final void run()
	{
		Message message = new Message();
		message.obj = "request";
		this.page.updateHandler.sendMessage(message);
	}
}
