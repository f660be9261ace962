/*
 * Draws a table of trade ticks in four centered columns below a header row and a red rule: time,
 * price, volume with a buy or sell letter, and trade count. setData stores the response and its
 * total count, then asks for a redraw. On each draw, drawContent works out how many rows fit and
 * shows only the last ticks that fit. A vertical swipe reports its direction to the listener, but
 * only when the total count exceeds the visible rows.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.AppConfig;
import app.baseclass.BaseControl;
import data.DetailResponse;
import util.ColorUtil;
import util.ValueFormatter;

public class DetailChart extends BaseControl
{	
	private int maxRows = 0;
	private int visibleRows = 0;
	private int dataCount = 0;
	
	private String[] headers = {"时间", "成交", "现手", "笔数"};
	private DetailResponse data;
	
	public DetailChart(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	
		paint.setTextSize(AppConfig.mediumTextSize);
		paint.setAntiAlias(true);
		data = null;
		visibleRows = 0;
	}
	
	public final int getMaxRows() {
		return maxRows;
	}
	
	@Override
	public final void drawContent(Canvas canvas) {
		// Rows are textSize + 6 pixels apart, and one row goes to the header: textSize 20 and
		// height 400 give 400 / 26 = 15, so 14 rows. maxRows uses the larger side, which is the
		// count that would fit if the view were turned.
		visibleRows = (int)(getHeight() / (paint.getTextSize() + 6)) - 1;
		maxRows = (int) (Math.max(getWidth(), getHeight()) / (paint.getTextSize() + 6)) - 1;
		
		// Column centers sit at 1, 3, 5 and 7 eighths of the width, the middles of four equal
		// columns.
		int offset = getWidth() / 8;
		int y = (int)(paint.getTextSize() + 3);
		
		paint.setColor(Color.WHITE);
		for (int i = 0; i < headers.length; i++) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(headers[i], offset * (2 * i + 1), y, paint);
		}
		
		y += 6;
		paint.setColor(Color.RED);
		paint.setAntiAlias(false);
		canvas.drawLine(0, y, getWidth(), y, paint);
		paint.setAntiAlias(true);
		
		y += (int)(paint.getTextSize() + 6);
		//检查有无数据
		if (null == data) {
			return;
		}
		
		byte xsdw = data.stockInfo.decimals;
		
		int count, oldPrice;
		String lb;
		int start, end;
		
		count = data.ticks.length;
		// Only the last visibleRows ticks are drawn: with 30 ticks and 14 rows, drawing starts at
		// index 16.
		start = (count > visibleRows) ? (count - visibleRows) : 0;
		end = count;
		// oldPrice stays at the reference price for every row, so each tick's red, green or white
		// color compares it with that price.
		oldPrice = data.referencePrice;
		
		for (int i = start; i < end; i++) {
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			//时间
			canvas.drawText(ValueFormatter.formatTime(data.ticks[i].time), offset, y, paint);
			
			paint.setColor(Color.RED);
			if (oldPrice == data.ticks[i].price) {
				paint.setColor(Color.WHITE);
			} else if (oldPrice > data.ticks[i].price) {
				paint.setColor(Color.GREEN);
			}
			//成交
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(ValueFormatter.formatPrice(data.ticks[i].price, xsdw), offset * 3, y, paint);
			
			//设置现手颜色
			if (data.ticks[i].volume >= 500L) {//如果大于等于500手,用紫色显示现手
				paint.setColor(Color.MAGENTA);
			} else {
				paint.setColor(Color.YELLOW);
			}
			
			//现手
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("" + data.ticks[i].volume, offset * 5, y, paint);
			
			//买卖标志
			byte bs = data.ticks[i].bsFlag;
			
			paint.setColor(ColorUtil.forFlag(bs));
			lb = "";
			if (bs == 'B') {
				lb = "B";
			} else if (bs == 'S') {
				lb = "S";
			}
			// The flag letter sits to the right of the centered volume, half the volume text width
			// plus 7 pixels past the column center.
			canvas.drawText(lb, offset * 5 + paint.measureText("" + data.ticks[i].volume)/2 + 7, y, paint);
			
			//笔数
			paint.setColor(Color.CYAN);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("" + data.ticks[i].tradeCount, offset * 7, y, paint);
			
			y = (int)(y + (paint.getTextSize() + 6));
			
			// Drawing stops once the next baseline reaches the bottom edge.
			if (y >= getHeight()) {
				break;
			}
		}
	}

	/**
	 * data must not be null, since totalCount is read right away.
	 */
	public final void setData(DetailResponse data) {
		this.data = data;
		dataCount = data.totalCount;
		refresh();
	}
	
	public final int getDataCount() {
		return dataCount;
	}
	
	private float downX;
	private float downY;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Needs vertical travel of more than 30 pixels between down and up, and a listener. A
			// downward swipe sends event 1 and an upward one sends event 0, both with argument 0.
			if (Math.abs(event.getY() - downY) > 30 && null != listener) {
				// visibleRows comes from the last draw and is 0 before the first draw.
				if (dataCount > visibleRows) {
					if (event.getY() - downY > 0) {
						listener.onEvent(1, 0);
					} else {
						listener.onEvent(0, 0);
					}
				}
			}
		}
		return true;
	}
}
