/*
 * Draws a price line chart for a PriceSeries. setData finds the series' high and low, splits that
 * span into four scale levels and precomputes one line segment for each pair of neighbouring
 * items. drawContent then paints the start and end date labels, the scale values, a frame, two
 * dashed guides and the segments for the last 100 items at most. Touching or dragging moves a
 * vertical cursor to the item under the finger, stores it as the selected index and notifies the
 * listener with event 0. The rectangles are recomputed from the view size on every draw, but
 * points only change when setData runs.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.AppConfig;
import app.baseclass.BaseControl;

import data.PriceSeries;

import util.ValueFormatter;

// 基金走势
public class FundChart extends BaseControl
{
	private PriceSeries data;
	private Rect chartRect = new Rect(); // 画折线的矩形
	private Rect labelRect = new Rect(); // 标签区域
	private int labelHeight; // 标签文字高度
	private long[] levels = new long[4]; // 刻度数据
	private int digitWidth; // 数字宽度
	private int selectedIndex = 100; // 当前选中点索引
	private boolean showCursor = false; // 是否显示光标
	private String startLabel = ""; // 起始时间
	private String endLabel = ""; // 结束时间
	private int sectionHeight; // 线段高度
	private int[][] points; // 坐标线点集 [0~n][0=x1,1=y1,2=x2,3=y2]

	private boolean scrolled = false;
	private float downX = 0, downY = 0;
	private int offset = 0;

	public FundChart(Context c, AttributeSet attrs) 
	{		
		super(c, attrs);
		paint.setTextSize(AppConfig.mediumTextSize);
		paint.setAntiAlias(true);
		// Text size plus 4 px of spacing; the date row and the scale values at indexes 0 and 2 are
		// offset by it.
		labelHeight = (int) paint.getTextSize() + 4;		
		// Width of one digit; drawContent reserves eight of these at the right edge for the end
		// date.
		digitWidth = (int) paint.measureText("8");		
		refresh();
	}

	private void layoutRects()
	{
		chartRect.set(0, 2, getWidth(), getHeight() - (int) paint.getTextSize());

		labelRect.set(0, chartRect.bottom + labelHeight, getWidth(), labelHeight);

		// Integer thirds: a 301 px chart gives 100 px bands, and the dashed guides sit on the band
		// borders.
		sectionHeight = chartRect.height() / 3;
	}

	private void computeLevels()
	{
		// max starts at 0 rather than at the first value, so it is never below 0; min starts at
		// the first item, so items must not be empty.
		long max = 0, min = data.items[0].value;
		for (int i = 0; i < data.items.length; i++)
		{
			if (data.items[i].value > max) max = data.items[i].value;
			if (data.items[i].value < min) min = data.items[i].value;
		}

		levels[0] = max;
		levels[3] = min;

		// The span is cut into three equal integer steps: max 1300 and min 1000 give diff 100 and
		// levels 1300, 1200, 1100, 1000; with max 1301 the remainder is dropped and level 1 is
		// still 1200.
		long diff = (max - min) / 3;

		levels[2] = min + diff;
		levels[1] = min + (diff << 1);
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	@Override
	final public void drawContent(Canvas canvas)
	{
		layoutRects();

		// 画出起始时间
		String title = startLabel;
		paint.setColor(0xff0099ff);
		paint.setTextAlign(Align.LEFT);		
		canvas.drawText(title, labelRect.left, labelRect.top-5, paint);
		{
			// 结束时间
			title = endLabel;			
			// The end date starts eight digit widths in from the right edge, with left alignment
			// still in force.
			canvas.drawText(title, labelRect.right - digitWidth * 8, labelRect.top-5, paint);		
		}

		if (data != null)
		{
			// 画出刻度

			for (int i = 0; i < levels.length; i++)
			{

				// Levels 0 and 2 are drawn below their band line, offset by labelHeight, and
				// levels 1 and 3 just above it, 5 px up, so the top value stays inside the frame
				// and the bottom value sits above the bottom edge.
				if (i % 2 == 0)
				{
					paint.setColor(0xffff0000);
					paint.setTextAlign(Align.LEFT);
					// Stored values are divided by 10 before formatting with 3 decimals, so 12345
					// is passed in as 1234.
					canvas.drawText(ValueFormatter.formatPrice(levels[i] / 10, (byte) 3),
							chartRect.left + 2, chartRect.top + labelHeight
									+ sectionHeight * i, paint);

				}
				else
				{
					paint.setColor(0xffff0000);
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(ValueFormatter.formatPrice(levels[i] / 10, (byte) 3),
							chartRect.left + 2, chartRect.top - 5 + sectionHeight
									* i, paint);
				}
			}
		}

		// 绘图外框
		paint.setColor(0xffff0000);
		paint.setStyle(Style.STROKE);
		canvas.drawRect(chartRect.left, chartRect.top, chartRect.width(), chartRect.height(), paint);

		// 画图中间水平虚线
		paint.setColor(0xffff0000);
		drawDashedLine(canvas, paint, chartRect.left, chartRect.top + sectionHeight, chartRect.width());
		drawDashedLine(canvas, paint, chartRect.left, chartRect.top + (sectionHeight << 1), chartRect.width());

		// 画线
		paint.setStyle(Style.STROKE);
		if (data != null)
		{
			int len = data.items.length;
			// With 250 items minIndex is 150, so segments 150 to 248 are drawn, the last one
			// ending at item 249.
			int minIndex = len > 100 ? len - 100 : 0;
			for (int i = minIndex; i < len - 1; i++)
			{
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(points[i][0], points[i][1],
						points[i][2], points[i][3], paint);
			}
		}

		if (data != null && showCursor)
		{
			paint.setStyle(Style.FILL);

			// The cursor x comes from the selected index's position within the shown window of
			// 100, passed to ValueFormatter.scale with the chart width minus 3, plus one pixel
			// inside the frame.
			int x = chartRect.left + 1 + (int) ValueFormatter.scale(selectedIndex - (data.items.length > 100 ? data.items.length - 100 : 0), 100, chartRect.width() - 3);

			// 只画垂线
			canvas.drawLine(x, chartRect.top + 1, x, chartRect.bottom - 1, paint);
		}
	}

	public final void setData(PriceSeries d)
	{
		// The rectangles are laid out first because the points below are derived from chartRect; a
		// null series is ignored and the previous data stays.
		layoutRects();
		if(d!=null)
		{
			data = d;

			startLabel = "" + data.items[0].date;
			endLabel = "" + data.items[data.items.length - 1].date;

			// Selection resets to the newest item, and the cursor stays hidden until the next
			// touch.
			selectedIndex = data.items.length - 1;
			showCursor = false;

			computeLevels();

			// 更新坐标点
			int count = data.items.length;
			long max = levels[0];
			long min = levels[levels.length - 1];
			// Points are computed for every item, but x is measured from the first of the last
			// 100, so earlier items get offsets below zero and are never drawn.
			int minNum = count > 100 ? count - 100 : 0;
			long range = max - min;
			int rangeNum = 100;

			int height = chartRect.height() - 2;
			int width = chartRect.width() - 2;
			int x = chartRect.left + 1;
			int y = chartRect.top + 1;
			// Row count-1 stays all zeros, because row i is the segment from item i to item i+1.
			points = new int[count][4];

			for (int i = 0; i < count - 1; i++)
			{
				int x1 = x + (int) ValueFormatter.scale(i - minNum, rangeNum, width);
				int x2 = x + (int) ValueFormatter.scale(i + 1 - minNum, rangeNum, width);
				// y is derived from max minus the value, measured down from the top of the chart.
				int y1 = y + (int) ValueFormatter.scale(max - data.items[i].value, range, height);
				int y2 = y + (int) ValueFormatter.scale(max - data.items[i + 1].value, range, height);

				points[i][0] = x1;
				points[i][1] = y1;
				points[i][2] = x2;
				points[i][3] = y2;
			}
			refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		final float X=e.getX();
		final float Y=e.getY();
		
		if(!scrolled&&e.getAction()==MotionEvent.ACTION_UP)
		{
        	if(data==null||data.items==null)
        		return true;       	
        	for(int i=0;i<data.items.length;i++)
        	{
            	chartRect.width();
        	}       	        	
        }
        else if(e.getAction()==MotionEvent.ACTION_DOWN||e.getAction()==MotionEvent.ACTION_MOVE)
        {
        	if(e.getAction()==MotionEvent.ACTION_MOVE)
        	{
        		// A move of more than 30 px on either axis from the down point marks the gesture
        		// as scrolled, so the following up is not taken as a tap.
        		if(Math.abs(X-downX)>30||Math.abs(Y-downY)>30)
        			scrolled=true;                
        	}
        	if(e.getAction()==MotionEvent.ACTION_DOWN)
        	{
        		downX=X;
        		downY=Y;
        		scrolled=false;
        	}
        	 	
		boolean refresh = false;

		if (data != null)
		{
			float x = X;
			refresh = true;

			// Touches left of the chart hide the cursor but still refresh and notify.
			if (x < chartRect.left)
			{
				showCursor = false;
			}
			else
			{
				// 当前显示的数据区域
				int len = data.items.length;				
				int minIndex = len > 100 ? len - 100 : 0;
				int maxIndex = len;

				int width = chartRect.width() - 2;
				int x1 = chartRect.left;

				// The default is the newest item. The loop picks the first shown item whose x is
				// at or beyond the touch, so a touch between two points selects the one to its
				// right.
				selectedIndex = len - 1;
				for (int i = minIndex; i < maxIndex; i++)
				{
					int x2 = x1 + (int) ValueFormatter.scale(i - minIndex, 100, width);
					if (x2 >= x)
					{
						selectedIndex = i;
						break;
					}
				}

				showCursor = true;
			}
		}

		if (refresh)
		{
			refresh();
			// getSelectedIndex gives the listener the new index after this event.
			if (listener != null) listener.onEvent(0, null);
		}
        }
		super.onTouchEvent(e);

		return true;
	}
}
