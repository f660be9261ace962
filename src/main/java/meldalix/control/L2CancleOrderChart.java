/*
 * Draws a yellow title, a column header and a table of cancelled orders from an OrderBook, one row
 * per order with time, price and volume, keeping only the newest rows that fit. setOrderBook
 * stores the book and refreshes. drawContent works out how many rows fit, resets cursorY and hands
 * off to the synchronized drawOrders.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.AppConfig;
import app.baseclass.BaseControl;

import data.OrderBook;

import util.ColorUtil;
import util.ValueFormatter;

public class L2CancleOrderChart extends BaseControl
{
    public L2CancleOrderChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.paint.setTextSize(AppConfig.mediumTextSize);
        this.paint.setAntiAlias(true);
    }
    
  public String title = "";
  private int padding = 4;
  /**
   * Uses padding declared just above; e.g. medium text size 20 gives 4 * 2 + 20 = 28.
   */
  private int rowHeight = padding * 2 + AppConfig.mediumTextSize;
  private OrderBook orderBook;
  private int visibleRows = 0, cursorY = 0;
  private long totalBuyQty = 0, totalSellQty = 0;
  private synchronized void drawOrders(Canvas canvas, OrderBook book)
  {
	// 标头
	  paint.setColor(0xffffff00);
	  paint.setTextAlign(Paint.Align.LEFT);
	  canvas.drawText(title, 10, cursorY + paint.getTextSize() + padding, paint);

	  cursorY = rowHeight;
	  paint.setAntiAlias(false);
	  paint.setColor(0xffffffff);
	  canvas.drawLine(5, cursorY, getWidth() - 10, cursorY, paint);

	  paint.setAntiAlias(true);
	  cursorY = rowHeight;
	  if (book != null)
	  {
		  paint.setColor(0xffffffff);
		  canvas.drawText("撤单时间", 10, cursorY + paint.getTextSize() + padding, paint);
		  paint.setTextAlign(Paint.Align.CENTER);
		  canvas.drawText("委托价格", getWidth() / 2, cursorY + paint.getTextSize() + padding, paint);
		  paint.setTextAlign(Paint.Align.RIGHT);
		  canvas.drawText("撤单量", getWidth() - 10, cursorY + paint.getTextSize() + padding, paint);

		  paint.setAntiAlias(false);
		  paint.setColor(0xffffffff);
		  canvas.drawLine(5, cursorY, getWidth() - 10, cursorY, paint);
		  paint.setAntiAlias(true);
		  cursorY = rowHeight;
		  int start = 0;
		  // Only the last visibleRows orders are drawn; e.g. 12 orders with 8 visible start at
		  // index 4.
		  if (book.orders.length > visibleRows)
			  start = book.orders.length - visibleRows;
		  // Data rows begin at twice rowHeight, below the title row and the column header row.
		  cursorY += rowHeight;
		  for (int i = start; i < book.orders.length; i++)
		  {
			  paint.setColor(0xffffffff);
			  paint.setTextAlign(Paint.Align.LEFT);
			  canvas.drawText(ValueFormatter.formatTime(book.orders[i].time), 10, cursorY
					  + paint.getTextSize() + padding, paint);
			  paint.setTextAlign(Paint.Align.CENTER);
			  paint.setColor(ColorUtil.forCompare(book.orders[i].price, book.preClose));
			  canvas.drawText(ValueFormatter.formatPrice(book.orders[i].price, book.stock.decimals), getWidth() / 2, cursorY
					  + paint.getTextSize() + padding, paint);
			  paint.setTextAlign(Paint.Align.RIGHT);
			  paint.setColor(0xffffff00);
			  canvas.drawText(ValueFormatter.formatVolume(book.orders[i].volume), getWidth() - 10, cursorY
					  + paint.getTextSize() + padding, paint);
			  cursorY += rowHeight;
		  }

		  paint.setAntiAlias(false);
		  paint.setColor(0xffffffff);
		  canvas.drawLine(5, cursorY, getWidth() - 10, cursorY, paint);
		  paint.setAntiAlias(true);
	  }
  }

  @Override
  public final void drawContent(Canvas canvas)
  {
	  // Two rows are reserved for the title and the column header; e.g. height 300 and row height
	  // 28 give 10 - 2 = 8 data rows.
	  visibleRows = getHeight() / rowHeight - 2;

	  cursorY = 0;
	  drawOrders(canvas, orderBook);
  }
  
  public final void setOrderBook(OrderBook l2book)
  {
	  // A null book is ignored, so the previous book stays on screen and no redraw is requested.
	  if (l2book != null)
	  {
		  this.orderBook = l2book;
		  refresh();
	  }
  }
}
