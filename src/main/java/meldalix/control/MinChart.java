/*
 * Renders an intraday quote as a price line and an average line above a switchable sub-chart. The
 * sub-chart shows volume bars, bid/ask entrust lines, DDX, BBD, per-order fund lines or an
 * indicator object (MACD, KDJ, BIAS, PSY, RSI, WR). setMarketType picks the session and
 * visibleBars, setData derives the price axis, volume ticks and entrust ranges, and setTradeData
 * feeds computeIndicatorRange. drawContent lays out the rectangles, draws grid, tabs and time
 * labels, then calls drawChart, drawLabels and drawCursorLegend in that order. onTouchEvent
 * switches modes from the tab strip and moves the crosshair through updateCursor, whose
 * cursorIndex is shared by both charts, the readouts and the legend.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.AppConfig;
import app.TimeSpan;
import app.baseclass.BaseControl;

import data.QuoteData;

import data.TradeDetail;

import meldalix.control.indicator.BiasIndicator;
import meldalix.control.indicator.KdjIndicator;
import meldalix.control.indicator.MacdIndicator;
import meldalix.control.indicator.PsyIndicator;
import meldalix.control.indicator.RsiIndicator;
import meldalix.control.indicator.WrIndicator;

import qualemex.viewActivity.R;

import util.ColorUtil;
import util.CommonUtil;
import util.ValueFormat;
import util.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Holds the chart's per-draw coordinate caches, the ranges computed in setData and
 * computeIndicatorRange, and the layout rectangles that drawContent fills before anything is
 * drawn.
 */
public class MinChart extends BaseControl {
	private QuoteData stockData; // 分时图数据
	private TradeDetail tradeData; // 成交明细数据

	// 副图指标
	private MacdIndicator macdIndicator;
	private KdjIndicator kdjIndicator;
	private BiasIndicator biasIndicator;
	private PsyIndicator psyIndicator;
	private RsiIndicator rsiIndicator;
	private WrIndicator wrIndicator;

	/**
	 * Set in setMarketType as the morning length divided by visibleBars; it is read only when
	 * session is non-null, to place the session divider line and the midday time label.
	 */
	private float openRatio; // 上午时段占整个横轴的比例
	/**
	 * Stored by setMarketType; values 3, 4, 5 and 7 turn on showHolding, and value 6 draws the
	 * translucent text in drawContent.
	 */
	private byte chartType;
	private boolean addPressed;
	// 各分时点的画线坐标
	private int[][] averageLines, priceLines, volumeLines, holdLines;
	/**
	 * One [top, bottom] pair per point, allocated in drawChart only while showVolumeBars is set;
	 * the sibling line arrays hold [x1, y1, x2, y2] per point and are rebuilt at each drawChart
	 * call with pointCount rows.
	 */
	private int[][] strengthLines;
	/**
	 * Y coordinates per point inside subChartRect: bid and ask tops are measured down from
	 * maxValue, diffTops from the zero line of the entrust scale.
	 */
	private int[] bidTops, askTops, diffTops;// 委买、委卖、委差坐标
	/**
	 * ddxValues[i] is netInflow * 100 / floatShares for trade item i, and ddxCumulative[i] is the
	 * running sum of ddxValues up to i.
	 */
	private float[] ddxValues, ddxCumulative; // ddx指标
	/**
	 * Span both the per-item bars and the cumulative line so both fit the one vertical scale of
	 * the DDX sub-chart.
	 */
	private float ddxMax, ddxMin;// ddx最大最小值
	/**
	 * Min and max across all four series (small, medium, large, superLarge), so the four lines
	 * share one vertical scale.
	 */
	private long tradeMax, tradeMin;// 逐单资金最大最小值
	/**
	 * Range of large + superLarge per trade item, used as the BBD line's vertical scale and its
	 * axis labels.
	 */
	private long bbdMax, bbdMin;// BBD最大最小值

	// 窗口模式
	private final int volumeMode = 0;// 成交量模式
	/**
	 * Mode ids are stored in chartMode and in the tab mode arrays; drawContent, drawChart,
	 * drawLabels and loadIndicatorData branch on them.
	 */
	private final int entrustMode = 1;// 委托模式
	private final int ddxMode = 2; // 主力资金ddx
	private final int bbdMode = 3; // 大中小差分
	private final int bigOrderMode = 4; // 逐单资金
	/**
	 * Not a sub-chart: choosing a tab that maps to this mode fires listener event 2 and leaves
	 * chartMode unchanged.
	 */
	private final int moreMode = 5; // 更多
	private final int macdMode = 6;
	private final int kdjMode = 7;
	private final int biasMode = 8;
	private final int psyMode = 9;
	private final int rsiMode = 10;
	private final int wrMode = 11;

	// 副图当前模式
	private int chartMode = volumeMode;// 默认为成交量柱状图模式
	// 简化标签
	private String[] altTabLabels = new String[] { "成交量", "DDX", "BBD", "MACD",
			">>" };
	// 默认标签
	private String[] mainTabLabels = new String[] { "成交量", "买卖力道", "KDJ", "MACD",
			"RSI" };
	/**
	 * Pairs index for index with tabModesExtra (seven entries each).
	 */
	private String[] indicatorTabLabels = new String[] { "KDJ", "逐单资金", "买卖力道",
			"RSI", "BIAS", "WR", "PSY" };
	/**
	 * Pairs index for index with tabModesShort (four entries each).
	 */
	private String[] orderTabLabels = new String[] { "买卖力道", "BIAS", "WR", "PSY" };
	// 标签对应的模式
	private int[] primaryTabModes = { volumeMode, ddxMode, bbdMode, macdMode,
			moreMode, }, secondaryTabModes = { volumeMode, entrustMode,
			kdjMode, macdMode, rsiMode, moreMode, };
	/**
	 * primaryTabModes follows altTabLabels index for index; secondaryTabModes follows
	 * mainTabLabels and has one more entry (moreMode) than that label list.
	 */
	private int[] tabModesExtra = { kdjMode, bigOrderMode, entrustMode,
			rsiMode, biasMode, wrMode, psyMode };
	private int[] tabModesShort = { entrustMode, biasMode, wrMode, psyMode };
	/**
	 * Chooses both the labels drawn in drawContent and the mode array read in onTouchEvent, so the
	 * tab a user sees and the mode chosen stay aligned.
	 */
	private boolean useAltTabs = false;// 是否用简化标签

	/**
	 * Replaced in setData with one zero per header.decimals, e.g. decimals 3 gives the pattern
	 * "0.000".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * Three-decimal format for the DDX axis and readouts.
	 */
	private DecimalFormat ratioFormat = new DecimalFormat("0.000");
	/**
	 * When set, touches are consumed without effect, the tab strip and its height are dropped, and
	 * drawLabels paints the stock name and code as a translucent watermark.
	 */
	public boolean overlayMode = false;// 分时叠加模式
	/**
	 * After setMarks with a session, each entry is a slot position from 0 to visibleBars; without
	 * a session the given values are stored as they are.
	 */
	private int[] marks; // 标记点
	/**
	 * Turns on the strength bars around the main chart's middle line, whose heights come from
	 * points[].flags.
	 */
	private boolean showVolumeBars = false;// 是否要显示分时量柱

	private Paint textPaint = new Paint();

	/**
	 * When false, drawContent recomputes every layout rectangle from the current view size before
	 * drawing.
	 */
	private boolean layoutDone = false;
	/**
	 * Width of the left axis column, measured from the text "10000.00" at the small text size so
	 * price labels of that width fit.
	 */
	private int axisWidth = 0; // 纵轴宽度

	private Rect priceRect = new Rect(); // 价格区域
	private Rect chartRect = new Rect(); // 分时图区域
	private Rect infoRect = new Rect(); // 分时信息区域
	private Rect axisRect = new Rect(); // 纵轴区域
	private Rect subChartRect = new Rect();// 分时副图区域
	private Rect timeRect = new Rect(); // 时间轴区域
	private Rect tabRect = new Rect(); // 标签区域
	private Rect addRect = new Rect();

	/**
	 * axisSteps price labels run from top to bottom with the middle one at the close; dataSteps
	 * volume ticks run from the largest at index 0 down to zero.
	 */
	private int axisSteps = 5, dataSteps = 3;
	/**
	 * Filled by setData: index 0 is close + axisMax, index axisSteps/2 is the close, the last
	 * index is close − axisMax.
	 */
	private float[] axisValues = new float[axisSteps];
	/**
	 * maxValue is the largest bid or ask volume and minValue the smallest bid − ask difference,
	 * both starting at 0, so the entrust range always includes zero.
	 */
	private long maxValue = 0, minValue = 0, maxHold = 0, minHold = 0;// 分时副图的最大值、最小值
	/**
	 * [max, min] of points[].flags for the strength bars, widened to at least [100, −100].
	 */
	private int[] yRange = new int[2];
	/**
	 * volumeTicks[0] is the full-scale volume that bar heights in drawChart are measured against.
	 */
	private long[] volumeTicks = new long[dataSteps];

	/**
	 * Number of horizontal slots across the chart; every x coordinate divides by it, and
	 * setMarketType replaces it with the session length.
	 */
	public int visibleBars = 242;
	/**
	 * Null when no configured session matches the chart type; then fixed 9:30/13:00/15:00 labels
	 * and a centered divider are used.
	 */
	private TimeSpan session = null; // 交易时间段
	/**
	 * Value 9 makes the session-less time calculation in updateCursor start at 9:15 with a
	 * 135-minute morning.
	 */
	private int marketType = 2;

	/**
	 * Set by updateCursor when a touch lands inside the chart; drawContent draws the legend and
	 * crosshair only while it is true.
	 */
	private boolean hasCursor = false;
	/**
	 * Index into stockData.points chosen by updateCursor and shared by the legend, the drawLabels
	 * readouts and each indicator getter.
	 */
	private int cursorIndex = 239;
	/**
	 * Filled by updateCursor in the order of legendLabels: time, price, average, change, percent,
	 * volume.
	 */
	private String[] cursorLabels = new String[6];
	/**
	 * drawCursorLegend draws label i above cursorLabels[i], so both arrays must keep the same
	 * order and length.
	 */
	private String[] legendLabels = new String[] { "时", "价", "均", "涨", "幅", "量", };

	/**
	 * rowHeight sizes the info row and the time row; extraHeight is the tab strip height, set from
	 * the tab bitmap and zeroed in full screen and overlay mode.
	 */
	private int rowHeight = AppConfig.smallTextSize + 4, extraHeight = 0,
			tabPadding = 2;
	/**
	 * Rescaled in drawContent to one tab's width, and onTouchEvent divides touch x by its width to
	 * find the tab index.
	 */
	private Bitmap tabBitmap = null;

	/**
	 * Reserves a 30-pixel title bar at the top, hides the tab strip and draws a frame and the
	 * title.
	 */
	public boolean fullScreen = false;
	/**
	 * Vertical shift of the chart and legend, 30 in full screen and 0 otherwise.
	 */
	private int topOffset = 0;
	public String title = ""; // 全屏时顶部显示的标题

	/**
	 * Adds an open-interest line over the volume sub-chart and the 持仓量 readout; when false,
	 * holdLines is not allocated.
	 */
	private boolean showHolding = false;// 是否有持仓量
	/**
	 * drawContent places addRect from this flag; a hidden button gets an empty rectangle, so
	 * touches never hit it.
	 */
	private boolean addHidden = true;// 是否隐藏添加按钮

