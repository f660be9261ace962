package meldalix.control.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.AppConfig;
import app.baseclass.BaseControl;

import data.IndexData;
import data.QuoteData;

import meldalix.control.KLine;
import meldalix.control.MinChart;

import util.ColorUtil;
import util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Common part of the sub-chart indicators of KLine and MinChart. A subclass computes one value per
 * bar of its host's data (index i = IndexData.items[i] or QuoteData.points[i], the index the hosts
 * pass to the getters) into lines (drawn in lineColors: white, yellow, purple, green, as the
 * host's value text) and/or bars; NaN means no value.
 * KLine calls setRects, setRange(start, count) and drawContent: bar i is centred at
 * plot.left + 1 + (i - start) * (barWidth + 1) + (barWidth + 1) / 2, as the candles.
 * MinChart calls setBounds and draw: the newest visibleBars points span the width, as the price line.
 */
abstract class Indicator {
	static final int WHITE = 0xFFFFFFFF;
	static final int YELLOW = 0xFFFFFF00;
	static final int PURPLE = 0xFFFF00FF;
	static final int GREEN = 0xFF00FF00;

	protected final BaseControl host;
	private Rect plot = new Rect();
	private Rect axis = new Rect();
	private int start;
	private int count;
	private final Paint paint = new Paint();

	protected double[][] lines = new double[0][];
	protected int[] lineColors = {WHITE, YELLOW, PURPLE, GREEN};
	/** Bars drawn from the zero line; null for none. */
	protected double[] bars;
	/** Colour of each bar; null: up colour for values >= 0, down colour below. */
	protected int[] barColors;
	/** Bars get their own range instead of sharing the axis with the lines. */
	protected boolean barScale;
	/** Fixed axis range (e.g. 0..100); NaN: the range of the visible values. */
	protected double fixedMin = Double.NaN;
	protected double fixedMax = Double.NaN;
	protected DecimalFormat format = new DecimalFormat("0.00");

	/** The host's data, read by load(): prices in price units (not scaled by 10^decimals). */
	protected int n;
	protected double[] open, high, low, close;
	protected long[] volume;
	/** Bar dates (IndexData.Bar.date); zeros for minute data. */
	protected long[] dates;

	Indicator(BaseControl host) {
		this.host = host;
		load(null);
	}

	/**
	 * @param plot   drawing area of the series
	 * @param labels column left of it for the axis values
	 */
	public void setRects(Rect plot, Rect labels) {
		this.plot = plot;
		this.axis = labels;
	}

	/** MinChart's name for setRects. */
	public void setBounds(Rect plot, Rect axis) {
		setRects(plot, axis);
	}

	/** Visible window of KLine: count bars from the absolute index start. */
	public void setRange(int start, int count) {
		this.start = start;
		this.count = count;
	}

	/** MinChart's name for drawContent. */
	public void draw(Canvas canvas) {
		drawContent(canvas);
	}

	public void drawContent(Canvas canvas) {
		int from = first();
		int to = last();
		if (to <= from || plot.height() <= 2) {
			return;
		}
		double[] lineRange = {Double.NaN, Double.NaN};
		double[] barRange = {Double.NaN, Double.NaN};
		for (double[] line : lines) {
			extend(lineRange, line, from, to);
		}
		if (bars != null) {
			extend(barRange, bars, from, to);
			if (!Double.isNaN(barRange[0])) {
				barRange[0] = Math.min(barRange[0], 0);
				barRange[1] = Math.max(barRange[1], 0);
			}
			if (!barScale) {
				extend(lineRange, barRange, 0, 2);
			}
		}
		if (!Double.isNaN(fixedMin)) {
			lineRange[0] = fixedMin;
			lineRange[1] = fixedMax;
		}
		if (Double.isNaN(lineRange[0])) {
			if (Double.isNaN(barRange[0])) {
				return;
			}
			lineRange = barRange;
		}
		widen(lineRange);
		widen(barRange);
		drawAxis(canvas, lineRange[0], lineRange[1]);
		if (bars != null && !Double.isNaN(barRange[0])) {
			double[] r = barScale ? barRange : lineRange;
			drawBars(canvas, from, to, r[0], r[1]);
		}
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		for (int k = 0; k < lines.length; k++) {
			paint.setColor(lineColors[k]);
			float lastX = 0;
			float lastY = 0;
			boolean hasLast = false;
			for (int i = from; i < to; i++) {
				if (Double.isNaN(lines[k][i])) {
					hasLast = false;
					continue;
				}
				float x = x(i);
				float y = y(lines[k][i], lineRange[0], lineRange[1]);
				if (hasLast) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
				hasLast = true;
			}
		}
	}

	/** Axis text of a value; the numbers by default. */
	protected String axisText(double value) {
		return format.format(value);
	}

	/** Getter text of a value, "--" when there is none. */
	protected final String text(double value) {
		return Double.isNaN(value) ? "--" : format.format(value);
	}

	/** Reads open/high/low/close/volume/dates from a KLine or MinChart (minute points: all prices = price). */
	protected final void load(BaseControl src) {
		n = 0;
		IndexData kData = src instanceof KLine ? ((KLine) src).getIndexData() : null;
		QuoteData mData = src instanceof MinChart ? ((MinChart) src).getData() : null;
		if (kData != null && kData.items != null) {
			n = kData.items.length;
		} else if (mData != null) {
			n = mData.pointCount;
		}
		open = new double[n];
		high = new double[n];
		low = new double[n];
		close = new double[n];
		volume = new long[n];
		dates = new long[n];
		if (kData != null) {
			double scale = Math.pow(10, kData.stockInfo.decimals);
			for (int i = 0; i < n; i++) {
				IndexData.Bar bar = kData.items[i];
				open[i] = bar.open / scale;
				high[i] = bar.high / scale;
				low[i] = bar.low / scale;
				close[i] = bar.close / scale;
				volume[i] = bar.volume;
				dates[i] = bar.date;
			}
		} else {
			for (int i = 0; i < n; i++) {
				open[i] = high[i] = low[i] = close[i] = mData.points[i].price;
				volume[i] = mData.points[i].volume;
			}
		}
	}

	/** For each loaded bar, the index of the entry in rowDates with the same date, or -1. */
	protected final int[] rowsByDate(long[] rowDates) {
		HashMap<Long, Integer> rows = new HashMap<>();
		for (int r = 0; rowDates != null && r < rowDates.length; r++) {
			rows.put(rowDates[r], r);
		}
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			Integer r = rows.get(dates[i]);
			out[i] = r == null ? -1 : r;
		}
		return out;
	}

	protected final double[] empty() {
		double[] out = new double[n];
		Arrays.fill(out, Double.NaN);
		return out;
	}

	/** EMA(X,N): Y = (2X + (N-1)Y') / (N+1), starting at the first value. */
	static double[] ema(double[] x, int period) {
		double[] out = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			out[i] = i == 0 ? x[0] : (2 * x[i] + (period - 1) * out[i - 1]) / (period + 1);
		}
		return out;
	}

	/** MA(X,N): mean of the last N values (fewer at the start), NaN values left out. */
	static double[] ma(double[] x, int period) {
		double[] out = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			double sum = 0;
			int cnt = 0;
			for (int j = Math.max(0, i - period + 1); j <= i; j++) {
				if (!Double.isNaN(x[j])) {
					sum += x[j];
					cnt++;
				}
			}
			out[i] = cnt > 0 ? sum / cnt : Double.NaN;
		}
		return out;
	}

	/** HHV(X,N) at i. */
	static double highest(double[] x, int i, int period) {
		double v = x[i];
		for (int j = Math.max(0, i - period + 1); j < i; j++) {
			v = Math.max(v, x[j]);
		}
		return v;
	}

	/** LLV(X,N) at i. */
	static double lowest(double[] x, int i, int period) {
		double v = x[i];
		for (int j = Math.max(0, i - period + 1); j < i; j++) {
			v = Math.min(v, x[j]);
		}
		return v;
	}

	private int first() {
		if (host instanceof MinChart) {
			return Math.max(0, size() - ((MinChart) host).visibleBars);
		}
		return Math.max(0, start);
	}

	private int last() {
		return host instanceof MinChart ? size() : Math.min(size(), start + count);
	}

	private int size() {
		return bars != null ? bars.length : lines.length > 0 ? lines[0].length : 0;
	}

	private float x(int i) {
		if (host instanceof MinChart) {
			return plot.left + 1 + (float) ValueFormatter.scale(i - first(), ((MinChart) host).visibleBars, plot.width() - 2);
		}
		int step = ((KLine) host).getZoomLevel() + 1;
		return plot.left + 1 + (i - start) * step + step / 2;
	}

	private float y(double value, double min, double max) {
		return plot.top + 1 + (float) ValueFormatter.scale(max - value, max - min, plot.height() - 2);
	}

	private static void extend(double[] range, double[] values, int from, int to) {
		for (int i = from; i < to; i++) {
			if (!Double.isNaN(values[i]) && !Double.isInfinite(values[i])) {
				range[0] = Double.isNaN(range[0]) ? values[i] : Math.min(range[0], values[i]);
				range[1] = Double.isNaN(range[1]) ? values[i] : Math.max(range[1], values[i]);
			}
		}
	}

	/** A flat range is opened up so that its values sit in the middle. */
	private static void widen(double[] range) {
		if (range[0] == range[1]) {
			double d = range[0] == 0 ? 1 : Math.abs(range[0]) / 10;
			range[0] -= d;
			range[1] += d;
		}
	}

	private void drawBars(Canvas canvas, int from, int to, double min, double max) {
		paint.setAntiAlias(false);
		float zeroY = y(Math.max(min, Math.min(max, 0)), min, max);
		int barWidth = host instanceof KLine ? ((KLine) host).getZoomLevel() : 1;
		int up = ColorUtil.upColor();
		for (int i = from; i < to; i++) {
			if (Double.isNaN(bars[i])) {
				continue;
			}
			int color = barColors != null ? barColors[i] : bars[i] >= 0 ? up : ColorUtil.downColor();
			paint.setColor(color);
			float x = x(i);
			float y = y(bars[i], min, max);
			if (barWidth <= 2) {
				canvas.drawLine(x, zeroY, x, y, paint);
			} else {
				// As the candles: the body spans barWidth - 1 px, rising (up colour) hollow.
				float left = x - (barWidth + 1) / 2 + 1;
				paint.setStyle(color == up ? Paint.Style.STROKE : Paint.Style.FILL);
				if (y == zeroY) {
					canvas.drawLine(left, y, left + barWidth - 1, y, paint);
				} else {
					canvas.drawRect(left, Math.min(y, zeroY), left + barWidth - 1, Math.max(y, zeroY), paint);
				}
			}
		}
		paint.setStyle(Paint.Style.STROKE);
	}

	/** Highest value at the top, lowest at the bottom and the middle one, right-aligned in the label column. */
	private void drawAxis(Canvas canvas, double min, double max) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(AppConfig.smallTextSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(YELLOW);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float right = axis.right - 1;
		canvas.drawText(axisText(max), right, plot.top + 1 - fm.ascent, paint);
		canvas.drawText(axisText(min), right, plot.bottom - 1 - fm.descent, paint);
		if (plot.height() > 3 * AppConfig.smallTextSize) {
			canvas.drawText(axisText((max + min) / 2), right, plot.top + plot.height() / 2 - (fm.ascent + fm.descent) / 2, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.STROKE);
	}
}
