/*
 * Redraws the buy/sell quote screen from activity.queryResult. An optional "clean" message first
 * empties the header list, the stock info map, the input fields and the quote panels. The table is
 * then rebuilt into stockInfo, keyed by its header row, and read back to pick the market, fill an
 * empty price, set the available quantity and fill the quote levels, latest price, rise and
 * limits. Because the clean branch does not return, a non-null queryResult refills the screen in
 * the same call.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import qualemex.viewActivity.R;

/**
 * Handles quote update messages for the margin buy/sell screen.
 * A "clean" message clears the input fields and quote panels first; then the
 * query result is copied into the stock info table and the quote panels, price
 * and available quantity are filled from it.
 */
final class MarginBuySellUpdateHandler extends Handler
{
	private MarginBuySellActivity activity;
	
	MarginBuySellUpdateHandler(MarginBuySellActivity act)
	{
		activity = act;
	}
	@Override
	public final void handleMessage(Message msg) 
	{
		// equals on the literal is false for a null obj, so any message without the clean marker
		// goes straight to the refill.
		if ( "clean".equals(msg.obj) )
		{
			// 清空堆栈数据
			activity.pendingItems.removeAllElements();
			// pendingItems holds the header names in column order, and data cells are matched to
			// them by index, so it is emptied together with stockInfo.
			activity.stockInfo.clear();
			activity.stockCodeEditText.setText("");
			activity.nameTextView.setText("");
			activity.priceEditText.setText("");
			activity.countEditText.setText("");
			activity.buyCountTextView.setText("");
			((TextView)activity.findViewById(R.id.sellPrice1TextView)).setText("卖一"+"  " + "--" + "  " + "--");
			((TextView)activity.findViewById(R.id.buyPrice1TextView)).setText("买一"+"  " + "--" + "  " + "--");
			((TextView)activity.findViewById(R.id.sellPrice2TextView)).setText("卖二"+"  " + "--" + "  " + "--");
			((TextView)activity.findViewById(R.id.buyPrice2TextView)).setText("买二"+"  " + "--" + "  " + "--");
			((TextView)activity.findViewById(R.id.sellPrice3TextView)).setText("卖三"+"  " + "--" + "  " + "--");
			((TextView)activity.findViewById(R.id.buyPrice3TextView)).setText("买三"+"  " + "--" + "  " + "--");
			((TextView)activity.findViewById(R.id.curTextView)).setText("最新"+"  " + "--");
			((TextView)activity.findViewById(R.id.riseTextView)).setText("涨幅"+"  " + "--");
			((TextView)activity.findViewById(R.id.riseStopTextView)).setText("涨停"+"  " + "--");
			((TextView)activity.findViewById(R.id.fallStopTextView)).setText("跌停"+"  " + "--");
		}
		
		// Row 0 is the header: each name goes into pendingItems and into stockInfo with an empty
		// value. Each later row writes its cells under the header at the same column, so with
		// several rows the last one wins. Example: header {A, B} and row {1, 2} give stockInfo
		// {A=1, B=2}.
		String[][]items = activity.queryResult;
		if (items != null) 
		{
			activity.pendingItems.removeAllElements();
			activity.stockInfo.clear();
			for( int index = 0; index < items.length; index++)
			{
				String[] item = items[index];
				for( int j = 0; j < item.length; j++)
				{
					// 如果是第一个表格就填入属性表格
					if ( index <= 0 )
					{
						activity.pendingItems.addElement(item[j]);
						activity.stockInfo.put(item[j], "");
					}
					else
					{
						// A data row longer than the header makes elementAt run past the end and
						// throw, so rows must not outgrow the header.
						activity.stockInfo.put(((String)activity.pendingItems.elementAt(j)), item[j]);
					}
				}
			}
		}
		
		// An empty map, as after clean with no queryResult, leaves the placeholders in place and
		// only requests a redraw.
		if (activity.stockInfo != null && activity.stockInfo.size() > 0) 
		{
			if ( activity.marketTypeSpinner != null )
			{
				String marketTypeStr = (String)activity.stockInfo.get("市场类别");
				int marketIndex = activity.marketItems.indexOf(marketTypeStr);
				// A market value not found in marketItems leaves the spinner on its current
				// choice.
				if ( marketIndex >= 0 )
				{
					activity.marketTypeSpinner.setSelection(marketIndex);
				}
			}
			// 股票名称刷新
			activity.nameTextView.setText((String)activity.stockInfo.get("股票名称"));
			// 如果单价是空就刷新单价
			if ( activity.priceEditText.getText().length() == 0 )
			{
				// Reached only when the price field is empty, so a price the user typed is kept. A
				// side index other than 0 to 3 leaves the price empty.
				String price = "";
				if ( activity.buySellIndex == 0 || activity.buySellIndex == 2 )
				{
					// Sides 0 and 2 start from the first sell price. A zero written as 0.0, 0.00
					// or 0.000 falls back to the recent price, then to the previous close.
					// Example: sell 1 at 0.00 and recent at 12.34 gives 12.34.
					price = (String)activity.stockInfo.get("卖1价");
					if ( price.equals("0.0")||price.equals("0.00")||price.equals("0.000" ) )
					{
						price = (String)activity.stockInfo.get("最近价格");
						if ( price.equals("0.0")||price.equals("0.00")||price.equals("0.000" ) )
						{
							price = (String)activity.stockInfo.get("昨收盘");
						}
					}
				}
				else if ( activity.buySellIndex == 3 || activity.buySellIndex == 1 )
				{
					// Sides 1 and 3 use the first buy price and fall back to the current price,
					// then to the previous close, by the same zero rule.
					price = (String)activity.stockInfo.get("买1价");
					if ( price.equals("0.0")||price.equals("0.00")||price.equals("0.000" ) )
					{
						price = (String)activity.stockInfo.get("当前价");
						if ( price.equals("0.0")||price.equals("0.00")||price.equals("0.000" ) )
						{
							price = (String)activity.stockInfo.get("昨收盘");
						}
					}
				}
				activity.priceEditText.setText(price);
				// The price filter is reset after the text is set, passing true when the first
				// trust type is selected.
				MarginBuySellActivity.setPriceFilter(activity, activity.trustTypeSpinner.getSelectedItemPosition() == 0);
			}
			
			
			// The count title and key follow the side: 0 and 2 read the buyable quantity, 1 and 3
			// the usable shares. A missing value shows 0, and selectedStockName keeps it for the
			// fill-amount button.
			if ( activity.buySellIndex == 0 || activity.buySellIndex == 2 )
			{
				activity.countTitleTextView.setText("可买数量");
				String availableStockCount = (String)activity.stockInfo.get("可买数量");
				if ( availableStockCount == null )
				{
					availableStockCount = "0";
				}
				activity.selectedStockName = availableStockCount;
				activity.buyCountTextView.setText(activity.selectedStockName);
			}
			else if ( activity.buySellIndex == 3 || activity.buySellIndex == 1 )
			{
				activity.countTitleTextView.setText("可用股数");
				String availableStockCount = (String)activity.stockInfo.get("可用股数");
				if ( availableStockCount == null )
				{
					availableStockCount = "0";
				}
				activity.selectedStockName = availableStockCount;
				activity.buyCountTextView.setText(activity.selectedStockName);
			}
			// Each quote level shows -- for a missing price or one starting with 0.00, and for a
			// missing volume. The prefix test also hides small prices such as 0.005.
			String sellPrice0 = (String)activity.stockInfo.get("卖1价");
			String sellCount0 = (String)activity.stockInfo.get("卖1量");
			if ( sellPrice0 == null || sellPrice0.startsWith("0.00") )
			{
				sellPrice0 = "--";
			}
			if ( sellCount0 == null )
			{
				sellCount0 = "--";
			}
			((TextView)activity.findViewById(R.id.sellPrice1TextView)).setText("卖一"+" " + "  " + sellPrice0 + "  " + sellCount0);
			String buyPrice0 = (String)activity.stockInfo.get("买1价");
			String buyCount0 = (String)activity.stockInfo.get("买1量");
			if ( buyPrice0 == null || buyPrice0.startsWith("0.00") )
			{
				buyPrice0 = "--";
			}
			if ( buyCount0 == null )
			{
				buyCount0 = "--";
			}
			((TextView)activity.findViewById(R.id.buyPrice1TextView)).setText("买一"+" " + "  " + buyPrice0 + "  " + buyCount0);
			
			String sellPrice1 = (String)activity.stockInfo.get("卖2价");
			String sellCount1 = (String)activity.stockInfo.get("卖2量");
			if ( sellPrice1 == null || sellPrice1.startsWith("0.00") )
			{
				sellPrice1 = "--";
			}
			if ( sellCount1 == null )
			{
				sellCount1 = "--";
			}
			((TextView)activity.findViewById(R.id.sellPrice2TextView)).setText("卖二"+" " + "  " + sellPrice1 + "  " + sellCount1);
			String buyPrice1 = (String)activity.stockInfo.get("买2价");
			String buyCount1 = (String)activity.stockInfo.get("买2量");
			if ( buyPrice1 == null || buyPrice1.startsWith("0.00") )
			{
				buyPrice1 = "--";
			}
			if ( buyCount1 == null )
			{
				buyCount1 = "--";
			}
			((TextView)activity.findViewById(R.id.buyPrice2TextView)).setText("买二"+" " + "  " + buyPrice1 + "  " + buyCount1);
			
			String sellPrice2 = (String)activity.stockInfo.get("卖3价");
			String sellCount2 = (String)activity.stockInfo.get("卖3量");
			if ( sellPrice2 == null || sellPrice2.startsWith("0.00") )
			{
				sellPrice2 = "--";
			}
			if ( sellCount2 == null )
			{
				sellCount2 = "--";
			}
			((TextView)activity.findViewById(R.id.sellPrice3TextView)).setText("卖三"+" " + "  " + sellPrice2 + "  " + sellCount2);
			String buyPrice2 = (String)activity.stockInfo.get("买3价");
			String buyCount2 = (String)activity.stockInfo.get("买3量");
			if ( buyPrice2 == null || buyPrice2.startsWith("0.00") )
			{
				buyPrice2 = "--";
			}
			if ( buyCount2 == null )
			{
				buyCount2 = "--";
			}
			((TextView)activity.findViewById(R.id.buyPrice3TextView)).setText("买三"+" " + "  " + buyPrice2 + "  " + buyCount2);
			
			// Starts from the third buy price already formatted above, which is shown only when
			// the side is outside 0 to 3.
			String curPrice = buyPrice2;
			if ( activity.buySellIndex == 0 || activity.buySellIndex == 2 )
			{
				curPrice = (String)activity.stockInfo.get("最近价格");
			}
			else if ( activity.buySellIndex == 3 || activity.buySellIndex == 1 )
			{
				curPrice = (String)activity.stockInfo.get("当前价");
			}
			if ( curPrice == null || curPrice.startsWith("0.00") )
			{
				curPrice = "--";
			}
			((TextView)activity.findViewById(R.id.curTextView)).setText("最新"+"  " + curPrice);
			// Rise and limit values use the same 0.00 prefix rule, so a rise of 0.00% shows --
			// while a negative one such as -0.50 is shown.
			String riseStr = (String)activity.stockInfo.get("涨幅");
			if ( riseStr == null || riseStr.startsWith("0.00") )
			{
				riseStr = "--";
			}
			((TextView)activity.findViewById(R.id.riseTextView)).setText("涨幅"+"  " + riseStr);
			String riseStopStr = (String)activity.stockInfo.get("涨停");
			if ( riseStopStr == null || riseStopStr.startsWith("0.00") )
			{
				riseStopStr = "--";
			}
			((TextView)activity.findViewById(R.id.riseStopTextView)).setText("涨停"+"  " + riseStopStr);
			String fallStopStr = (String)activity.stockInfo.get("跌停");
			if ( fallStopStr == null || fallStopStr.startsWith("0.00") )
			{
				fallStopStr = "--";
			}
			((TextView)activity.findViewById(R.id.fallStopTextView)).setText("跌停"+"  " + fallStopStr);
		}
		
		// One redraw of the whole layout covers every text change above, whether from clean or
		// from the refill.
		activity.tradeBuySellLayout.postInvalidate();
	}
}