	private int touchSlop;
	/**
	 * Position of the last ACTION_DOWN; a move of more than 30 pixels on either axis sets
	 * scrolling, which stops an ACTION_UP from counting as a tap on a mark.
	 */
	private float touchStartX, touchStartY;
	private boolean scrolling = false;
	/**
	 * Tab index recorded at ACTION_DOWN; the mode changes only if ACTION_UP lands on the same
	 * index, and it resets to −1 afterwards.
	 */
	private int pressedTab = -1;

	/**
	 * Minutes since midnight, e.g. 9 × 60 + 30 = 570; setMarks replaces all four from the
	 * session's HHMM bounds.
	 */
	private int openMinute = 570; // 09:30开盘
	private int midMinute = 690; // 11:30 上午收盘
	private int lunchStart = 780; // 13:00 下午开盘
	private int closeMinute = 900; // 15:00 收盘

	// 添加按钮图标
	private static Bitmap addIcon;

	/**
	 * Sets up two paints: textPaint at the small size for axis labels and the legend, and the
	 * inherited paint at the medium size for tabs and marks.
	 */
	public MinChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.textPaint.setTextSize(AppConfig.smallTextSize);
		this.textPaint.setAntiAlias(true);
		this.paint.setTextSize(AppConfig.mediumTextSize);
		this.paint.setAntiAlias(true);
		this.layoutDone = false;
		this.axisWidth = (int) this.textPaint.measureText("10000.00");
		this.fullScreen = false;
		this.topOffset = 0;
		this.hasCursor = false;
		this.overlayMode = false;

