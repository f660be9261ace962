/*
 * Shows the latest price, change and change rate for two index rows, labelled 上证指数 and 深证成指, in a
 * control split into two halves. sendIndexRequest asks QuoteDataEngine for both codes with this
 * box as listener. onDataReceived copies the matching QuoteItems into the upValues and szValues
 * strings and colors and calls refresh, and drawContent paints whatever those fields hold, which
 * is "--" until data arrives. When invalidated is set, the halves are stacked top and bottom;
 * otherwise they sit left and right, and onTouchEvent uses the same split to report which half was
 * tapped.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.AppConfig;
import app.baseclass.BaseControl;
import app.baseclass.DataListener;

import core.QuoteDataEngine;

import data.QuoteItem;
import data.QuoteSet;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import util.ColorUtil;
import util.ValueFormatter;

public class IndexDataBox extends BaseControl implements DataListener
{
	private int offset = 0;
	private int padding = 5;
	private int upColor = -6711144;
	private int szColor = -6711144;
	/**
	 * Three display strings per index: 0 is the price, 1 the change and 2 the change rate;
	 * szValues uses the same order.
	 */
	private String[] upValues = new String[]
	{ "--", "--", "--" };
	private String[] szValues = new String[]
	{ "--", "--", "--" };
	/**
	 * Static, so the divider bitmaps are decoded by the first instance and shared by all later
	 * ones.
	 */
	private static Bitmap upBitmap;
	private static Bitmap landBitmap;
	private Paint p1;

	public IndexDataBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		for (int i = 0; i < upValues.length; i++)
		{
			upValues[i] = "--";
			szValues[i] = "--";
		}
		
		upColor = -6711144;
		szColor = -6711144;
		
		needsRefresh = false;
		if (upBitmap == null)
			upBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.upcutiline);
		if (landBitmap == null)
			landBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.landcutline);
		p1 = new Paint();
		
		if (HomeViewActivity.instance.largeScreen)
			padding = 10;
	}
	short requestId;
	public final void requestData()
	{
		QuoteDataEngine.getInstance().markPending(requestId, true);
	}

	// 请求上证指数和深证成指的行情
	static void sendIndexRequest(IndexDataBox box)
	{
		box.requestData();
		// requestData runs first, so markPending gets the id of the previous request; the new id
		// from nextSessionId is then stored and sent with the table request.
		box.requestId = QuoteDataEngine.getInstance().nextSessionId();
		Object[][] codes = { { "000001", new Byte((byte) 1) }, { "399001", new Byte((byte) 2) } };
		short[] fields = new short[5];
		fields[1] = 8;
		fields[2] = 34;
		fields[3] = 35;
		fields[4] = 4;
		QuoteDataEngine.getInstance().requestTable(codes, fields, box, box.requestId);
	}

	private QuoteSet quoteSet;
	@Override
	public final void onDataReceived(int type, Object data)
	{
		if (data instanceof QuoteSet)
		{
			this.quoteSet = (QuoteSet) data;
			if (this.quoteSet != null)
			{
				for (int i = 0; i < this.quoteSet.items.length; i++)
				{
					QuoteItem q = this.quoteSet.items[i];
					// The first index matches either "000001" or "1A0001", the code drawn under
					// its label; items with any other code are skipped, and refresh still runs
					// when nothing matched.
					if ("000001".equals(q.stock.code) || "1A0001".equals(q.stock.code))
					{
						this.upValues[0] = ValueFormatter.formatPrice(q.price, q.stock.decimals);
						this.upValues[1] = ValueFormatter.formatPrice(q.change, q.stock.decimals);
						this.upValues[2] = ValueFormatter.formatPercent(q.changeRate, q.stock.decimals);
						// A result of -2 from forCompare is replaced by the default color the box
						// starts with.
						this.upColor = ColorUtil.forCompare(q.price, q.prevClose);
						if (this.upColor == -2)
							this.upColor = -6711144;
					}
					if ("399001".equals(q.stock.code))
					{
						this.szValues[0] = ValueFormatter.formatPrice(q.price,
								q.stock.decimals);
						this.szValues[1] = ValueFormatter.formatPrice(q.change,
								q.stock.decimals);
						this.szValues[2] = ValueFormatter.formatPercent(q.changeRate,
								q.stock.decimals);
						this.szColor = ColorUtil.forCompare(q.price,
								q.prevClose);
						if (this.szColor == -2)
							this.szColor = -6711144;
					}
				}
			}
			refresh();
		}
	}

	@Override
	public final void drawContent(Canvas canvas)
	{
		if (needsRefresh)
		{
			new DelayedSendThread(this).start();
			// Clearing the flag right after starting DelayedSendThread means one setting of
			// needsRefresh starts one thread at the next draw.
			needsRefresh = false;
		}

		paint.setColor(-3487030);
		if (invalidated)
		{
			// In stacked layout this shifts the text inside each half by a tenth of the spare
			// height, clamped at 0; e.g. height 100 with text sizes 20 and 30 gives 5.
			offset = (getHeight() - AppConfig.mediumTextSize - AppConfig.largeTextSize) / 10;
			if (offset < 0)
				offset = 0;
			canvas.drawBitmap(landBitmap, 0, getHeight() / 2, p1);
		} else
		{
			offset = 0;
			canvas.drawBitmap(upBitmap, getWidth() / 2, 0, p1);
		}

		paint.setAntiAlias(true);
		paint.setTextSize(AppConfig.mediumTextSize - 2);
		paint.setColor(0xffffffff);
		int left;
		int top;
		if (invalidated)
		{
			top = getHeight() / 2;
		} else
		{
			top = getHeight();
		}

		// 上证指数
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("上证指数", padding, padding
				+ paint.getTextSize() + 2 + offset, paint);
		canvas.drawText("1A0001", padding, top - 2 * padding - offset,
				paint);
		paint.setColor(upColor);
		// Values start four text-size widths right of the margin, leaving room for the
		// four-character label; e.g. text size 18 and padding 5 give x = 82.
		int txtSize = (int) paint.getTextSize() * 4;
		canvas.drawText(upValues[1] + "  " + upValues[2], txtSize + 2 * padding,
				top - 2 * padding - offset, paint);
		paint.setTextSize(AppConfig.largeTextSize);
		canvas.drawText(upValues[0], txtSize + 2 * padding, padding
				+ paint.getTextSize() - padding + offset, paint);

		// 深证成指
		left = getWidth() / 2;
		paint.setAntiAlias(true);
		int bottom;
		// In stacked layout the second block moves to x 0, and its top and bottom both become half
		// the height, so its code line sits at top + bottom, the full height.
		if (invalidated)
		{
			top = getHeight() / 2;
			bottom = getHeight() / 2;
			left = 0;
		} else
		{
			bottom = getHeight();
			top = 0;
		}

		paint.setTextSize(AppConfig.mediumTextSize - 2);
		paint.setColor(0xffffffff);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("深证成指", padding + left, padding + top + paint.getTextSize()
				+ 2 + offset, paint);
		canvas.drawText("399001", padding + left, top + bottom - 2 * padding
				- offset, paint);
		paint.setColor(szColor);
		txtSize = (int) paint.getTextSize() * 4;
		canvas.drawText(szValues[1] + "  " + szValues[2], left + txtSize
				+ 2 * padding, bottom + top - 2 * padding - offset, paint);
		paint.setTextSize(AppConfig.largeTextSize);
		canvas.drawText(szValues[0], left + txtSize + 2 * padding, top
				+ padding + paint.getTextSize() - padding + offset, paint);
	}

	Handler handler2 = new BoxHandler(this);
	private float downX, downY;

	@Override
	public boolean onTouchEvent(MotionEvent event1)
	{
		int index;
		// A tap counts only if the up event lands in the same half as the down event and the
		// finger moved less than 50 px on each axis; e.g. x 300 on a 480-wide side-by-side box
		// gives index 300 / 240 = 1.
		if (event1.getAction() == MotionEvent.ACTION_UP)
		{
			if (invalidated)
				index = (int) event1.getY() / (getHeight() / 2);
			else
				index = (int) event1.getX() / (getWidth() / 2);
			if (listener != null && index == this.pressedIndex
					&& Math.abs(event1.getX() - downX) < 50
					&& Math.abs(event1.getY() - downY) < 50)
			{
				listener.onEvent(2, index);
				this.pressedIndex = -1;
			}
		}

		if (event1.getAction() == MotionEvent.ACTION_DOWN)
		{
			downX = event1.getX();
			downY = event1.getY();
			this.pressedIndex = -1;
			if (invalidated)
				this.pressedIndex = (int) event1.getY() / (getHeight() / 2);
			else
				this.pressedIndex = (int) event1.getX() / (getWidth() / 2);
		}
		// Returning true in every case keeps the view receiving the rest of each gesture, which
		// the up handling depends on.
		super.onTouchEvent(event1);
		return true;
	}

	private int pressedIndex = -1;

	@Override
	public final void onError(String status)
	{
	}

	public boolean needsRefresh;
}
