/*
 * Draws a pie of traded volume split into sell and buy parts at four order-size levels, plus a
 * legend giving each level's volume and share and the buy and sell totals. setStats turns a
 * DkpStats into totals, eight slice angles and eight formatted strings, then calls refresh.
 * drawContent lays out the title, lines and legend and calls drawPie for the slices. When
 * invalidated is set, the pie sits at the left, sized by chartSize, with a six-row grid to its
 * right; otherwise the pie is centered at half the width and the legend is stacked below it.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.Arrays;

import app.AppConfig;
import app.baseclass.BaseControl;

import data.DkpStats;

import util.ValueFormatter;

public class L2DKPChart extends BaseControl
{
	/**
	 * Replaced in the constructor by the text size plus twice the padding, e.g. 18 + 8 = 26.
	 */
	private int headerHeight = 26;
	private int padding = 4;
	private int chartSize = 480;
	private final int itemCount = 10;
	private String[] buyPrices = new String[]
	{ "", "", "", "" };
	private String[] sellPrices = new String[]
	{ "", "", "", "" };
	private String[] levelNames = new String[]
	{ "特大", "大单", "中单", "小单" };
	/**
	 * Buy colors per level in levelNames order, with downColors holding the sell colors; the
	 * legend squares and the pie slices use the same pairs.
	 */
	private int[] upColors = new int[]
	{ -20558, -303262, -4505017, -9230292 };
	private int[] downColors = new int[]
	{ -4654092, -13185345, -16540251, -16553886 };
	/**
	 * Slice sweeps in degrees: 0 to 3 are sell from the first level to the fourth, and 4 to 7 are
	 * buy from the fourth level back to the first, so the two sides meet at the fourth level.
	 */
	private float[] angles = new float[] 
			{ 0, 0, 0, 0, 0, 0, 0, 0 };
	private RectF pieRect;
	private DkpStats stats;
	private long totalBuy = 0, totalSell = 0;
	private int cursorY = 0;

	public L2DKPChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setTextSize(AppConfig.mediumTextSize);
		paint.setAntiAlias(true);
		headerHeight = (int) (paint.getTextSize() + padding * 2);
	}

	private void drawPie(Canvas canvas)
	{
		Paint p1 = new Paint();
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.STROKE);

		paint.setAntiAlias(true);
		if (this.stats != null)
		{
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(downColors[0]);
			// Android arcs are measured from 3 o'clock and sweep clockwise, so 270 puts the first
			// slice at 12 o'clock; each later slice starts where the previous one ended, taken
			// modulo 360.
			canvas.drawArc(pieRect, 270, this.angles[0], true, paint);

			paint.setColor(downColors[1]);
			float start = 270 + angles[0];
			canvas.drawArc(pieRect, start % 360, this.angles[1], true, paint);

			paint.setColor(downColors[2]);
			start += angles[1];
			canvas.drawArc(pieRect, start % 360, this.angles[2], true, paint);

			paint.setColor(downColors[3]);
			start += angles[2];
			canvas.drawArc(pieRect, start % 360, this.angles[3], true, paint);

			paint.setColor(upColors[3]);
			start += angles[3];
			canvas.drawArc(pieRect, start % 360, this.angles[4], true, paint);

			paint.setColor(upColors[2]);
			start += angles[4];
			canvas.drawArc(pieRect, start % 360, this.angles[5], true, paint);

			paint.setColor(upColors[1]);
			start += angles[5];
			canvas.drawArc(pieRect, start % 360, this.angles[6], true, paint);

			paint.setColor(upColors[0]);
			start += angles[6];
			canvas.drawArc(pieRect, start % 360, this.angles[7], true, paint);
		} else
		{
			// Without stats, only a red outline of the whole circle is drawn, using the stroke
			// paint p1.
			p1.setColor(0xffff0000);
			canvas.drawArc(pieRect, 0, 360, true, p1);
		}
	}

	public final void setChartSize(int size)
	{
		// Read only in the invalidated layout; it takes effect at the next draw, since refresh is
		// not called here.
		this.chartSize = size;
	}

	@Override
	public final void drawContent(Canvas canvas)
	{
		if (invalidated)
		{
			// Left pie: a square of side chartSize/2, 10 px from the left and below the header, so
			// its center x is chartSize/4 + 10, where the title is centered.
			pieRect = new RectF(10, headerHeight + padding * 2, chartSize / 2 + 10, headerHeight + padding * 2 + chartSize / 2);
		} else
		{
			// Centered pie: a square half the view width wide, spanning from a quarter to three
			// quarters of the width.
			pieRect = new RectF(getWidth() / 4, headerHeight + padding * 2,
					getWidth() / 4 * 3, headerHeight + padding * 2 + getWidth()
							/ 2);
		}

		// Height of each of the six grid rows (column labels, totals and four levels); e.g. height
		// 326 and header 26 give 50.
		int buyPartitionWidth = (getHeight() - headerHeight) / 6;
		// The grid begins 10 px past the pie's right edge.
		int columnWidth = chartSize / 2 + 20;

		// 标题
		paint.setColor(0xfffffffe);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		cursorY = padding;
		if (invalidated)
		{
			canvas.drawText("成交统计", chartSize / 4 + 10, cursorY + paint.getTextSize(), paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("已成交委托单统计", chartSize / 2 + 20, cursorY + paint.getTextSize(), paint);
		} else
		{
			canvas.drawText("成交统计", chartSize / 2, cursorY + paint.getTextSize(), paint);
		}

		// 底线
		cursorY = headerHeight;
		paint.setColor(0xffff0000);
		paint.setAntiAlias(false);
		canvas.drawLine(0, cursorY, getRight(), cursorY, paint);

		// 分隔线
		if (invalidated)
		{
			// A vertical line between pie and grid, five horizontal row lines, and a middle line
			// splitting buy on the left from sell on the right.
			canvas.drawLine(columnWidth, cursorY, columnWidth, getHeight(), paint);
			for (int i = 1; i < 6; i++)
			{
				canvas.drawLine(columnWidth, cursorY + (i * buyPartitionWidth),
						getWidth(), cursorY + (i * buyPartitionWidth), paint);
			}
			canvas.drawLine(columnWidth + (getWidth() - columnWidth) / 2, cursorY,
					columnWidth + (getWidth() - columnWidth) / 2, getHeight(), paint);
		}

		// 绘图
		paint.setAntiAlias(true);
		if (invalidated)
		{
			// Step between the first text rows; with row height 50 and header 26 it is 50 + 12 - 8
			// = 54, so the labels, totals and first level land at y 38, 92 and 146, and later
			// levels at 146 + 50 * i.
			int rowOffset = buyPartitionWidth + (buyPartitionWidth - headerHeight) / 2 - 8;

			drawPie(canvas);

			// 委托单统计
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(0xffffffff);
			cursorY += (buyPartitionWidth - headerHeight) / 2;
			canvas.drawText("委买单", columnWidth + (getWidth() - columnWidth) / 4, cursorY
					+ paint.getTextSize(), paint);
			canvas.drawText("委卖单", columnWidth + (getWidth() - columnWidth) / 4 * 3,
					cursorY + paint.getTextSize(), paint);
			cursorY += rowOffset;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(0xffffffff);
			canvas.drawText("共", columnWidth + padding, cursorY + paint.getTextSize(), paint);
			canvas.drawText("共", columnWidth + padding + (getWidth() - columnWidth) / 2,
					cursorY + paint.getTextSize(), paint);
			paint.setColor(0xffffff00);
			canvas.drawText(ValueFormatter.formatVolume(this.totalBuy), columnWidth
					+ padding + paint.measureText("共") + 1, cursorY
					+ paint.getTextSize(), paint);
			canvas.drawText(ValueFormatter.formatVolume(this.totalSell), columnWidth
					+ padding + paint.measureText("共") + 1 + (getWidth() - columnWidth) / 2,
					cursorY + paint.getTextSize(), paint);
			paint.setStyle(Paint.Style.FILL);
			cursorY += rowOffset;
			int left = columnWidth + 2;
			// Value text starts after the width of the first level name; every name in levelNames
			// is two characters, so that width fits all four.
			int txtWidth = (int) paint.measureText(this.levelNames[0]);
			for (int i = 0; i < this.levelNames.length; i++)
			{
				paint.setColor(upColors[i]);
				canvas.drawRect(left, cursorY + (buyPartitionWidth * i), left
						+ paint.getTextSize(), cursorY + paint.getTextSize()
						+ (buyPartitionWidth * i), paint);
				paint.setColor(downColors[i]);
				canvas.drawRect(left + (getWidth() - columnWidth) / 2, cursorY
						+ (buyPartitionWidth * i), left
						+ (getWidth() - columnWidth) / 2 + paint.getTextSize(),
						cursorY + paint.getTextSize()
								+ (buyPartitionWidth * i), paint);
				paint.setColor(0xffffffff);
				canvas.drawText(levelNames[i],
						left + paint.getTextSize() + 2,
						cursorY + paint.getTextSize()
								+ (buyPartitionWidth * i), paint);
				canvas.drawText(levelNames[i],
						left + paint.getTextSize() + 2 + (getWidth() - columnWidth) / 2,
						cursorY + paint.getTextSize()
								+ (buyPartitionWidth * i), paint);
				paint.setColor(0xffffff00);
				canvas.drawText(buyPrices[i], left + paint.getTextSize() + 2
						+ txtWidth, cursorY + paint.getTextSize()
						+ (buyPartitionWidth * i), paint);
				canvas.drawText(sellPrices[i], (getWidth() - columnWidth) / 2 + left
						+ paint.getTextSize() + 2 + txtWidth, cursorY
						+ paint.getTextSize() + (buyPartitionWidth * i), paint);
			}
		} else
		{
			drawPie(canvas);

			// 委托单统计
			cursorY += (getWidth() / 2 + (padding * 2));
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(0xffffffff);
			canvas.drawText("已成交委托单统计", padding, cursorY + paint.getTextSize(),
					paint);
			cursorY += headerHeight;
			paint.setColor(0xffff0000);
			paint.setAntiAlias(false);
			canvas.drawLine(0, cursorY, getRight(), cursorY, paint);

			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(0xffffffff);
			canvas.drawText("委买单", getWidth() / 4, cursorY + paint.getTextSize(), paint);
			canvas.drawText("委卖单", getWidth() / 4 * 3, cursorY + paint.getTextSize(),
					paint);
			paint.setColor(0xffff0000);
			cursorY += headerHeight;
			paint.setAntiAlias(false);
			canvas.drawLine(0, cursorY, getRight(), cursorY, paint);

			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(0xffffffff);
			canvas.drawText("共", 2, cursorY + paint.getTextSize(), paint);
			canvas.drawText("共", 2 + getWidth() / 2, cursorY + paint.getTextSize(),
					paint);
			paint.setColor(0xffffff00);
			canvas.drawText(ValueFormatter.formatVolume(this.totalBuy), paint
					.measureText("共") + 3, cursorY + paint.getTextSize(), paint);
			canvas.drawText(ValueFormatter.formatVolume(this.totalSell), paint
					.measureText("共") + 3 + getWidth() / 2, cursorY + paint.getTextSize(),
					paint);
			paint.setColor(0xffff0000);
			cursorY += headerHeight;
			paint.setAntiAlias(false);
			canvas.drawLine(0, cursorY, getRight(), cursorY, paint);

			paint.setAntiAlias(true);
			// The height left below is split evenly among the four levels; each level draws its
			// name line and, one headerHeight lower, its value line.
			int interval = (getHeight() - cursorY) / (this.levelNames.length);
			// Offset that roughly centers the two lines in a level's band; e.g. interval 100 and
			// header 26 give 24.
			int txtTop = (interval / 2) - headerHeight;
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < this.levelNames.length; i++)
			{
				paint.setColor(upColors[i]);
				canvas.drawRect(2, cursorY + txtTop + (interval * i), 2
						+ paint.getTextSize(), cursorY + paint.getTextSize()
						+ txtTop + (interval * i), paint);
				paint.setColor(downColors[i]);
				canvas.drawRect(getWidth() / 2 + 2, cursorY + txtTop
						+ (interval * i), getWidth() / 2 + 2
						+ paint.getTextSize(), cursorY + paint.getTextSize()
						+ txtTop + (interval * i), paint);
				paint.setColor(0xffffffff);
				canvas.drawText(levelNames[i], 25, cursorY
						+ paint.getTextSize() + txtTop + (interval * i), paint);
				canvas.drawText(levelNames[i], getWidth() / 2 + 25,
						cursorY + paint.getTextSize() + txtTop + (interval * i),
						paint);
				paint.setColor(0xffffff00);
				canvas.drawText(buyPrices[i], 2, (cursorY + paint.getTextSize()
						+ txtTop + (interval * i)) + headerHeight, paint);
				canvas.drawText(sellPrices[i], 2 + getWidth() / 2,
						(cursorY + paint.getTextSize() + txtTop + (interval * i)) + headerHeight,
						paint);
			}
			paint.setColor(0xffff0000);
			cursorY += interval;
			paint.setAntiAlias(false);
			canvas.drawLine(0, cursorY, getRight(), cursorY, paint);
			cursorY += interval;
			canvas.drawLine(0, cursorY, getRight(), cursorY, paint);
			cursorY += interval;
			canvas.drawLine(0, cursorY, getRight(), cursorY, paint);
			// Four intervals take up nearly all the height that was left below cursorY before the
			// loop, so this line starts about two header heights above that point, at the line
			// under the section title, and splits buy from sell down to the bottom.
			canvas.drawLine(getWidth() / 2, getHeight()
					- (headerHeight * 2 + interval * 4), getWidth() / 2,
					getBottom(), paint);
		}
		paint.setAntiAlias(true);
	}

	public final void setStats(DkpStats st)
	{
		this.stats = st;
		if (this.stats != null)
		{
			// Each total sums its side's four levels; the grand total is a double so that each
			// level divided by it gives a fraction.
			this.totalBuy = this.stats.buyHuge + this.stats.buyLarge + this.stats.buyMedium
					+ this.stats.buySmall;
			this.totalSell = this.stats.sellHuge + this.stats.sellLarge + this.stats.sellMedium
					+ this.stats.sellSmall;
			double total = this.totalBuy + this.totalSell;
			// When buy and sell both total 0, the slices and the per-level texts are cleared.
			if (total != 0)
			{
				angles[0] = (float) (this.stats.sellHuge / total * 360);
				angles[1] = (float) (this.stats.sellLarge / total * 360);
				angles[2] = (float) (this.stats.sellMedium / total * 360);
				angles[3] = (float) (this.stats.sellSmall / total * 360);
				angles[4] = (float) (this.stats.buySmall / total * 360);
				angles[5] = (float) (this.stats.buyMedium / total * 360);
				angles[6] = (float) (this.stats.buyLarge / total * 360);
				angles[7] = (float) (this.stats.buyHuge / total * 360);

				this.buyPrices[0] = ValueFormatter.formatVolume(this.stats.buyHuge) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.buyHuge / total * 10000), (byte) 2);
				this.buyPrices[1] = ValueFormatter.formatVolume(this.stats.buyLarge) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.buyLarge / total * 10000), (byte) 2);
				this.buyPrices[2] = ValueFormatter.formatVolume(this.stats.buyMedium) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.buyMedium / total * 10000), (byte) 2);
				this.buyPrices[3] = ValueFormatter.formatVolume(this.stats.buySmall) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.buySmall / total * 10000), (byte) 2);
				this.sellPrices[0] = ValueFormatter.formatVolume(this.stats.sellHuge) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.sellHuge / total * 10000), (byte) 2);
				this.sellPrices[1] = ValueFormatter.formatVolume(this.stats.sellLarge) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.sellLarge / total * 10000), (byte) 2);
				this.sellPrices[2] = ValueFormatter.formatVolume(this.stats.sellMedium) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.sellMedium / total * 10000), (byte) 2);
				this.sellPrices[3] = ValueFormatter.formatVolume(this.stats.sellSmall) + "手 "
						+ ValueFormatter.formatPercent((long) (this.stats.sellSmall / total * 10000), (byte) 2);
			} else
			{
				Arrays.fill(angles, 0);
				Arrays.fill(buyPrices, "");
				Arrays.fill(sellPrices, "");
			}
			// 补足取整造成的角度缺口
			float t = 0;
			for (int i = 0; i < angles.length; i++)
				t += angles[i];
			if (angles[0] > 0 && t < 360)
				angles[0] += 360 - t;
		}
		// refresh runs even for null stats; a null argument keeps the previous totals, angles and
		// texts, and only drawPie switches to the outline.
		refresh();
	}
}