		// If the tab bitmap cannot be decoded, the exception is caught and extraHeight keeps 0, so
		// the tab strip gets no height.
		try {
			this.tabBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_kline_index);
			this.extraHeight = this.tabBitmap.getHeight() + this.tabPadding * 2;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// addIcon is static, so it is decoded once and shared by every chart instance.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (addIcon == null) {
			addIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.min_add_icon);
		}
	}

	/**
	 * Turns an HHMM integer into "H:MM" with the minutes zero-padded and the hour not padded, e.g.
	 * 930 gives "9:30" and 1305 gives "13:05".
	 */
	private static String formatTime(int minute) {
		int h = minute / 100, m = minute % 100;
		return (m < 10) ? (new StringBuilder(String.valueOf(h))).append(":0")
				.append(m).toString() : (new StringBuilder(String.valueOf(h)))
				.append(":").append(m).toString();
	}

	/**
	 * 根据十字星X坐标，计算十字星在点在数据数组中的下标
	 * 
	 * @return true需要重画；false无数据
	 */
	private boolean updateCursor(float x) {
		// Without data there is nothing to point at, so false tells the caller not to redraw.
		if (stockData == null) {
			return false;
		}
		// A touch over the left axis column removes the crosshair but returns true so the view
		// redraws without it.
		if (x < this.chartRect.left) {
			hasCursor = false;
			return true;
		}
		// Only the last visibleBars points are on screen, e.g. 300 points with visibleBars 242
		// start at index 58, which sits at the left edge.
		int end = stockData.pointCount;
		int start = (end > visibleBars) ? (end - visibleBars) : 0;
		int width = this.chartRect.width() - 2;
		int left = this.chartRect.left;
		// Defaults to the last point, so a touch to the right of the last plotted x still selects
		// it.
		this.cursorIndex = end - 1;
		// Picks the first visible point whose x, computed the same way as in drawChart, is at or
		// right of the touch.
		for (int i = start; i < end; i++) {
			if ((int) ValueFormatter.scale(i - start, visibleBars, width) + left >= x) {
				this.cursorIndex = i;
				break;
			}
		}
		this.hasCursor = true;
		int position = this.cursorIndex;
		try {
			String[] labels = this.cursorLabels;
			int startTime, timeOffset;
			// With a session, positions 0 through morningLength belong to the morning, which
			// includes both its first and last minute; the afternoon then starts at position
			// morningLength + 1.
			if (this.session != null) {
				int morningLength = CommonUtil.minutesBetween(
						this.session.morningStart, this.session.morningEnd);
				if (position <= morningLength) {
					startTime = this.session.morningStart;
					timeOffset = position;
				} else {
					startTime = this.session.afternoonStart;
					// E.g. a 120-minute morning puts position 121 at offset 0, the afternoon's
					// opening minute.
					timeOffset = position - morningLength - 1;
				}
			} else {
				// 时间按时分格式(HHMM)计算
				int morningLength = 120;
				// With no session, times are built from fixed HHMM starts: 9:30 with a 120-minute
				// morning, or 9:15 with 135 minutes for market type 9, and 13:00 for the
				// afternoon.
				if (this.marketType == 9) {
					startTime = 915;
					morningLength = 135;
				} else {
					startTime = 930;
				}
				if (position <= morningLength) {
					timeOffset = position;
				} else {
					startTime = 1300;
					timeOffset = position - morningLength - 1;
				}
			}
			// Hours and minutes are added separately in HHMM form, e.g. start 930 with offset 45
			// gives h 9 and m 75, which the carry below turns into 10:15.
			int h = startTime / 100 + timeOffset / 60, m = startTime % 100
					+ timeOffset % 60;
			// One carry is enough because startTime % 100 and timeOffset % 60 are each at most 59,
			// so m stays under 120.
			if (m >= 60) {
				h++;
				m -= 60;
			}
			labels[0] = (m < 10) ? (new StringBuilder(String.valueOf(h)))
					.append(":0").append(m).toString() : (new StringBuilder(
					String.valueOf(h))).append(":").append(m).toString();
			// points[].change is the value plotted as the yellow average line and is shown under
			// the 均 label.
			String price = this.priceFormat
					.format(this.stockData.points[position].price);
			this.cursorLabels[1] = price;
			labels[2] = price = this.priceFormat
					.format(this.stockData.points[position].change);
			// Change against the reference rate, or 0 while the point has no price.
			labels[3] = price = this.priceFormat
					.format((this.stockData.points[position].price > 0) ? (this.stockData.points[position].price - this.stockData.rate)
							: 0);
			float new_ = this.stockData.points[position].price, old = this.stockData.rate;
			final DecimalFormat twoDecimalPointPercentFormat = new DecimalFormat(
					"0.00");
			// A zero price gives "0.00%" and a zero rate gives "100%"; otherwise the sign is
			// written explicitly, e.g. price 10.5 with rate 10 gives "+5.00%".
			price = (new_ == 0) ? "0.00%"
					: ((old == 0) ? "100%"
							: (new_ > old) ? ("+" + twoDecimalPointPercentFormat
									.format((new_ - old) / old * 100) + "%")
									: ((new_ < old) ? ("-" + twoDecimalPointPercentFormat
											.format((old - new_) / old * 100) + "%")
											: "0%"));
			labels[4] = price;
			labels[5] = price = ValueFormatter
					.formatVolume(this.stockData.points[position].volume);
		} catch (Exception e) {
		}
		// Any failure while formatting leaves the later labels with their earlier text, and the
		// method still reports a redraw.
		return true;
	}

	/**
	 * 计算分时副图指标的最大最小值
	 */
	private void computeIndicatorRange() {
		// Nothing is computed when there is no trade data or when both count and total are
		// non-positive, so the earlier ranges stay in place.
		if ((this.tradeData == null)
				|| ((this.tradeData.count <= 0) && (this.tradeData.total <= 0))) {
			return;
		}
		final int count = this.tradeData.count;
		// Only the branch for the current chartMode runs, so switching to DDX or BBD later needs
		// another call, which onTouchEvent makes.
		if (this.chartMode == ddxMode) {
			this.ddxValues = new float[count];
			this.ddxCumulative = new float[count];
			for (int i = 0; i < count; i++) {
				// E.g. netInflow 5000 with floatShares 1,000,000 gives 0.5.
				this.ddxValues[i] = this.tradeData.items[i].netInflow * 100.0F
						/ this.tradeData.floatShares;
				// The first item seeds both the running sum and the min/max; later items widen the
				// range with both the single value and the running sum.
				if (i == 0) {
					this.ddxCumulative[i] = this.ddxValues[i];
					this.ddxMax = this.ddxValues[i];
					this.ddxMin = this.ddxValues[i];
				} else {
					this.ddxCumulative[i] = this.ddxCumulative[i - 1]
							+ this.ddxValues[i];
					if (this.ddxMax < this.ddxValues[i]) {
						this.ddxMax = this.ddxValues[i];
					}
					if (this.ddxMin > this.ddxValues[i]) {
						this.ddxMin = this.ddxValues[i];
					}
					this.ddxMax = Math.max(this.ddxMax, this.ddxCumulative[i]);
					this.ddxMin = Math.min(this.ddxMin, this.ddxCumulative[i]);
				}
			}
		} else if (this.chartMode == bbdMode) {
			// BBD is large + superLarge per item, and items[0] seeds the range.
			this.bbdMax = this.tradeData.items[0].large + this.tradeData.items[0].superLarge;
			this.bbdMin = this.bbdMax;
			for (int i = 1; i < count; i++) {
				long value = this.tradeData.items[i].large + this.tradeData.items[i].superLarge;
				this.bbdMax = Math.max(this.bbdMax, value);
				this.bbdMin = Math.min(this.bbdMin, value);
			}
		} else {
			// This branch serves bigOrderMode and every mode other than DDX and BBD; setTradeData
			// calls it whatever the mode is.
			this.tradeMax = this.tradeData.items[0].large;
			this.tradeMin = this.tradeMax;
			for (int i = 0; i < count; i++) {
				if (this.tradeMax < this.tradeData.items[i].large) {
					this.tradeMax = this.tradeData.items[i].large;
				}
				if (this.tradeMin > this.tradeData.items[i].large) {
					this.tradeMin = this.tradeData.items[i].large;
				}
				if (this.tradeMax < this.tradeData.items[i].superLarge) {
					this.tradeMax = this.tradeData.items[i].superLarge;
				}
				if (this.tradeMin > this.tradeData.items[i].superLarge) {
					this.tradeMin = this.tradeData.items[i].superLarge;
				}
				if (this.tradeMax < this.tradeData.items[i].small) {
					this.tradeMax = this.tradeData.items[i].small;
				}
				if (this.tradeMin > this.tradeData.items[i].small) {
					this.tradeMin = this.tradeData.items[i].small;
				}
				if (this.tradeMax < this.tradeData.items[i].medium) {
					this.tradeMax = this.tradeData.items[i].medium;
				}
				if (this.tradeMin > this.tradeData.items[i].medium) {
					this.tradeMin = this.tradeData.items[i].medium;
				}
			}
		}
	}

	/*
	 * 计算分时点坐标，画分时线和副图
	 */
	private synchronized void drawChart(Canvas canvas) {
		// No points means no coordinates, so nothing is drawn in either chart by this method.
		if (this.stockData == null || this.stockData.pointCount == 0) {
			return;
		}
		final int count = this.stockData.pointCount;
		// axisValues[0] is the top label and the last entry the bottom one, so a value's y is its
		// distance below priceTop scaled over this range.
		float priceRange = this.axisValues[0] - this.axisValues[this.axisSteps - 1];
		float priceTop = this.axisValues[0];
		// With the default yRange this is 100 − (−100) = 200.
		int strengthRange = this.yRange[0] - this.yRange[1];
		// Rows below start are never filled or drawn, because both the coordinate loop and the
		// drawing loop begin at start.
		int start = (count > this.visibleBars) ? (count - this.visibleBars) : 0;
		int chartHeight = this.chartRect.height() - 2;
		int chartWidth = this.chartRect.width() - 2;
		int left = this.chartRect.left + 1;
		int top = this.chartRect.top + 1;
		this.averageLines = new int[count][4];
		this.priceLines = new int[count][4];
		this.volumeLines = new int[count][4];
		this.diffTops = new int[count];
		this.bidTops = new int[count];
		this.askTops = new int[count];
		// strengthLines and holdLines exist only while their flags are set, and every read of them
		// checks the same flag first.
		if (this.showVolumeBars) {
			this.strengthLines = new int[count][2];
		}
		if (this.showHolding) {
			this.holdLines = new int[count][4];
		}
		// Pixels per unit of entrust volume over maxValue − minValue; e.g. maxValue 800, minValue
		// −200 and a 100-pixel sub-chart give 0.1.
		float entrustRange = Math.abs(this.maxValue - this.minValue);
		double entrustScale = (double) this.subChartRect.height() / entrustRange;
		// Since minValue ≤ 0 ≤ maxValue, this is maxValue × scale, e.g. (1000 − 200) × 0.1 = 80,
		// so zero sits 80 pixels below the top.
		float zeroOffset = (float) ((entrustRange - Math.abs(this.minValue)) * entrustScale);
		int subTop = this.subChartRect.top;
		int zeroY = subTop + (int) zeroOffset;
		// The hold line uses the middle three quarters of the sub-chart, e.g. a height of 80 gives
		// a 10-pixel top margin and 60 pixels of range.
		int holdTop = subTop + this.subChartRect.height() / 8;
		int holdHeight = this.subChartRect.height() * 3 / 4;
		long holdRange = this.maxHold - this.minHold;
		// Row i holds the segment from point i to point i + 1; the final point gets its own row
		// after the loop because no point follows it.
		if (count != 1) {
			for (int i = start; i < count - 1; i++) {
				// Both ends come from ValueFormatter.scale over visibleBars slots across
				// chartWidth, the same mapping updateCursor and drawCursorLegend use.
				int x1 = left + (int) ValueFormatter.scale(i - start, this.visibleBars, chartWidth);
				int x2 = left + (int) ValueFormatter.scale(i + 1 - start, this.visibleBars, chartWidth);
				// Average segments are stored only when both ends have a non-zero average, and the
				// drawing loop checks the same condition, so zero rows are never drawn.
				if (this.stockData.points[i].change != 0 && this.stockData.points[i + 1].change != 0) {
					int avgY1 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[i].change, priceRange, chartHeight);
					int avgY2 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[i + 1].change, priceRange, chartHeight);
					this.averageLines[i][0] = x1;
					this.averageLines[i][1] = avgY1;
					this.averageLines[i][2] = x2;
					this.averageLines[i][3] = avgY2;
				}
				int priceY1 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[i].price, priceRange, chartHeight);
				int priceY2 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[i + 1].price, priceRange, chartHeight);
				this.priceLines[i][0] = x1;
				this.priceLines[i][1] = priceY1;
				this.priceLines[i][2] = x2;
				this.priceLines[i][3] = priceY2;
				if (this.showHolding) {
					int holdY1 = holdTop + (int) ValueFormatter.scale(this.maxHold - this.stockData.points[i].openInterest, holdRange, holdHeight);
					int holdY2 = holdTop + (int) ValueFormatter.scale(this.maxHold - this.stockData.points[i + 1].openInterest, holdRange, holdHeight);
					this.holdLines[i][0] = x1;
					this.holdLines[i][1] = holdY1;
					this.holdLines[i][2] = x2;
					this.holdLines[i][3] = holdY2;
				}
				// Bars grow up from the sub-chart bottom and are scaled against volumeTicks[0],
				// the full-scale tick from setData.
				int volumeY = this.subChartRect.bottom - 1
						- (int) ValueFormatter.scale(this.stockData.points[i].volume, this.volumeTicks[0], this.subChartRect.height() - 2);
				this.volumeLines[i][0] = x1;
				this.volumeLines[i][1] = volumeY;
				this.volumeLines[i][2] = x1;
				this.volumeLines[i][3] = this.subChartRect.bottom - 1;
				// Bid and ask tops are measured down from maxValue, so the largest volume touches
				// the sub-chart top.
				this.bidTops[i] = (int) ((this.maxValue - this.stockData.points[i].bidVolume) * entrustScale) + subTop;
				this.askTops[i] = (int) ((this.maxValue - this.stockData.points[i].askVolume) * entrustScale) + subTop;
				// A positive bid − ask difference moves the bar top above zeroY, a negative one
				// below it.
				int diffHeight = (int) ((this.stockData.points[i].bidVolume - this.stockData.points[i].askVolume) * entrustScale);
				this.diffTops[i] = zeroY - diffHeight;
				if (this.showVolumeBars) {
					// Bar height is flags scaled over strengthRange into at most a quarter of the
					// chart height, measured up from the line just above the chart's middle.
					int barHeight = (int) ValueFormatter.scale(this.stockData.points[i].flags, strengthRange, chartHeight / 4);
					this.strengthLines[i][0] = this.chartRect.height() / 2 + top - 1 - barHeight;
					this.strengthLines[i][1] = this.chartRect.height() / 2 + top - 1;
				}
			}
			// 最后一个点
			int last = count - 1;
			// The last row repeats the segment from the second-to-last point so it has
			// coordinates, and its volume bar uses x2, the last point's own x.
			int x1 = left + (int) ValueFormatter.scale(last - 1 - start, this.visibleBars, chartWidth);
			int x2 = left + (int) ValueFormatter.scale(last - start, this.visibleBars, chartWidth);
			if (this.stockData.points[last - 1].change != 0 && this.stockData.points[last].change != 0) {
				int avgY1 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[last - 1].change, priceRange, chartHeight);
				int avgY2 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[last].change, priceRange, chartHeight);
				this.averageLines[last][0] = x1;
				this.averageLines[last][1] = avgY1;
				this.averageLines[last][2] = x2;
				this.averageLines[last][3] = avgY2;
			}
			int priceY1 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[last - 1].price, priceRange, chartHeight);
			int priceY2 = top + (int) ValueFormatter.scale(priceTop - this.stockData.points[last].price, priceRange, chartHeight);
			this.priceLines[last][0] = x1;
			this.priceLines[last][1] = priceY1;
			this.priceLines[last][2] = x2;
			this.priceLines[last][3] = priceY2;
			if (this.showHolding) {
				int holdY1 = holdTop + (int) ValueFormatter.scale(this.maxHold - this.stockData.points[last - 1].openInterest, holdRange, holdHeight);
				int holdY2 = holdTop + (int) ValueFormatter.scale(this.maxHold - this.stockData.points[last].openInterest, holdRange, holdHeight);
				this.holdLines[last][0] = x1;
				this.holdLines[last][1] = holdY1;
				this.holdLines[last][2] = x2;
				this.holdLines[last][3] = holdY2;
			}
			int volumeY = this.subChartRect.bottom - 1
					- (int) ValueFormatter.scale(this.stockData.points[last].volume, this.volumeTicks[0], this.subChartRect.height() - 2);
			this.volumeLines[last][0] = x2;
			this.volumeLines[last][1] = volumeY;
			this.volumeLines[last][2] = x2;
			this.volumeLines[last][3] = this.subChartRect.bottom - 1;
			this.bidTops[last] = (int) ((this.maxValue - this.stockData.points[last].bidVolume) * entrustScale) + subTop;
			this.askTops[last] = (int) ((this.maxValue - this.stockData.points[last].askVolume) * entrustScale) + subTop;
			this.diffTops[last] = zeroY - (int) ((this.stockData.points[last].bidVolume - this.stockData.points[last].askVolume) * entrustScale);
			if (this.showVolumeBars) {
				int barHeight = (int) ValueFormatter.scale(this.stockData.points[last].flags, strengthRange, chartHeight / 4);
				this.strengthLines[last][0] = this.chartRect.height() / 2 + top - 1 - barHeight;
				this.strengthLines[last][1] = this.chartRect.height() / 2 + top - 1;
			}
		} else {
			// 只有一个点时画一小段横线
			int x2 = left + 1;
			if (this.stockData.points[0].change != 0) {
				int avgY = (int) ValueFormatter.scale(priceTop - this.stockData.points[0].change, priceRange, chartHeight) + top;
				this.averageLines[0][0] = left;
				this.averageLines[0][1] = avgY;
				this.averageLines[0][2] = x2;
				this.averageLines[0][3] = avgY;
			}
			int priceY = (int) ValueFormatter.scale(priceTop - this.stockData.points[0].price, priceRange, chartHeight) + top;
			this.priceLines[0][0] = left;
			this.priceLines[0][1] = priceY;
			this.priceLines[0][2] = x2;
			this.priceLines[0][3] = priceY;
			int volumeY = this.subChartRect.bottom - 1
					- (int) ValueFormatter.scale(this.stockData.points[0].volume, this.volumeTicks[0], this.subChartRect.height() - 2);
			this.volumeLines[0][0] = left;
			this.volumeLines[0][1] = volumeY;
			this.volumeLines[0][2] = left;
			this.volumeLines[0][3] = this.subChartRect.bottom - 1;
			if (this.showHolding) {
				int holdY = (int) ValueFormatter.scale(this.maxHold - this.stockData.points[0].openInterest, holdRange, holdHeight) + holdTop;
				this.holdLines[0][0] = left;
				this.holdLines[0][1] = holdY;
				this.holdLines[0][2] = x2;
				this.holdLines[0][3] = holdY;
			}
			this.bidTops[0] = (int) ((this.maxValue - this.stockData.points[0].bidVolume) * entrustScale) + subTop;
			this.askTops[0] = (int) ((this.maxValue - this.stockData.points[0].askVolume) * entrustScale) + subTop;
			this.diffTops[0] = zeroY - (int) ((this.stockData.points[0].bidVolume - this.stockData.points[0].askVolume) * entrustScale);
			if (this.showVolumeBars) {
				int barHeight = (int) ValueFormatter.scale(this.stockData.points[0].flags, strengthRange, chartHeight / 4);
				this.strengthLines[0][0] = this.chartRect.height() / 2 + top - 1 - barHeight;
				this.strengthLines[0][1] = this.chartRect.height() / 2 + top - 1;
			}
		}

		// 画分时线、均价线和副图
		this.paint.setAntiAlias(false);
		this.paint.setStyle(Style.STROKE);
		// Strength bars whose top reaches this middle line or above it are red, those below it
		// green.
		int midY = this.chartRect.top + this.chartRect.height() / 2 - 1;
		float textY = this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1;
		for (int i = start; i < count; i++) {
			if (this.showVolumeBars) {
				if (this.strengthLines[i][0] <= midY) {
					this.paint.setColor(0xffff0000);
				}
				if (this.strengthLines[i][0] > midY) {
					this.paint.setColor(0xff00ff00);
				}
				canvas.drawLine(this.priceLines[i][0], this.strengthLines[i][0],
						this.priceLines[i][0], this.strengthLines[i][1], this.paint);
			}
			this.paint.setColor(0xffffff00);
			// The last point has no following point, so no average segment is drawn from it.
			if (this.stockData.points[i].change != 0 && i != count - 1
					&& this.stockData.points[i + 1].change != 0) {
				canvas.drawLine(this.averageLines[i][0], this.averageLines[i][1],
						this.averageLines[i][2], this.averageLines[i][3], this.paint);
			}
			this.paint.setColor(0xffffffff);
			try {
				canvas.drawLine(this.priceLines[i][0], this.priceLines[i][1],
						this.priceLines[i][2], this.priceLines[i][3], this.paint);
				// The hold line shares the volume sub-chart and is drawn only in that mode.
				if (this.showHolding && this.chartMode == volumeMode) {
					canvas.drawLine(this.holdLines[i][0], this.holdLines[i][1],
							this.holdLines[i][2], this.holdLines[i][3], this.paint);
				}
			} catch (Exception e) {
			}
			if (this.chartMode == volumeMode) {
				try {
					this.paint.setColor(0xffffff00);
					float change;
					// Bar color compares with the previous point, or with the reference rate for
					// point 0: red for up, green for down, grey for unchanged.
					if (i == 0) {
						change = this.stockData.points[0].price - this.stockData.rate;
					} else {
						change = this.stockData.points[i].price - this.stockData.points[i - 1].price;
					}
					if (change > 0) {
						this.paint.setColor(0xffff0000);
					} else if (change < 0) {
						this.paint.setColor(0xff00ff00);
					} else {
						this.paint.setColor(0xff888888);
					}
					canvas.drawLine(this.volumeLines[i][0], this.volumeLines[i][1],
							this.volumeLines[i][2], this.volumeLines[i][3], this.paint);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (this.chartMode == entrustMode) {
				try {
					// The difference bar runs from zeroY, red when bids exceed asks and green when
					// asks exceed bids; an equal pair draws no bar.
					long diff = this.stockData.points[i].bidVolume - this.stockData.points[i].askVolume;
					if (diff > 0) {
						this.paint.setColor(0xffff0000);
						canvas.drawLine(this.priceLines[i][0], this.diffTops[i], this.priceLines[i][0], zeroY, this.paint);
					} else if (diff < 0) {
						this.paint.setColor(0xff00ff00);
						canvas.drawLine(this.priceLines[i][0], this.diffTops[i], this.priceLines[i][0], zeroY, this.paint);
					}
					// White bid and yellow ask lines join each point to the next at the x
					// positions of priceLines.
					if (i != count - 1) {
						this.paint.setColor(0xffffffff);
						canvas.drawLine(this.priceLines[i][0], this.bidTops[i], this.priceLines[i][2], this.bidTops[i + 1], this.paint);
						this.paint.setColor(0xffffff00);
						canvas.drawLine(this.priceLines[i][0], this.askTops[i], this.priceLines[i][2], this.askTops[i + 1], this.paint);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (this.chartMode == ddxMode) {
			// DDX items are laid out from slot 0 across the sub-chart width and do not use the
			// start offset of the quote points.
			float height = this.subChartRect.height() - 2;
			float baseX = this.subChartRect.left + 1;
			float baseY = this.subChartRect.top;
			int width = this.subChartRect.width();
			// The range is |ddxMax| + |ddxMin|, and the zero line sits range − |ddxMin| from the
			// top before scaling.
			float ddxRange = Math.abs(this.ddxMax) + Math.abs(this.ddxMin);
			float zeroLineY = baseY + (int) ValueFormatter.scale(ddxRange - Math.abs(this.ddxMin), ddxRange, height);
			this.paint.setAntiAlias(false);
			this.paint.setStyle(Style.STROKE);
			this.paint.setColor(0xffffffff);
			drawDashedLine(canvas, this.paint, (int) baseX + 1, (int) zeroLineY,
					(int) (this.subChartRect.right - 2 - baseX));
			if (this.ddxValues != null) {
				for (int i = 0; i < this.ddxValues.length; i++) {
					try {
						// Each item draws its cumulative segment in yellow toward the next item,
						// then a one-pixel bar for its own value.
						float x1 = baseX + (int) ValueFormatter.scale(i, this.visibleBars, width);
						float x2 = baseX + (int) ValueFormatter.scale(i + 1, this.visibleBars, width);
						if (i != this.ddxValues.length - 1) {
							float y1 = baseY + (int) ValueFormatter.scale(this.ddxMax - this.ddxCumulative[i], ddxRange, height);
							float y2 = baseY + (int) ValueFormatter.scale(this.ddxMax - this.ddxCumulative[i + 1], ddxRange, height);
							this.paint.setColor(0xffffff00);
							canvas.drawLine(x1, y1, x2, y2, this.paint);
						}
						float value = this.ddxValues[i];
						this.paint.setStyle(Style.FILL);
						if (value > 0) {
							float barTop = (int) ValueFormatter.scale(ddxRange - (value + Math.abs(this.ddxMin)), ddxRange, height) + baseY;
							// A bar that would round to zero height is forced to 2 pixels so small
							// values stay visible.
							float y = (zeroLineY - barTop == 0) ? zeroLineY - 2 : barTop;
							this.paint.setColor(0xffff0000);
							canvas.drawRect(x1, y, x1 + 1, zeroLineY, this.paint);
						} else {
							// Non-positive values draw a cyan bar from the zero line downward,
							// with the same 2-pixel minimum.
							float barBottom = (int) ValueFormatter.scale(ddxRange - (Math.abs(this.ddxMin) - Math.abs(value)), ddxRange, height) + baseY;
							this.paint.setColor(0xff00ffff);
							canvas.drawRect(x1, zeroLineY, x1 + 1,
									(zeroLineY - barBottom == 0) ? zeroLineY + 2 : barBottom, this.paint);
						}
						this.paint.setStyle(Style.STROKE);
					} catch (Exception e) {
					}
				}
			}
		} else if (this.chartMode == bigOrderMode) {
			float baseX = this.subChartRect.left + 1;
			int width = this.subChartRect.width();
			this.paint.setAntiAlias(false);
			this.paint.setStyle(Style.STROKE);
			if (this.tradeData != null && this.tradeData.items != null) {
				int tradeCount = this.tradeData.count;
				float height = this.subChartRect.height() - 2;
				// Per-order lines map tradeMax to the top, e.g. tradeMax 500, tradeMin −300 and
				// height 80 give 0.1 pixels per unit, putting 0 at 50 pixels down.
				long range = Math.abs(this.tradeMax) + Math.abs(this.tradeMin);
				int baseY = this.subChartRect.top;
				double scaleY = (double) height / range;
				for (int i = 0; i < tradeCount - 1; i++) {
					try {
						float x1 = baseX + (int) ValueFormatter.scale(i, this.visibleBars, width);
						float x2 = baseX + (int) ValueFormatter.scale(i + 1, this.visibleBars, width);
						// Series colors are green for small, yellow for medium, red for large and
						// white for superLarge, matching the readout colors in drawLabels.
						float smallY1 = (float) (baseY + (this.tradeMax - this.tradeData.items[i].small) * scaleY);
						float smallY2 = (float) (baseY + (this.tradeMax - this.tradeData.items[i + 1].small) * scaleY);
						this.paint.setColor(0xff00ff00);
						canvas.drawLine(x1, smallY1, x2, smallY2, this.paint);
						float mediumY1 = (float) (baseY + (this.tradeMax - this.tradeData.items[i].medium) * scaleY);
						float mediumY2 = (float) (baseY + (this.tradeMax - this.tradeData.items[i + 1].medium) * scaleY);
						this.paint.setColor(0xffffff00);
						canvas.drawLine(x1, mediumY1, x2, mediumY2, this.paint);
						float largeY1 = (float) (baseY + (this.tradeMax - this.tradeData.items[i].large) * scaleY);
						float largeY2 = (float) (baseY + (this.tradeMax - this.tradeData.items[i + 1].large) * scaleY);
						this.paint.setColor(0xffff0000);
						canvas.drawLine(x1, largeY1, x2, largeY2, this.paint);
						float superY1 = (float) (baseY + (this.tradeMax - this.tradeData.items[i].superLarge) * scaleY);
						float superY2 = (float) (baseY + (this.tradeMax - this.tradeData.items[i + 1].superLarge) * scaleY);
						this.paint.setColor(0xffffffff);
						canvas.drawLine(x1, superY1, x2, superY2, this.paint);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (this.chartMode == bbdMode) {
			float baseX = this.subChartRect.left + 1;
			int width = this.subChartRect.width();
			this.paint.setAntiAlias(false);
			this.paint.setStyle(Style.STROKE);
			if (this.tradeData != null && this.tradeData.items != null) {
				int tradeCount = this.tradeData.count;
				float height = this.subChartRect.height() - 2;
				// y is (bbdMax − value) × height / (bbdMax − bbdMin), so bbdMax sits at the top
				// and bbdMin at the bottom.
				long range = Math.abs(this.bbdMax - this.bbdMin);
				int baseY = this.subChartRect.top;
				double scaleY = (double) height / range;
				for (int i = 0; i < tradeCount - 1; i++) {
					try {
						float x1 = baseX + (int) ValueFormatter.scale(i, this.visibleBars, width);
						float x2 = baseX + (int) ValueFormatter.scale(i + 1, this.visibleBars, width);
						long value1 = this.tradeData.items[i].large + this.tradeData.items[i].superLarge;
						float y1 = (float) ((this.bbdMax - value1) * scaleY + baseY);
						long value2 = this.tradeData.items[i + 1].large + this.tradeData.items[i + 1].superLarge;
						float y2 = (float) ((this.bbdMax - value2) * scaleY + baseY);
						this.paint.setColor(0xffffffff);
						canvas.drawLine(x1, y1, x2, y2, this.paint);
					} catch (Exception e) {
					}
				}
			}
		} else if (this.chartMode == macdMode) {
			// MACD is recalculated at each draw; the other indicators draw what loadIndicatorData
			// last calculated.
			if (this.macdIndicator == null) {
				this.macdIndicator = new MacdIndicator(this);
				this.macdIndicator.setBounds(this.subChartRect, this.axisRect);
			}
			this.macdIndicator.calculate(this);
			this.macdIndicator.draw(canvas);
			try {
				this.textPaint.setTextAlign(Align.LEFT);
				this.textPaint.setColor(0xffffffff);
				canvas.drawText("DIF:" + this.macdIndicator.getDif(this.cursorIndex),
						this.infoRect.left + 1, textY, this.textPaint);
				// Each readout segment starts at the measured width of all earlier text, so the
				// colored pieces sit end to end on one line.
				String text = "DIF:" + this.macdIndicator.getDif(this.cursorIndex);
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(" DEA:" + this.macdIndicator.getDea(this.cursorIndex),
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
				text = text + " DEA:" + this.macdIndicator.getDea(this.cursorIndex);
				this.textPaint.setColor(0xffff00ff);
				canvas.drawText(" MACD:" + this.macdIndicator.getMacd(this.cursorIndex),
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
			} catch (Exception e) {
			}
		} else if (this.chartMode == kdjMode) {
			if (this.kdjIndicator == null) {
				this.kdjIndicator = new KdjIndicator(this);
			}
			// Bounds are set at each draw, so a changed subChartRect reaches the indicator before
			// it paints.
			this.kdjIndicator.setBounds(this.subChartRect, this.axisRect);
			this.kdjIndicator.draw(canvas);
			try {
				this.textPaint.setTextAlign(Align.LEFT);
				this.textPaint.setColor(0xffffffff);
				canvas.drawText("K:" + this.kdjIndicator.getK(this.cursorIndex),
						this.infoRect.left + 1, textY, this.textPaint);
				String text = "K:" + this.kdjIndicator.getK(this.cursorIndex);
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(" D:" + this.kdjIndicator.getD(this.cursorIndex),
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
				text = text + " D:" + this.kdjIndicator.getD(this.cursorIndex);
				this.textPaint.setColor(0xffff00ff);
				canvas.drawText(" J:" + this.kdjIndicator.getJ(this.cursorIndex),
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
			} catch (Exception e) {
			}
		} else if (this.chartMode == biasMode) {
			if (this.biasIndicator == null) {
				this.biasIndicator = new BiasIndicator(this);
			}
			this.biasIndicator.setBounds(this.subChartRect, this.axisRect);
			this.biasIndicator.draw(canvas);
			try {
				this.textPaint.setTextAlign(Align.LEFT);
				this.textPaint.setColor(0xfffffffe);
				canvas.drawText("BIAS1:" + this.biasIndicator.getBias1(this.cursorIndex),
						this.infoRect.left + 1, textY, this.textPaint);
				String text = "BIAS1:" + this.biasIndicator.getBias1(this.cursorIndex);
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(" BIAS2:" + this.biasIndicator.getBias2(this.cursorIndex),
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
				text = text + " BIAS2:" + this.biasIndicator.getBias2(this.cursorIndex);
				this.textPaint.setColor(0xffff00ff);
				canvas.drawText(" BIAS3:" + this.biasIndicator.getBias3(this.cursorIndex),
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
			} catch (Exception e) {
			}
		} else if (this.chartMode == psyMode) {
			if (this.psyIndicator == null) {
				this.psyIndicator = new PsyIndicator(this);
			}
			this.psyIndicator.setBounds(this.subChartRect, this.axisRect);
			this.psyIndicator.draw(canvas);
			try {
				this.textPaint.setTextAlign(Align.LEFT);
				this.textPaint.setColor(0xfffffffe);
				canvas.drawText("PSY(12):" + this.psyIndicator.getPsy(this.cursorIndex),
						this.infoRect.left + 1, textY, this.textPaint);
			} catch (Exception e) {
			}
		} else if (this.chartMode == rsiMode) {
			if (this.rsiIndicator == null) {
				this.rsiIndicator = new RsiIndicator(this);
			}
			this.rsiIndicator.setBounds(this.subChartRect, this.axisRect);
			this.rsiIndicator.draw(canvas);
			try {
				this.textPaint.setTextAlign(Align.LEFT);
				this.textPaint.setColor(0xffffffff);
				canvas.drawText("RSI6:" + this.rsiIndicator.getRsi(this.cursorIndex)[0],
						this.infoRect.left + 1, textY, this.textPaint);
				String text = "RSI6:" + this.rsiIndicator.getRsi(this.cursorIndex)[0];
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(" RSI12:" + this.rsiIndicator.getRsi(this.cursorIndex)[1],
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
				text = text + " RSI12:" + this.rsiIndicator.getRsi(this.cursorIndex)[1];
				this.textPaint.setColor(0xffff00ff);
				canvas.drawText(" RSI24:" + this.rsiIndicator.getRsi(this.cursorIndex)[2],
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
			} catch (Exception e) {
			}
		} else if (this.chartMode == wrMode) {
			if (this.wrIndicator == null) {
				this.wrIndicator = new WrIndicator(this);
			}
			this.wrIndicator.setBounds(this.subChartRect, this.axisRect);
			this.wrIndicator.draw(canvas);
			try {
				this.textPaint.setTextAlign(Align.LEFT);
				this.textPaint.setColor(0xfffffffe);
				canvas.drawText("WR1:" + this.wrIndicator.getWr1(this.cursorIndex),
						this.infoRect.left + 1, textY, this.textPaint);
				String text = "WR1:" + this.wrIndicator.getWr1(this.cursorIndex);
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(" WR2:" + this.wrIndicator.getWr2(this.cursorIndex),
						this.infoRect.left + 1 + this.textPaint.measureText(text), textY, this.textPaint);
			} catch (Exception e) {
			}
		}
	}

	/*
	 * 画分时图 十字星坐标cursorIndex与分时点的关系：主窗口与副窗口共用十字星坐标
	 */
	@Override
	public final void drawContent(Canvas canvas) {
		// 布局部分
		if (!this.layoutDone) {
			// The layout stacks price chart, info row, sub-chart, time row and tab strip; the
			// sub-chart is half the price area's height.
			int height = this.getHeight(); // 布局总高度
			int width = this.getWidth();
			// Full screen moves everything down 30 pixels for the title bar and drops the tab
			// strip.
			if (this.fullScreen) {
				this.topOffset = 30;
				height -= this.topOffset;
				this.extraHeight = 0;
			}
			if (this.overlayMode) {
				this.extraHeight = 0;
			}
			// E.g. height 600, rowHeight 20, extraHeight 40 gives (600 − 40 − 40) / 3 × 2 = 346,
			// so priceRect runs from 1 to 346.
			this.priceRect.set(0, this.topOffset + 1, this.axisWidth,
					this.topOffset
							+ (height - this.rowHeight * 2 - this.extraHeight)
							/ 3 * 2);
			this.chartRect.set(this.axisWidth + 1,
					this.topOffset + 1,
					width - 1,
					this.topOffset + this.priceRect.height());
			// Continuing the example: info row 345–365, sub-chart 365–537, time row 537–557, tab
			// strip 557–597.
			this.infoRect.set(this.axisWidth + 1, this.chartRect.bottom,
					this.getRight(), this.chartRect.bottom + this.rowHeight);
			this.axisRect.set(0, this.infoRect.bottom, this.axisWidth,
					this.infoRect.bottom + this.priceRect.height() / 2);
			this.subChartRect.set(this.chartRect.left, this.axisRect.top,
					width - 1, this.axisRect.top + this.axisRect.height());
			this.timeRect.set(this.infoRect.left, this.subChartRect.bottom,
					width, this.subChartRect.bottom + this.rowHeight);
			if (!this.fullScreen) {
				this.tabRect.set(0, this.timeRect.bottom, width,
						this.timeRect.bottom + this.extraHeight);
			}
			if (!this.addHidden) {
				// The add button sits just right of the chart's horizontal center at its top,
				// sized to addIcon.
				this.addRect.set(this.chartRect.left
						+ this.chartRect.width()
						/ 2
						+ 2,
						this.chartRect.top + 2,
						this.chartRect.left + this.chartRect.width() / 2
								+ addIcon.getWidth() + 2, this.chartRect.top
								+ addIcon.getHeight() + 2);
			} else {
				this.addRect.set(0, 0, 0, 0);
			}
		}

		// A black fill clears the whole view before the grid, lines and text go on top.
		try {
			this.paint.setColor(0xff000000);
			this.paint.setStyle(Style.FILL);
			canvas.drawRect(0, 0, getWidth(), getHeight(), this.paint);

			// 画横纵轴方格
			this.paint.setAntiAlias(false);
			this.paint.setStyle(Style.STROKE);
			this.paint.setColor(0xffff0000);
			// 画框
			canvas.drawRect(this.chartRect, this.paint);
			// The price chart gets horizontal lines at quarter, half and three-quarter height,
			// with the half line doubled one pixel lower.
			canvas.drawRect(this.subChartRect, this.paint);
			// 画横线
			canvas.drawLine(chartRect.left, this.chartRect.top
					+ this.chartRect.height() / 4, this.chartRect.right,
					this.chartRect.top + this.chartRect.height() / 4,
					this.paint);
			canvas.drawLine(chartRect.left, this.chartRect.top
					+ this.chartRect.height() / 2, this.chartRect.right,
					this.chartRect.top + this.chartRect.height() / 2,
					this.paint);
			canvas.drawLine(chartRect.left, this.chartRect.top
					+ this.chartRect.height() / 2 + 1, this.chartRect.right,
					this.chartRect.top + this.chartRect.height() / 2 + 1,
					this.paint);
			canvas.drawLine(chartRect.left, this.chartRect.top
					+ this.chartRect.height() / 4 * 3, this.chartRect.right,
					this.chartRect.top + this.chartRect.height() / 4 * 3,
					this.paint);
			// Only the volume sub-chart gets a solid middle line; the indicator modes listed get a
			// dashed one and the other modes none.
			if (this.chartMode == volumeMode) {
				canvas.drawLine(this.subChartRect.left, this.subChartRect.top
						+ this.subChartRect.height() / 2, this.subChartRect.right,
						this.subChartRect.top + this.subChartRect.height() / 2,
						this.paint);
			} else if (this.chartMode == wrMode || this.chartMode == rsiMode
					|| this.chartMode == psyMode || this.chartMode == biasMode
					|| this.chartMode == kdjMode) {
				// 指标副图画中间虚线
				drawDashedLine(canvas, this.paint, this.subChartRect.left,
						this.subChartRect.top + this.subChartRect.height() / 2,
						this.subChartRect.width());
			}

			// With a session the divider sits at openRatio of the width, otherwise at the exact
			// middle.
			if (session != null) {
				// 画竖线
				canvas.drawLine(chartRect.left + (chartRect.width())
						* openRatio, chartRect.top, chartRect.left
						+ chartRect.width() * openRatio, chartRect.bottom,
						this.paint);
				canvas.drawLine(chartRect.left + (chartRect.width())
						* openRatio, subChartRect.top, chartRect.left
						+ chartRect.width() * openRatio, subChartRect.bottom,
						this.paint);
			} else {
				// 画竖线
				canvas.drawLine(chartRect.left + chartRect.width() / 2,
						chartRect.top, chartRect.left + chartRect.width() / 2,
						chartRect.bottom, paint);
				canvas.drawLine(chartRect.left + chartRect.width() / 2,
						subChartRect.top, chartRect.left + chartRect.width()
								/ 2, subChartRect.bottom, paint);
			}

			this.paint.setAntiAlias(true);
			// 画标签，全屏和叠加时不显示标签区域
			if (!this.fullScreen && !this.overlayMode) {
				// The bitmap is rescaled to tabWidth here, which onTouchEvent relies on when it
				// divides touch x by the bitmap width.
				String[] labels;
				int tabWidth;
				if (this.useAltTabs) {
					labels = this.altTabLabels;
					tabWidth = this.tabRect.width() / labels.length;
				} else {
					labels = this.mainTabLabels;
					tabWidth = this.tabRect.width() / labels.length;
				}
				this.tabBitmap = Bitmap.createScaledBitmap(this.tabBitmap,
						tabWidth, this.tabBitmap.getHeight(), false);
				// Offset that centers the label text vertically within the tab bitmap.
				float verticalOffset = (this.tabBitmap.getHeight() - this.paint
						.getTextSize()) / 2;
				for (int i = 0; i < labels.length; i++) {
					this.paint.setTextAlign(Align.LEFT);
					canvas.drawBitmap(this.tabBitmap, this.tabRect.left + i
							* tabWidth, this.tabRect.top + this.tabPadding,
							this.paint);
					this.paint.setTextAlign(Align.CENTER);
					this.paint.setColor(0xffffffff);
					canvas.drawText(labels[i], this.tabRect.left + i * tabWidth
							+ tabWidth / 2, this.tabRect.top
							+ this.paint.getTextSize() + verticalOffset,
							this.paint);
				}
			}

			// Marks are drawn as "*" at their slot's x, clamped to the chart area; onTouchEvent
			// repeats this formula for hit testing, so both must change together.
			if (this.marks != null) {
				this.paint.setColor(0xffaaaa00);
				for (int i = 0; i < this.marks.length; i++) {
					int x = this.chartRect.left
							+ this.marks[i] * this.chartRect.width()
							/ this.visibleBars;
					x = (x < this.axisWidth + 5) ? (this.axisWidth + 5) : x;
					x = (x > this.chartRect.right - 10) ? (this.chartRect.right - 10)
							: x;
					canvas.drawText("*", x, this.chartRect.top
							+ AppConfig.mediumTextSize + 5, this.paint);
				}
			}

			// Draw watermark
			if (this.chartType == 6) {
				// Chart type 6 shows AppConfig.hkDelayTips as a translucent watermark.
				Paint logoPaint = new Paint();
				// The text is drawn in translucent white at twice the paint's text size,
				// right-aligned near the chart's lower right corner.
				logoPaint.setColor(0x50ffffff);
				logoPaint.setTextSize(this.paint.getTextSize() * 2);
				logoPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(AppConfig.hkDelayTips, this.chartRect.right
						- this.paint.getTextSize(), this.chartRect.bottom
						- this.paint.getTextSize(), logoPaint);
			}

			this.textPaint.setColor(0xffff0000);
			// draw time tags
			this.textPaint.setTextAlign(Align.LEFT);
			// With a session, labels show its start, the morning end and afternoon start joined by
			// "/" at the divider, and its end at the right edge.
			if (this.session != null) {
				canvas.drawText(formatTime(this.session.morningStart),
						this.timeRect.left + 1,
						this.timeRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
				this.textPaint.setTextAlign(Align.CENTER);
				String time = new StringBuilder(String.valueOf(formatTime(this.session.morningEnd))).append("/")
						.append(formatTime(this.session.afternoonStart)).toString();
				canvas.drawText(time, this.axisWidth + this.chartRect.width()
						* openRatio,
						this.timeRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
				textPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(formatTime(this.session.afternoonEnd), getWidth() - 1,
								this.timeRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
			} else {
				// Without a session, fixed labels are placed at the left, center and right of the
				// time row.
				canvas.drawText("9:30", this.timeRect.left + 1, this.timeRect.top
						- this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
				textPaint.setTextAlign(Align.CENTER);
				canvas.drawText("13:00", this.timeRect.left
						+ this.timeRect.width() / 2,
						this.timeRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
				textPaint.setTextAlign(Align.RIGHT);
				canvas.drawText("15:00", this.timeRect.right - 1,
								this.timeRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
			}

			// Lines are drawn before the labels and the legend, so text sits on top of them.
			drawChart(canvas); // 画分时线和副图
			drawLabels(canvas); // 画文字

			if (this.hasCursor) {
				drawCursorLegend(canvas); // 画图例
			}

			// 全屏画title
			if (this.fullScreen) {
				// Title bar drawn inside the 30 pixels reserved by topOffset, with the title text
				// followed by 分时.
				this.paint.setStyle(Style.STROKE);
				this.paint.setColor(0xff888888);
				canvas.drawRect(0, 0, this.getRight() - 1,
						this.getBottom() - 1, this.paint);
				this.paint.setStyle(Style.FILL);
				this.paint.setColor(0xff603012);
				canvas.drawRect(1, 1, this.getRight() - 1, 28, this.paint);
				Paint tp = new Paint();
				tp.setAntiAlias(true);
				tp.setTextSize(AppConfig.smallTextSize);
				tp.setTextAlign(Align.CENTER);
				tp.setColor(0xffffffff);
				canvas.drawText(new StringBuilder(String.valueOf(this.title))
						.append("分时").toString(), getWidth() / 2,
						(30.0F - tp.getTextSize()) / 2.0F + tp.getTextSize()
								- 2.0F, tp);
			}
			// draw add button
			if (!this.addHidden) {
				// The icon is stretched into addRect, which is empty while the button is hidden.
				canvas.drawBitmap(addIcon, null, this.addRect, this.paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the current mode's data; DDX and BBD are not handled here but by onTouchEvent,
	 * which calls computeIndicatorRange for them directly.
	 */
	private synchronized void loadIndicatorData() {
		switch (this.chartMode) {
		// Without trade data, listener event 100 is fired and nothing is computed until
		// setTradeData brings data in.
		case bigOrderMode:
			if (this.tradeData == null) {
				if (this.listener != null) {
					this.listener.onEvent(100, 0);
				}
				return;
			}
			computeIndicatorRange();
			break;
		// Each indicator is created on first use and kept, so later mode switches reuse the same
		// object.
		case macdMode:
			if (this.macdIndicator == null) {
				this.macdIndicator = new MacdIndicator(this);
			}
			this.macdIndicator.setBounds(this.subChartRect, this.axisRect);
			this.macdIndicator.calculate(this);
			break;
		case kdjMode:
			if (this.kdjIndicator == null) {
				this.kdjIndicator = new KdjIndicator(this);
			}
			this.kdjIndicator.setBounds(this.subChartRect, this.axisRect);
			this.kdjIndicator.calculate();
			break;
		// BIAS receives its bounds only when first created, unlike the other indicators here.
		case biasMode:
			if (this.biasIndicator == null) {
				this.biasIndicator = new BiasIndicator(this);
				this.biasIndicator.setBounds(this.subChartRect, this.axisRect);
			}
			this.biasIndicator.calculate(this);
			break;
		case psyMode:
			if (psyIndicator == null) {
				psyIndicator = new PsyIndicator(this);
			}
			psyIndicator.setBounds(subChartRect, axisRect);
			psyIndicator.calculate(this);
			break;
		case rsiMode:
			if (rsiIndicator == null) {
				rsiIndicator = new RsiIndicator(this);
			}
			rsiIndicator.setBounds(subChartRect, axisRect);
			rsiIndicator.calculate();
			break;
		case wrMode:
			if (wrIndicator == null) {
				wrIndicator = new WrIndicator(this);
			}
			wrIndicator.setBounds(this.subChartRect, this.axisRect);
			wrIndicator.calculate(this);
			break;
		}
	}

	private void drawLabels(Canvas canvas) {
		// Without data only placeholder totals are drawn, and no axis labels appear.
		if (this.stockData == null) {
			this.textPaint.setTextAlign(Paint.Align.LEFT);
			this.textPaint.setColor(0xffffff00);
			canvas.drawText("总量:--  总额:--", this.infoRect.left + 1,
					this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
			return;
		}
		// 画价格区域坐标标签
		this.textPaint.setTextAlign(Align.RIGHT);
		// Labels are right-aligned to the price column's right edge.
		final int maxR = this.priceRect.right;
		int maxT = this.priceRect.top + 1;
		int textHeight = (int) this.textPaint.getTextSize();
		int half = textHeight >> 1;
		int offset;
		final int space = 2;
		for (int i = 0; i < this.axisSteps; i++) {
			// Label i sits at i quarter-steps of the price area's height when axisSteps is 5.
			offset = (int) ValueFormatter.scale(i, this.axisSteps - 1, this.priceRect.height());
			// Each label is colored from ColorUtil.compareFloat against the middle value, which
			// setData sets to the close.
			int colorIndex = ColorUtil.compareFloat(this.axisValues[i], this.axisValues[this.axisSteps / 2]);

			int top;
			// Upper labels hang below their grid line, lower ones sit above it, and the middle one
			// is centered on it, so none spill outside the area.
			if (i < this.axisSteps / 2) {
				top = maxT + offset + space;// 上
			} else if (i > this.axisSteps / 2) {
				top = maxT + offset - textHeight - space;// 下
			} else {
				top = maxT + offset - half;// 平
			}

			// The second and second-to-last labels are moved half a text height toward the center
			// line, away from the grid lines beside them.
			if (i == 1) {
				top -= half;
			} else if (i == this.axisSteps - 2) {
				top += half;// 调后一半
			}

			this.textPaint.setColor(colorIndex);
			canvas.drawText(this.priceFormat.format(this.axisValues[i]), maxR,
					top - this.textPaint.getFontMetrics().ascent, this.textPaint);
		}

		// 量柱或者主力资金、逐单资金
		int offsetY = this.axisRect.top;
		int idx;
		if (this.chartMode == volumeMode) // 主力资金减掉
		{
			// 画量区域坐标
			for (int i = 0; i < this.dataSteps - 1; i++) {
				// Only ticks 0 and 1 (full scale and half) are labeled; the zero tick at the
				// bottom is not.
				int y = (int) ValueFormatter.scale(i, this.dataSteps - 1, this.subChartRect.height()) + offsetY + 2;
				// The half-scale label is raised by half a text height to center it on the
				// sub-chart's middle line.
				if (i % 2 > 0) {
					y = (int) (y - this.textPaint.getTextSize() / 2);
				}
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(ValueFormatter.formatVolume(this.volumeTicks[i]),
						this.axisRect.right, y - this.textPaint.getFontMetrics().ascent, this.textPaint);
			}
			// 画成交总量和总额
			this.textPaint.setTextAlign(Align.LEFT);
			this.textPaint.setColor(0xffffff00);
			canvas.drawText(
					"总量:" + ValueFormatter.formatVolume(this.stockData.volume) + "  总额:"
							+ ValueFormatter.formatVolume(this.stockData.amount),
					this.infoRect.left + 1, this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
			// The 持仓量 value reads the point under the crosshair, so it appears only while the
			// cursor is shown.
			if (this.showHolding && this.hasCursor) {
				this.textPaint.setTextAlign(Align.RIGHT);
				this.textPaint.setColor(0xffffffff);
				canvas.drawText("持仓量:"
						+ ValueFormatter
								.formatVolume(this.stockData.points[this.cursorIndex].openInterest),
						this.infoRect.right - 1, this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1,
						this.textPaint);
			}
		} else if (this.chartMode == entrustMode) {
			// Without a crosshair, the readout shows the latest point.
			idx = this.cursorIndex;
			if (!this.hasCursor) {
				idx = this.stockData.pointCount - 1;
			}
			// 画量区域坐标
			this.textPaint.setColor(0xffffff00);
			// Axis labels show maxValue at the top and minValue at the bottom of the entrust
			// scale.
			canvas.drawText(ValueFormatter.formatVolume(this.maxValue), this.axisRect.right, offsetY
							- this.textPaint.getFontMetrics().ascent, this.textPaint);
			canvas.drawText(ValueFormatter.formatVolume(this.minValue), this.axisRect.right, this.axisRect.bottom, this.textPaint);

			// 画委买、委卖、委差、多空比
			this.textPaint.setTextAlign(Align.LEFT);
			try {
				String etds = "委买:" + ValueFormatter.formatVolume(this.stockData.points[idx].bidVolume);
				this.textPaint.setColor(0xffffffff);
				canvas.drawText(etds, this.infoRect.left + 1,
								this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1,
								this.textPaint);
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(" 委卖:" + ValueFormatter.formatVolume(this.stockData.points[idx].askVolume),
								this.infoRect.left + 1 + this.textPaint.measureText(etds),
								this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1,
								this.textPaint);
				etds = new StringBuilder(String.valueOf(etds)).append(" 委卖:")
						.append(ValueFormatter.formatVolume(this.stockData.points[idx].askVolume)).toString();
				// 委差 is bid − ask, e.g. bid 300 and ask 200 give 100 and a 多空比 of 1.50.
				long entrustDiff = this.stockData.points[idx].bidVolume - this.stockData.points[idx].askVolume;
				// The ratio stays 0 when ask volume is zero, which avoids a division by zero.
				double entrustDated = 0;
				if (this.stockData.points[idx].askVolume != 0) {
					entrustDated = this.stockData.points[idx].bidVolume
							/ (double) this.stockData.points[idx].askVolume;
				}
				// A positive difference is red; otherwise the text keeps the yellow set for the 委卖
				// piece.
				if (entrustDiff > 0) {
					this.textPaint.setColor(0xffff0000);
				}
				canvas.drawText(" 委差:" + ValueFormatter.formatVolume(entrustDiff),
						this.infoRect.left + 1
								+ this.textPaint.measureText(etds),
								this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
				etds = new StringBuilder(String.valueOf(etds)).append(" 委差:")
						.append(ValueFormatter.formatVolume(entrustDiff)).toString();
				canvas.drawText(" 多空比:" + this.priceFormat.format(entrustDated),
						this.infoRect.left + 1
								+ this.textPaint.measureText(etds), this.infoRect.top
								- this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
			} catch (Exception e) {
			}
		} else if (this.chartMode == ddxMode) {
			// 画量区域坐标
			try {
				textPaint.setColor(0xffffff00);
				canvas.drawText(ratioFormat.format(ddxMax), axisRect.right, offsetY
						- textPaint.getFontMetrics().ascent, textPaint);
				canvas.drawText(ratioFormat.format(ddxMin), axisRect.right, subChartRect.bottom, textPaint);
				// 画左上角的DDX和DDX累积
				textPaint.setTextAlign(Align.LEFT);
				textPaint.setColor(0xffffffff);
				if (ddxCumulative == null || ddxValues == null) {
					textPaint.setColor(0xffffff00);
					canvas.drawText("DDX:-- DDX累积:--", this.infoRect.left,
							this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1,
							this.textPaint);
				} else {
					// cursorIndex follows quote points, so it is capped at the last trade item
					// when there are fewer items.
					idx = this.cursorIndex > this.tradeData.count - 1 ? (this.tradeData.count - 1)
							: this.cursorIndex;
					canvas.drawText("DDX:" + ratioFormat.format(ddxValues[idx]),
							this.infoRect.left + 1, this.infoRect.top
									- this.textPaint.getFontMetricsInt().ascent + 1,
							this.textPaint);
					float x = this.textPaint.measureText("DDX:"
							+ ratioFormat.format(ddxValues[idx]));
					textPaint.setColor(0xffffff00);
					canvas.drawText(" DDX累积:" + ratioFormat.format(ddxCumulative[idx]),
							this.infoRect.left + x,
							this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1,
							textPaint);
				}
			} catch (Exception e) {
			}
		} else if (chartMode == bigOrderMode) {
			try {
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(ValueFormatter.formatVolume(this.tradeMax),
						this.axisRect.right,
						offsetY - this.textPaint.getFontMetrics().ascent,
						this.textPaint);
				canvas.drawText(ValueFormatter.formatVolume(this.tradeMin),
						this.axisRect.right, this.subChartRect.bottom,
						this.textPaint);

				// 画左上角的散、中、大、特大
				this.textPaint.setTextAlign(Align.LEFT);
				// Readout colors match the four line colors that drawChart uses for the per-order
				// series.
				if (this.tradeData != null) {
					idx = this.cursorIndex > this.tradeData.count - 1 ? (this.tradeData.count - 1)
							: this.cursorIndex;
					String drawnText = "散:"
							+ ValueFormatter
									.formatVolume(this.tradeData.items[idx].small);
					this.textPaint.setColor(0xff00ff00);
					canvas.drawText(drawnText, this.infoRect.left + 1, this.infoRect.top
							- this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
					String label = "中:" + ValueFormatter.formatVolume(this.tradeData.items[idx].medium);
					this.textPaint.setColor(0xffffff00);
					canvas.drawText(label, this.infoRect.left
							+ this.textPaint.measureText(drawnText),
							this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
					// drawnText accumulates every piece drawn so far so the next piece starts at
					// its measured width.
					drawnText = new StringBuilder(String.valueOf(drawnText)).append(label).toString();
					label = "大:" + ValueFormatter.formatVolume(this.tradeData.items[idx].large);
					this.textPaint.setColor(0xffff0000);
					canvas.drawText(label, this.infoRect.left + this.textPaint.measureText(drawnText),
									this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
					drawnText = new StringBuilder(String.valueOf(drawnText)).append(label).toString();
					label = "特大:" + ValueFormatter.formatVolume(this.tradeData.items[idx].superLarge);
					this.textPaint.setColor(0xffffffff);
					canvas.drawText(label,
							this.infoRect.left + this.textPaint.measureText(drawnText),
							this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
				} else {
					this.textPaint.setColor(0xffffff00);
					canvas.drawText("无数据", this.infoRect.left,
							this.infoRect.top - this.textPaint.getFontMetricsInt().ascent + 1, this.textPaint);
				}
			} catch (Exception e) {
			}
		} else if (this.chartMode == bbdMode) {
			try {
				this.textPaint.setColor(0xffffff00);
				canvas.drawText(ValueFormatter.formatVolume(this.bbdMax),
						this.axisRect.right,
						offsetY - this.textPaint.getFontMetrics().ascent,
						this.textPaint);
				canvas.drawText(ValueFormatter.formatVolume(this.bbdMin),
						this.axisRect.right, this.subChartRect.bottom,
						this.textPaint);

				// 画左上角的BBD值
				this.textPaint.setTextAlign(Align.LEFT);
				if (this.tradeData != null) {
					idx = (this.cursorIndex > (this.tradeData.count - 1)) ? (this.tradeData.count - 1)
							: this.cursorIndex;
					// Shows large + superLarge at the capped cursor index, the same sum the BBD
					// line plots.
					String strBBD = "分时BBD:"
							+ ValueFormatter.formatVolume(this.tradeData.items[idx].large
									+ this.tradeData.items[idx].superLarge);
					this.textPaint.setColor(0xffffff00);
					canvas.drawText(strBBD, this.infoRect.left + 1,
							this.infoRect.top
									- this.textPaint.getFontMetricsInt().ascent + 1,
							this.textPaint);
				}
			} catch (Exception e) {
			}
		}

		// 在窗口的中间显示股票标题
		if (this.overlayMode) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// Watermark size is half the sub-chart height minus 5, capped at an eighth of the
			// chart width.
			int size = this.subChartRect.height() / 2 - 5;
			// E.g. a sub-chart of 172 gives 81; with a chart 400 wide, 81 × 8 ≥ 400, so the size
			// becomes 50.
			size = size << 3 >= this.chartRect.width() ? this.chartRect.width() >> 3
					: size;
			paint.setTextSize(size);
			paint.setTextAlign(Align.CENTER);
			paint.setColor(0x50ffffff);
			canvas.drawText(new StringBuilder(String
					.valueOf(this.stockData.header.name)).append(":")
					.append(this.stockData.header.code).toString(),
					this.chartRect.left + this.chartRect.width() / 2,
					this.chartRect.top + this.chartRect.height() / 2 - 10,
					paint);
		}
	}

	/**
	 * Draws the legend box over the price column and a vertical crosshair line through both charts
	 * at cursorIndex.
	 */
	private void drawCursorLegend(Canvas canvas) {
		if (this.stockData == null) {
			return;
		}
		// Each label gets two rows of this height, e.g. a 12-pixel text size gives 16-pixel rows
		// and a 192-pixel box for six labels.
		int height = ((int) this.textPaint.getTextSize()) + 4;
		// 画半透明的图例边框
		this.textPaint.setStyle(Style.FILL);
		this.textPaint.setColor(0xdd000000);
		// A nearly opaque black fill keeps the chart lines from showing through the legend text.
		canvas.drawRect(0, this.topOffset + 0, this.axisWidth, this.topOffset +
				height * 2 * this.legendLabels.length, this.textPaint);
		this.textPaint.setStyle(Style.STROKE);
		this.textPaint.setColor(0xffffff00);
		canvas.drawRect(0, this.topOffset + 0, this.axisWidth - 1,
				this.topOffset + height * 2 * this.legendLabels.length,
				this.textPaint);
		// 画图例
		for (int i = 0; i < this.legendLabels.length; i++) {
			// Even rows hold the left-aligned label, odd rows the right-aligned value from
			// cursorLabels.
			this.textPaint.setTextAlign(Align.LEFT);
			this.textPaint.setColor(0xffffffff);
			canvas.drawText(this.legendLabels[i], 1, this.topOffset + i
					* height * 2 + 2 + this.textPaint.getTextSize(),
					this.textPaint);
			// Time is white and volume blue; the average is colored against the rate, and price,
			// change and percent are colored by price against the rate.
			int color;
			if (i == 0) {
				color = 0xffffffff;
			} else if (i == 2) {
				color = ColorUtil.compareFloat(
						this.stockData.points[this.cursorIndex].change,
						this.stockData.rate);
			} else if (i == this.legendLabels.length - 1) {
				color = 0xff008bf8;
			} else {
				color = ColorUtil.compareFloat(
						this.stockData.points[this.cursorIndex].price,
						this.stockData.rate);
			}
			this.textPaint.setTextAlign(Align.RIGHT);
			this.textPaint.setColor(color);
			canvas.drawText(this.cursorLabels[i], this.axisWidth - 1,
					this.topOffset + (i * 2 + 1) * height + this.textPaint.getTextSize() + 2, this.textPaint);
		} // 结束图例

		// 画十字星竖线
		int x = this.chartRect.left
				+ 1
				+ (int) ValueFormatter.scale(this.cursorIndex
						- ((this.stockData.pointCount > this.visibleBars) ? (this.stockData.pointCount - this.visibleBars) : 0),
						this.visibleBars, this.chartRect.width() - 2);
		// The x is computed as in drawChart, left + 1 plus the scaled visible slot, so the
		// crosshair lands on the plotted point.
		this.textPaint.setColor(0xffffffff);
		this.textPaint.setAntiAlias(false);
		canvas.drawLine(x, chartRect.top, x, chartRect.bottom, this.textPaint);
		canvas.drawLine(x, this.subChartRect.top, x, subChartRect.bottom,
				textPaint);
		this.textPaint.setAntiAlias(true);
	}

	/*********************************************************************************************
	 * public methods
	 ************************************************************************************************/
	public final QuoteData getData() {
		// Returns the live QuoteData held by the chart; setData may have replaced zero prices in
		// it.
		return this.stockData;
	}

	/**
	 * Selects the trading session whose sessionType equals chartType from AppConfig.tradingSessions.
	 * Chart types 3, 4, 5 and 7 carry holding data.
	 */
	public final void setMarketType(byte marketType, byte chartType) {
		// A new market type may change the session, so any crosshair position is dropped.
		this.hasCursor = false;
		this.marketType = marketType;
		this.chartType = chartType;
		this.showHolding = (chartType == 7 || chartType == 3 || chartType == 4 || chartType == 5);
		// The first entry whose sessionType equals chartType wins, and any later matches are
		// ignored.
		int count = AppConfig.tradingSessions.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				TimeSpan span = (TimeSpan) AppConfig.tradingSessions.elementAt(i);
				if (chartType == span.sessionType) {
					// E.g. if minutesBetween gives 120 and durationMinutes is 242, openRatio is
					// about 0.496.
					this.visibleBars = span.durationMinutes;
					this.session = span;
					this.openRatio = (float) CommonUtil.minutesBetween(
							this.session.morningStart, this.session.morningEnd)
							/ this.visibleBars;
					return;
				}
			}
		}
		// With no matching session, visibleBars resets to 242, which is two 121-point halves.
		// session is cleared.
		this.visibleBars = 242;
		this.session = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In overlay mode every touch is consumed without effect.
		if (overlayMode) {
			return true;
		}
		// x is used unshifted for the tab index because tabRect starts at the view's left edge.
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (tabRect.contains((int) x, (int) y)) {
				// Only the tab index is recorded on ACTION_DOWN; the mode changes on ACTION_UP.
				this.pressedTab = (int) x / this.tabBitmap.getWidth();
				return true;
			}
			if (this.addRect.contains((int) x, (int) y)) {
				this.addPressed = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this.tabRect.contains((int) x, (int) y)) {
				this.addPressed = false;
				// Tab index i maps to entry i of the mode array that matches the label set drawn
				// in drawContent.
				int[] tabModes = null;
				if (this.useAltTabs) {
					tabModes = this.primaryTabModes;
				} else {
					tabModes = this.secondaryTabModes;
				}
				// The equality check runs first, so a pressedTab of −1 from a press outside the
				// tabs never indexes the array.
				if (this.pressedTab == (int) x / this.tabBitmap.getWidth() && this.chartMode != tabModes[this.pressedTab]) {
					if (moreMode == tabModes[this.pressedTab]) {
						if (this.listener != null) {
							this.listener.onEvent(2, null);
						}
					} else {
						this.chartMode = tabModes[this.pressedTab];
						// DDX and BBD need trade data: without it listener event 100 is fired, and
						// with it the ranges are recomputed for the new mode.
						if (this.chartMode == ddxMode || this.chartMode == bbdMode) {
							if (this.tradeData == null) {
								if (this.listener != null) {
									this.listener.onEvent(100, 0);
								}
							} else {
								computeIndicatorRange();
								refresh();
							}
						} else {
							// Other modes prepare their indicator before the redraw is requested.
							loadIndicatorData();
							refresh();
						}
					}
				}
				// The pending tab is cleared whether or not the mode changed.
				this.pressedTab = -1;
				return true;
			}

			if (addRect.contains((int) x, (int) y)) {
				// Only a press that began on the button counts, so a finger sliding onto it does
				// nothing.
				if (addPressed) {
					this.addHidden = true;
					this.addRect.set(0, 0, 0, 0);
					this.listener.onEvent(3, 0);
				}
				addPressed = false;
				return true;
			}
		}

		// 点击标记点
		if (!this.scrolling && event.getAction() == MotionEvent.ACTION_UP && this.marks != null) {
			// Each mark's hit box is built around its clamped x, matching where drawContent drew
			// the "*".
			for (int i = 0; i < marks.length; i++) {
				int xval = this.chartRect.left + this.marks[i] * this.chartRect.width() / this.visibleBars;
				xval = (xval < this.axisWidth + 5) ? (this.axisWidth + 5) : xval;
				xval = (xval > this.chartRect.right - 10) ? (this.chartRect.right - 10) : xval;
				// The hit box spans from 15 pixels left to 30 pixels right of x, and from 20
				// pixels above to 10 below the star's baseline.
				Rect clickRect = new Rect(xval - 15, this.chartRect.top + AppConfig.mediumTextSize - 20,
						xval + 30, this.chartRect.top + AppConfig.mediumTextSize + 10);
				if (clickRect.contains((int) x, (int) y)) {
					if (this.listener != null) {
						this.listener.onEvent(0, i);
					}
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// ACTION_DOWN and ACTION_MOVE both move the crosshair; an ACTION_UP that is not a mark
			// tap leaves it where it was.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (Math.abs(x - this.touchStartX) > 30.0F || Math.abs(y - this.touchStartY) > 30.0F) {
					this.scrolling = true;
				}
			}
			// A new press resets the scroll state and records the start point for the 30-pixel
			// test.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.touchStartX = x;
				this.touchStartY = y;
				this.scrolling = false;
			}
			if (this.updateCursor(x)) {
				refresh();
			}
		}
		// The result of the base handler is ignored, and every event is reported as consumed.
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * 设置分时数据
	 * 
	 * @param stockData
	 *            分时数据
	 * @param upperLimit
	 *            涨停价
	 * @param lowerLimit
	 *            跌停价
	 */
	public final void setData(QuoteData stockData, long upperLimit,
			long lowerLimit) {
		// The reference is stored before the null check, so null data clears the chart and still
		// refreshes through the finally block.
		this.stockData = stockData;
		try {
			if (stockData == null) {
				return;
			}
			this.maxHold = 0;
			// minHold starts at Long.MAX_VALUE so any open interest replaces it; without holding
			// data it stays there.
			this.minHold = Long.MAX_VALUE;
			this.maxValue = 0;
			this.minValue = 0;
			// Starting at 2 keeps the full-scale volume tick above zero for a series with no
			// volume.
			long maxVolume = 2;
			final int count = this.stockData.pointCount;
			int minStrength = 0;
			// The reference rate centers the price axis; a zero rate falls back to the first
			// point's price, and with no points the method returns.
			float close = this.stockData.rate;
			if (close == 0) {
				if (count > 0) {
					close = this.stockData.points[0].price;
				} else {
					return;
				}
			}
			// The price format follows the instrument's decimals, e.g. 2 gives "0.00".
			final byte decimals = this.stockData.header.decimals;
			String doubleDigit = "0.";
			for (int i = 0; i < decimals; i++) {
				doubleDigit += "0";
			}
			this.priceFormat = new DecimalFormat(doubleDigit);
			// The ±0.01 margin keeps the axis from collapsing when every price equals the close.
			float top = 0.01F + close;
			float bottom = close - 0.01F;
			// Only the visible window of points contributes to the ranges.
			int start = count > this.visibleBars ? count
					- this.visibleBars : 0;
			int maxStrength = 0;
			for (int i = start; i < count; i++) {
				// Zero prices are overwritten in the shared data with the previous price, or with
				// the close for point 0, so gaps plot as flat.
				if (this.stockData.points[i].price == 0) {
					this.stockData.points[i].price = (i == 0) ? close
							: this.stockData.points[i - 1].price;
				}
				top = Math.max(this.stockData.points[i].price, top);
				// Averages raise the top of the axis, but lower the bottom only when positive, so
				// a zero average does not stretch the axis to 0.
				top = Math.max(this.stockData.points[i].change, top);
				bottom = Math.min(this.stockData.points[i].price, bottom);
				if (this.stockData.points[i].change > 0) {
					bottom = Math.min(this.stockData.points[i].change, bottom);
				}
				maxVolume = Math.max(this.stockData.points[i].volume, maxVolume);
				maxStrength = Math.max(this.stockData.points[i].flags, maxStrength);
				minStrength = Math.min(this.stockData.points[i].flags, minStrength);
				this.maxValue = Math.max(this.stockData.points[i].bidVolume,
						this.maxValue);
				this.maxValue = Math.max(this.stockData.points[i].askVolume,
						this.maxValue);
				this.minValue = Math.min(this.stockData.points[i].bidVolume
						- this.stockData.points[i].askVolume, this.minValue);
				if (this.showHolding) {
					this.maxHold = Math.max(this.stockData.points[i].openInterest,
							this.maxHold);
					this.minHold = Math.min(this.stockData.points[i].openInterest,
							this.minHold);
				}
			}

			// Small strength values keep a fixed ±100 scale; larger ones use their own extremes.
			if (maxStrength < 100 && minStrength > -100) {
				this.yRange[0] = 100;
				this.yRange[1] = -100;
			} else {
				this.yRange[0] = maxStrength;
				this.yRange[1] = minStrength;
			}
			// 计算涨停价，跌停价
			if (upperLimit > 0) {
				// Limit prices arrive in units of 1/10000, e.g. 110000 becomes 11.0, and widen the
				// axis to include them.
				top = Math.max(upperLimit / 10000.0F, top);
			}
			if (lowerLimit > 0) {
				bottom = Math.min(lowerLimit / 10000.0F, bottom);
			}
			// The axis is symmetric around the close using the larger deviation, e.g. close 10,
			// top 10.5 and bottom 9.8 give axisMax 0.5.
			float axisMax = (top - close > close - bottom) ? (top - close)
					: (close - bottom);
			// With axisSteps 5 the example gives 10.5, 10.25, 10, 9.75 and 9.5.
			final int zeroPoint = this.axisSteps / 2;
			this.axisValues[0] = close + axisMax;
			this.axisValues[zeroPoint] = close;
			this.axisValues[this.axisSteps - 1] = close - axisMax;
			for (int i = 1; i < zeroPoint; i++) {
				this.axisValues[i] = this.axisValues[0]
						- i * axisMax / zeroPoint;
			}
			for (int i = 1; i < zeroPoint; i++) {
				this.axisValues[zeroPoint + i] = this.axisValues[zeroPoint]
						- i * axisMax / zeroPoint;
			}

			// 计算分时量的坐标
			maxVolume = ValueFormat.divide(ValueFormat.toFixed(maxVolume),
					ValueFormat.toFixed(this.dataSteps - 1));
			// The max volume is split into dataSteps − 1 steps in ValueFormat fixed-point, then
			// ticks fill from the bottom, e.g. 9000 gives 9000, 4500 and 0.
			for (int i = 0; i < this.dataSteps; i++) {
				this.volumeTicks[this.dataSteps - i - 1] = ValueFormat.toLong(ValueFormat.multiply(maxVolume, ValueFormat.toFixed(i)));
			}
		} catch (Exception e) {
		} finally {
			// A refresh is requested even when the method returns early or fails partway.
			this.refresh();
		}
	}

	/**
	 * Takes effect at the next drawChart, which allocates strengthLines only while this is set.
	 */
	public final void setShowVolumeBars(boolean showVolumeBars) {
		this.showVolumeBars = showVolumeBars;
	}

	/**
	 * Incoming marks are compared as minutes since midnight and turned into slot positions when a
	 * session is known.
	 */
	public final void setMarks(int[] marks) {
		// Without a session there are no bounds to convert with, so the values are kept as slot
		// positions.
		if (marks == null || this.session == null) {
			this.marks = marks;
			this.refresh();
			return;
		}

		// 时间为时分格式(HHMM)，换算成当天的分钟数
		this.marks = new int[marks.length];
		// Session bounds are HHMM, e.g. 930 becomes 9 × 60 + 30 = 570.
		this.openMinute = this.session.morningStart / 100 * 60
				+ this.session.morningStart % 100;
		this.midMinute = this.session.morningEnd / 100 * 60
				+ this.session.morningEnd % 100;
		this.lunchStart = this.session.afternoonStart / 100 * 60
				+ this.session.afternoonStart % 100;
		this.closeMinute = this.session.afternoonEnd / 100 * 60
				+ this.session.afternoonEnd % 100;
		for (int i = 0; i < marks.length; i++) {
			int minute = marks[i];
			int pos = 0;
			// Times at or before the open go to slot 0, and times after the close to the last
			// slot.
			if (minute <= this.openMinute) {
				pos = 0;
			} else if (minute > this.openMinute && minute <= this.midMinute
					|| minute >= this.lunchStart
					&& minute <= this.closeMinute) {
				// Morning minutes count from the open, and afternoon minutes start at visibleBars
				// / 2, e.g. with a 9:30 open and 13:00 lunch end, 600 gives 30 and 800 gives 141
				// when visibleBars is 242.
				pos = (minute >= this.lunchStart) ? (minute + this.visibleBars
						/ 2 - this.lunchStart) : (minute - this.openMinute);
			} else if (minute > this.midMinute && minute <= this.lunchStart) {
				// Minutes inside the lunch break all land on the midpoint slot.
				pos = this.visibleBars / 2;
			} else {
				pos = this.visibleBars;
			}
			this.marks[i] = pos;
		}
		this.refresh();
	}

	/**
	 * The trade data of the DDX, BBD and 逐单 sub-charts, which ask the listener for it with event
	 * 100.
	 */
	public final void setTradeData(TradeDetail tradeData) {
		// Ranges are computed only for the current mode; switching to DDX or BBD later recomputes
		// them in onTouchEvent.
		this.tradeData = tradeData;
		computeIndicatorRange();
		refresh();
	}

	public final void setAddHidden(boolean hidden) {
		// The button's rectangle follows this flag the next time drawContent computes its layout.
		this.addHidden = hidden;
	}
}
