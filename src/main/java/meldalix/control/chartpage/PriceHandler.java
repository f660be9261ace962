/*
 * Runs StockPage's quote work on the thread whose looper it was created on. A "request" message
 * starts a batch quote query for the page's stock. An "updateData" message copies the arrays
 * filled by StockPage.onDataReceived into the header views and refreshes both list adapters;
 * messages with any other obj are ignored.
 */
package meldalix.control.chartpage;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppConfig;

import core.QuoteDataEngine;

import qualemex.viewActivity.R;

final class PriceHandler extends Handler
{
	private StockPage page;

	PriceHandler(StockPage page)
	{
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if ("request".equals(msg.obj))
		{
			// Requests are skipped while the page is not resumed.
			if (page.resumed)
			{
				short[] fields = {
						0, 8, 35, 34, 3, 5, 4, 6, 7, 42, 33,
						10, 9, 37, 11, 38, 39, 32, 12, 13, 14, 15, 16, 17, 18, 19,
						20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 400, 401,
						402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413,
						414, 415, 416, 417, 418, 419 };
				// The engine's resendAll runs before each new query, and the new session id is
				// recorded in pendingRequests before the query is sent, with the page passed as
				// the listener for the reply.
				QuoteDataEngine.getInstance().resendAll();
				page.activity.showProgress();
				short sessionId = QuoteDataEngine.getInstance().nextSessionId();
				page.pendingRequests.add(Short.valueOf(sessionId));
				QuoteDataEngine.getInstance().requestBatchQuery(page.stockCode, page.market, fields, page, sessionId);
			}
		}
		else if ("updateData".equals(msg.obj)) // 更新价格和表格数据
		{
			// Reveals the header that StockPage's constructor hid, and retitles the screen as code
			// then name from the received quote.
			page.pageView.getChildAt(0).setVisibility(View.VISIBLE);
			TextView title = (TextView)page.activity.findViewById(R.id.TitleText);
			title.setText(page.quote.code + " " + page.quote.name);

			TextView curPrice = (TextView)page.pageView.findViewById(R.id.cur_price);
			curPrice.setText(page.priceTexts[0]);
			curPrice.setTextColor(page.priceColors[0]);
			TextView priceDiff = (TextView)page.pageView.findViewById(R.id.price_diff);
			priceDiff.setText(page.priceTexts[1]);
			priceDiff.setTextColor(page.priceColors[1]);
			ImageView arrow = (ImageView)page.pageView.findViewById(R.id.arrow_icon);
			arrow.setVisibility(View.VISIBLE);

			// The arrow follows priceColors[1] by exact match: the 0xFF00E600 color picks a drop
			// drawable, Color.RED a rise drawable, and any other color hides the arrow; colorMode
			// 0 uses one drawable pair, any other mode the other.
			if (AppConfig.colorMode == 0)
			{
				if (page.priceColors[1] == 0xFF00E600)
				{
					arrow.setBackgroundResource(R.drawable.drop_icon);
				}
				else if (page.priceColors[1] == Color.RED)
				{
					arrow.setBackgroundResource(R.drawable.rise_icon);
				}
				else
				{
					arrow.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				if (page.priceColors[1] == 0xFF00E600)
				{
					arrow.setBackgroundResource(R.drawable.drop_red_arrow);
				}
				else if (page.priceColors[1] == Color.RED)
				{
					arrow.setBackgroundResource(R.drawable.rise_green_arrow);
				}
				else
				{
					arrow.setVisibility(View.INVISIBLE);
				}
			}

			TextView priceRange = (TextView)page.pageView.findViewById(R.id.price_range);
			priceRange.setText(page.priceTexts[2]);
			priceRange.setTextColor(page.priceColors[2]);

			page.priceAdapter.notifyDataSetChanged();
			page.infoAdapter.notifyDataSetChanged();
		}
	}
}
