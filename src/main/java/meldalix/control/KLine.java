/*
 * Draws a stock chart view: a candlestick price area with three moving-average lines and a
 * five-step price scale, a row of indicator buttons plus a cycle button, a caption strip, one
 * sub-chart for the chosen technical indicator (volume by default), and a start/end date strip.
 * Data enters through setIndexData, which picks the price pattern, updates the current indicator
 * and asks for a redraw. Each drawContent pass lays out the rectangles (until needsLayout
 * latches), recomputes the scale from the visible window, draws candles and labels, and hands the
 * sub-chart to a lazily created indicator object built with this control and windowed by
 * startIndex and getVisibleCount. Touches select a bar for the crosshair and info box, pinch or
 * vertical swipe changes barWidth, button taps switch indicators or raise listener events, and a
 * long press starts an AutoScrollThread.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.AppConfig;
import app.baseclass.BaseControl;

import data.IndexConfig;
import data.IndexData;
import data.IndexLabel;
import data.SubIndexData;

import meldalix.control.indicator.AmountIndicator;
import meldalix.control.indicator.BiasIndicator;
import meldalix.control.indicator.BollIndicator;
import meldalix.control.indicator.BrarIndicator;
import meldalix.control.indicator.CapitalIndicator;
import meldalix.control.indicator.CciIndicator;
import meldalix.control.indicator.DdxIndicator;
import meldalix.control.indicator.DdyIndicator;
import meldalix.control.indicator.DdzIndicator;
import meldalix.control.indicator.DmaIndicator;
import meldalix.control.indicator.KdjIndicator;
import meldalix.control.indicator.MacdIndicator;
import meldalix.control.indicator.PriceIndicator;
import meldalix.control.indicator.PsyIndicator;
import meldalix.control.indicator.RsiIndicator;
import meldalix.control.indicator.WrIndicator;

import qualemex.viewActivity.R;

import util.ColorUtil;
import util.ValueFormatter;

import java.text.DecimalFormat;

/**
 * K线/日线/分时图控件
 *
 */
public class KLine extends BaseControl implements GestureDetector.OnGestureListener {

	/**
	 * Named aliases for 0..18, used only as array positions when the constructor fills subTitles,
	 * subTypes and extraIndexKeys.
	 */
	private final int slot0 = 0;
	private final int slot1 = 1;
	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;
	private final int slot9 = 9;
	private final int slot10 = 10;
	private final int slot11 = 11;
	private final int slot12 = 12;
	private final int slot13 = 13;
	private final int slot14 = 14;
	private final int slot15 = 15;
	private final int slot16 = 16;
	private final int slot17 = 17;
	private final int slot18 = 18;

	/**
	 * Fed every touch event first in onTouchEvent; of the OnGestureListener callbacks below, only
	 * onLongPress acts.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Platform touch slop in px; a pinch must change the finger distance by at least this much
	 * before zoom runs.
	 */
	private int touchSlop;
	/**
	 * The most recent event passed to onTouchEvent.
	 */
	private MotionEvent lastEvent;

	/**
	 * Set by onLongPress; the next single-finger ACTION_UP clears it and is consumed, so lifting
	 * after a long press neither zooms, taps a button nor moves the selection.
	 */
	boolean longPressed = false;
	/**
	 * True between a single-finger ACTION_DOWN and its ACTION_UP; with pressStartY it measures the
	 * vertical swipe used for stepped zoom.
	 */
	private boolean pressing = false;
	/**
	 * Button column under the last ACTION_DOWN inside buttonRect, -1 once the release is handled;
	 * a release only acts when it lands in the same column.
	 */
	private int pressedButton = -1;
	/**
	 * Armed by an ACTION_DOWN inside addIconRect; the add-to-list event fires only if the
	 * ACTION_UP is also inside it while armed.
	 */
	private boolean addIconPressed;
	/**
	 * X of the crosshair through the selected bar, computed in drawVolumeLegend and reused by
	 * drawContent to extend the line over subChartRectCopy.
	 */
	private int crossX;
	/**
	 * Low and high of the selected bar, stored while drawContent builds the info labels.
	 */
	private int currentLow;
	private int currentHigh;
	/**
	 * Copy of chartRect.top taken at each layout pass.
	 */
	private int chartTop;


	/**
	 * Indicator painters, each created on first use by updateIndicator or drawContent with this
	 * control and a pair of rectangles; clearData drops most of them so they are rebuilt against
	 * new data.
	 */
	PriceIndicator priceIndicator;
	MacdIndicator macdIndicator;
	KdjIndicator kdjIndicator;
	BollIndicator bollIndicator;
	private DmaIndicator dmaIndicator;
	RsiIndicator rsiIndicator;
	private WrIndicator wrIndicator;
	private BiasIndicator biasIndicator;
	private CciIndicator cciIndicator;
	private BrarIndicator brarIndicator;
	private PsyIndicator psyIndicator;

	/**
	 * DDX/DDY/DDZ need subIndexData, amountIndicator needs indexConfig; capitalIndicator serves
	 * three index types through its mode.
	 */
	private DdxIndicator ddxIndicator;
	private DdyIndicator ddyIndicator;
	private DdzIndicator ddzIndicator;
	private CapitalIndicator capitalIndicator;
	private AmountIndicator amountIndicator;//均量均额

	/**
	 * Values of indexType, reached through indexTypes (button strip) or subTypes (more list);
	 * refreshIndicator treats the range 11..16, DDX through BBD, as needing subIndexData.
	 */
	private static final int INDEX_TYPE_VOLUME = 0;
	private static final int INDEX_TYPE_MACD = 1;
	private static final int INDEX_TYPE_KDJ = 2;
	private static final int INDEX_TYPE_RSI = 3;
	private static final int INDEX_TYPE_WR = 4;
	private static final int INDEX_TYPE_BOLL = 5;
	private static final int INDEX_TYPE_BIAS = 6;
	private static final int INDEX_TYPE_CCI = 7;
	private static final int INDEX_TYPE_DMA = 8;
	private static final int INDEX_TYPE_BRAR = 9;
	private static final int INDEX_TYPE_PSY = 10;
	private static final int INDEX_TYPE_DDX = 11;
	private static final int INDEX_TYPE_DDY = 12;
	private static final int INDEX_TYPE_DDZ = 13;
	private static final int INDEX_TYPE_SANHUCC = 14;
	private static final int INDEX_TYPE_ZHULICC = 15;
	private static final int INDEX_TYPE_BBD = 16;
	private static final int INDEX_TYPE_JUNLIANG = 17;

	/**
	 * 请求所选日期的历史分时
	 */
	private static final int EVENT_REQUEST_INDEX_DATA = 0;
	/**
	 * 点击周期按钮
	 */
	private static final int EVENT_SELECT_CYCLE = 1;
	/**
	 * 点击更多指标按钮
	 */
	private static final int EVENT_MORE_INDICATORS = 2;
	/**
	 * 请求加自选股
	 */
	private static final int EVENT_ADD_SELF = 4;
	/**
	 * 请求技术指标数据
	 */
	private static final int EVENT_REQUEST_INDICATOR_DATA = 100;
	/**
	 * 请求均量均额数据
	 */
	private static final int EVENT_REQUEST_INDEX_CONFIG = 101;

	/**
	 * When true drawVolumeLegend draws one label fewer, leaving out the last entry of labelNames
	 * (turnover).
	 */
	private boolean showOpen = false;
	private static final int COLOR_WHITE = 0xFFFFFFFF;
	private static final int COLOR_YELLOW = 0xFFFFFF00;
	private static final int COLOR_PURPLE = 0xFFFF00FF;
	private static final int COLOR_RED = 0xFFFF0000;
	private static final int COLOR_GREEN = 0xFF00FF00;

	/**
	 * Default two-decimal formats; setIndexData replaces priceFormat with one whose decimal count
	 * equals stockInfo.decimals, and it also formats most indicator values. percentFormat formats
	 * turnover only.
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	private DecimalFormat percentFormat = new DecimalFormat("0.00");
	/**
	 * True puts each label name and value on one row (seven rows); false gives each label two
	 * rows, name above and right-aligned value below.
	 */
	private boolean wideLabels = false;


	/**
	 * Height of the header, the volume caption strip and the date strip: small text size plus 4
	 * px.
	 */
	private int headerHeight = AppConfig.smallTextSize + 4;
	/**
	 * Both derived from the button bitmaps in the constructor; they stay 0 if loading them throws.
	 */
	private int buttonHeight = 0;
	private int cycleWidth = 0;
	private int padding = 2;


	/**
	 * Small-text paint for labels and values; the inherited paint is set to medium text and used
	 * for shapes, candles and button captions.
	 */
	private Paint textPaint = new Paint();

	/**
	 * 布局状态
	 */
	public boolean needsLayout = false;
	/**
	 * 价格文本宽度
	 */
	private int priceTextWidth = 0;

	/**
	 * Rescaled to one button column's width on every draw; onTouchEvent divides touch x by its
	 * current width to find the pressed column.
	 */
	private Bitmap indexButton = null;
	private Bitmap cycleButton = null;

	/**
	 * Bar series being drawn; once non-null, code here indexes items and reads stockInfo and
	 * maxVisible without further null checks.
	 */
	IndexData indexData;
	private SubIndexData subIndexData;
	private IndexConfig indexConfig;


	/**
	 * 当前选中的索引位置
	 */
	private int selectedIndex;
	/**
	 * 首个可见数据索引
	 */
	int startIndex;


	/**
	 * Layout rectangles, recomputed in drawContent while needsLayout is false.
	 */
	private Rect headerRect = new Rect();


	private Rect mainRect = new Rect();

	/**
	 * 图表位置
	 */
	Rect chartRect = new Rect();
	/**
	 * Thin strip between the buttons and the sub-chart holding the volume caption and indicator
	 * value text.
	 */
	private Rect volumeRect = new Rect();

	private Rect subRect = new Rect();

	private Rect subChartRect = new Rect();

	/**
	 * Bottom strip for the first and last visible dates.
	 */
	private Rect infoRect = new Rect();

	/**
	 * Copies of subRect and subChartRect taken at every layout pass; every indicator except the
	 * volume one draws into these, and the indicator text baseline and sub-chart crosshair are
	 * placed from them.
	 */
	private Rect subRectCopy = new Rect();

	private Rect subChartRectCopy = new Rect();

	/**
	 * Hit area for the history button below the info box; emptied when history is disabled, and
	 * touches inside it are excluded from bar selection.
	 */
	private Rect legendRect = new Rect();
	/**
	 * Strip holding the indicator buttons and, at its right end, the cycle button with the title.
	 */
	private Rect buttonRect = new Rect();

	/**
	 * True once a touch picks a bar; while false, drawContent selects the newest bar and the info
	 * box and crosshair are hidden.
	 */
	private boolean hasSelection = false;
	/**
	 * 价格刻度个数
	 */
	private int dataWindow = 5;
	/**
	 * 价格刻度：只记录dataWindow个刻度标尺
	 */
	private long[] priceScale = new long[dataWindow];

	/**
	 * 选中数据的标签
	 */
	private IndexLabel[] labels = null;
	private final String[] labelNames = new String[]{"时:", "开:", "高:", "低:", "收:", "幅:", "换:"};

	/**
	 * Parallel lists for the more-indicators menu; selectIndicator maps a list position through
	 * subTypes, and switchToSubIndexes replaces both with seven-entry lists.
	 */
	private String[] subTitles = null;
	private int[] subTypes = null;
	/**
	 * Button captions: five titles against four entries in indexTypes, so column 4 (">>") opens
	 * the more list and column 5 (past the last title) is the cycle button.
	 */
	private String[] indexTitles = new String[]{"VOL", "MACD", "DDX", "BBD", ">>"};
	private int[] indexTypes = new int[]{INDEX_TYPE_VOLUME, //成交量
			INDEX_TYPE_MACD, //MACD
			INDEX_TYPE_DDX,
			INDEX_TYPE_BBD,

	};


	/**
	 * Candle width in px; each bar takes barWidth + 1 px horizontally, so it sets how many bars
	 * fit in chartRect.
	 */
	private int barWidth = 5;

	/**
	 * Swipe zoom sets barWidth to zoomLevel * barWidthStep, giving 5, 10 or 15 px.
	 */
	private int barWidthStep = 5;

	private final int sideMargin = 3;

	/**
	 * Swipe zoom level, kept within 1..3.
	 */
	private int zoomLevel = 1;

	/**
	 * Indicator shown in the sub-chart; changed by button taps or selectIndicator, each followed
	 * by refreshIndicator.
	 */
	private int indexType = INDEX_TYPE_VOLUME;
	/**
	 * 标题
	 */
	private String title;

	private String unused = "";
	/**
	 * 加自选按钮是否隐藏
	 */
	private boolean addIconHidden = true;


	/**
	 * Static, so the icon bitmap is decoded once and shared by every instance.
	 */
	private static Bitmap addIcon;

	private Rect addIconRect = new Rect();

	private float pressStartY;

	/**
	 * View size captured on every draw; viewHeight stays -1 until the first draw, which keeps
	 * swipe zoom disabled until then.
	 */
	int viewWidth = -1;

	/** Told the new startIndex and visible count at each AutoScrollThread step; null when unused. */
	PositionListener firstPositionListener, secondPositionListener, thirdPositionListener,
			fourthPositionListener, fifthPositionListener;

	private int viewHeight = -1;

	/**
	 * Layout runs on the first four draws; on the fourth the count passes 3, resets to 0 and
	 * needsLayout latches true, freezing the rectangles until clearData clears it.
	 */
	private int redrawCount = 0;

	/**
	 * Set by setIndexData; when true the info box shows a tappable history button and legendRect
	 * is set.
	 */
	private boolean historyEnabled = false;

	/**
	 * Finger distances for pinch zoom: lastSpan is the baseline, currentSpan the latest move.
	 */
	private float currentSpan;

	private float lastSpan;


	/**
	 * Lookup keyed by INDEX_TYPE value: only positions 11..17 (DDX through JUNLIANG) are filled,
	 * the rest are null.
	 */
	private String[] extraIndexKeys = new String[18];

	/**
	 * Sets fonts and default title, measures the price column, loads button bitmaps and fills the
	 * sub-indicator menu and key table; layout itself waits for drawContent.
	 */
	public KLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = "日K";
		textPaint.setTextSize(AppConfig.smallTextSize);
		textPaint.setAntiAlias(true);
		paint.setTextSize(AppConfig.mediumTextSize);
		paint.setAntiAlias(true);
		needsLayout = false;
		// The price column is as wide as "10000.000" in small text; setShowOpen widens it to fit a
		// name too.
		priceTextWidth = (int) textPaint.measureText("10000.000");
		indexType = INDEX_TYPE_VOLUME; //默认显示VOL指标

		gestureDetector = new GestureDetector(this);
		// Bitmap loading failures are printed and construction continues, with buttonHeight and
		// cycleWidth left at 0.
		try {
			indexButton = BitmapFactory.decodeResource(getResources(), R.drawable.btn_kline_index);
			cycleButton = BitmapFactory.decodeResource(getResources(), R.drawable.btn_kline_cycle);

			// Button strip height is the bitmap height plus padding above and below; a 30 px
			// bitmap gives 34 px.
			buttonHeight = indexButton.getHeight() + (padding * 2);
			cycleWidth = cycleButton.getWidth() + padding;
			// Only the first instance decodes the shared icon.
			if (addIcon == null) {
				addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.min_add_icon);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fourteen entries; their order fixes the positions selectIndicator receives until
		// switchToSubIndexes replaces the lists.
		subTitles = new String[14];
		subTypes = new int[14];

		subTitles[0] = "KDJ";
		subTypes[0] = INDEX_TYPE_KDJ;

		subTitles[1] = "BOLL";
		subTypes[1] = INDEX_TYPE_BOLL;

		subTitles[slot2] = "DDY";
		subTypes[slot2] = INDEX_TYPE_DDY;
		subTitles[slot3] = "DDZ";
		subTypes[slot3] = INDEX_TYPE_DDZ;

		//资金指标
		subTitles[slot4] = "主力持仓";
		subTypes[slot4] = INDEX_TYPE_ZHULICC;
		subTitles[slot5] = "散户持仓";
		subTypes[slot5] = INDEX_TYPE_SANHUCC;
		subTitles[slot6] = "均量均额";
		subTypes[slot6] = INDEX_TYPE_JUNLIANG;

		subTitles[slot7] = "RSI";
		subTypes[slot7] = INDEX_TYPE_RSI;
		subTitles[slot8] = "WR";
		subTypes[slot8] = INDEX_TYPE_WR;
		subTitles[slot9] = "BIAS";
		subTypes[slot9] = INDEX_TYPE_BIAS;
		subTitles[slot10] = "CCI";
		subTypes[slot10] = INDEX_TYPE_CCI;
		subTitles[slot11] = "DMA";
		subTypes[slot11] = INDEX_TYPE_DMA;
		subTitles[slot12] = "BRAR";
		subTypes[slot12] = INDEX_TYPE_BRAR;
		subTitles[slot13] = "PSY";
		subTypes[slot13] = INDEX_TYPE_PSY;

		labels = new IndexLabel[7];
		// Indices match the INDEX_TYPE values, e.g. slot11 holds the key for INDEX_TYPE_DDX (11).
		extraIndexKeys[slot11] = "ddx";
		extraIndexKeys[slot12] = "ddy";
		extraIndexKeys[slot13] = "ddz";
		extraIndexKeys[slot14] = "sanhucc";
		extraIndexKeys[slot15] = "zhulicc";
		extraIndexKeys[slot16] = "bbdzijinjz";
		extraIndexKeys[slot17] = "junliangje";
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

	}


	/**
	 * 缩放图形
	 *
	 * @param zoomMode 0放大，1缩小
	 */
	private void zoom(int zoomMode) {
		// barWidth moves by 1 px per call and stays within 4..16. The view then jumps to the
		// newest bars, so a zoom always ends at the right edge. It reads indexData directly, so
		// without data only barWidth changes.
		if (zoomMode == 0) {
			// Pinch zoom-in grows barWidth by 1 px, up to 16.
			if (barWidth < 16) {
				barWidth++;
			}
		} else if (zoomMode == 1) {
			// Pinch zoom-out shrinks barWidth by 1 px, down to 4.
			if (barWidth > 4) {
				barWidth--;
			}
		}
		if (indexData == null) {
			return;
		}
		// Example: a 600 px chart at barWidth 5 fits 600 / 6 = 100 bars; with 250 items startIndex
		// becomes 150, showing the last 100.
		startIndex = indexData.items.length - getVisibleCount();
		// Indicator ranges must follow the new window before the redraw, or the sub-chart would
		// stay aligned to the old bar width.
		updateIndicator();
		refresh();
	}

	/**
	 * 绘制选中线所指向数据指标标签框
	 *
	 * @param canvas 画布
	 */
	private void drawVolumeLegend(Canvas canvas) {
		if (indexData != null) {
			// Extra height below the label rows: 40 px when indexData.type is 33, the only type
			// for which setIndexData enables history, leaving room for the history button.
			int detla = 5;
			if (indexData.type == 33) {
				detla = 40;
			}
			int labelCount = labelNames.length;
			if (showOpen) {
				labelCount -= 1;
			}
			// Example: small text 12 gives labelHeight 14; seven two-row labels give rows 14 and a
			// box 14 * 14 + 5 = 201 px high.
			int labelHeight = (int) textPaint.getTextSize() + 2;
			int rows = (wideLabels ? 1 : 2) * labelCount;

			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(0xDD000000); // 半透明背景
			// Dark translucent backing over the price column so the labels stay readable over the
			// price scale.
			canvas.drawRect(0, 0, priceTextWidth, rows * labelHeight+detla, textPaint);

			if (historyEnabled) {
				// The hit area starts 10 px above the end of the label rows and reaches 20 px
				// below the box, taller than the drawn button; it uses labelNames.length, so it
				// ignores showOpen.
				legendRect.set(0, (wideLabels ? 1 : 2) * labelHeight * labelNames.length - 10,
						priceTextWidth, rows * labelHeight + detla + 20);
				textPaint.setColor(0xFFF2F2F2);// 灰白色
				// Light fill for the history button inside the detla strip, inset from the border.
				canvas.drawRect(1, (wideLabels ? 1 : 2) * labelHeight * labelNames.length + 2,
						priceTextWidth - 2, rows * labelHeight + detla - 4, textPaint);
			} else {
				legendRect.set(0, 0, 0, 0);
			}
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setColor(0xFFFFFF00); // 黄色边框
			textPaint.setAntiAlias(false);
			// Border drawn without anti-aliasing so the 1 px edges stay sharp, then anti-aliasing
			// is restored for the text.
			canvas.drawRect(0, 0, priceTextWidth - 1, rows * labelHeight + detla - 2, textPaint);
			textPaint.setAntiAlias(true);

			if (historyEnabled) {
				Paint paint2 = new Paint();
				paint2.setAntiAlias(true);
				paint2.setTextSize(AppConfig.smallTextSize);
				paint2.setTextAlign(Paint.Align.CENTER);
				paint2.setColor(0xFF783800);
				// Caption vertically centred in the detla strip below the label rows.
				canvas.drawText("历史分时", priceTextWidth / 2,
						(rows * labelHeight) + (detla - paint2.getTextSize()) / 2 + paint2.getTextSize() - 5, paint2);
			}

			// In two-row mode label i's name sits on row 2i and its value on row 2i + 1; in wide
			// mode both share row i, name left and value right-aligned.
			for (int i = 0; i < labelCount; i++) {
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setColor(0xFFFFFFFF);
				canvas.drawText(labelNames[i], 1, (((wideLabels ? 1 : 2) * i * labelHeight) + 1)
						+ textPaint.getTextSize(), textPaint);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				textPaint.setColor(labels[i].color);
				canvas.drawText(labels[i].value, priceTextWidth - 1, (((wideLabels ? 1 : 2) * i + (wideLabels ? 0
						: 1))
						* labelHeight)
						+ textPaint.getTextSize() + 1, textPaint);
			}
			// Centre of the selected bar: chart left + 1, plus its offset in bars times barWidth +
			// 1, plus half a bar. Example: left 80, barWidth 5, offset 10 gives 81 + 60 + 3 = 144.
			crossX = chartRect.left + 1 + ((selectedIndex - startIndex) * (barWidth + 1)) + (barWidth + 1) / 2;
			// The line is skipped unless crossX lies right of the chart's left edge.
			if (crossX > chartRect.left) {
				textPaint.setColor(COLOR_WHITE);
				textPaint.setAntiAlias(false);
				canvas.drawLine(crossX, chartRect.top, crossX, chartRect.bottom, textPaint);
				canvas.drawLine(crossX, subChartRect.top, crossX, subChartRect.bottom, textPaint);
				textPaint.setAntiAlias(true);
			}
		}
	}

	/**
	 * 绘制蜡烛图
	 *
	 * @param canvas 画布
	 */
	private void drawCandles(Canvas canvas) {
		if (indexData != null) {
			paint.setAntiAlias(false);
			paint.setStyle(Paint.Style.STROKE);

			// Draws from startIndex to the end of the items, or only getVisibleCount bars when
			// more data follows the window.
			int endIndex = indexData.items.length;
			if (endIndex > 0) {
				// Scale comes from computePriceScale: max is the top line and range spans top to
				// bottom; each y is top plus ValueFormatter.scale of the price's distance below
				// max, with range and chartHeight as the other arguments.
				long max = priceScale[0];
				long range = max - priceScale[dataWindow - 1];
				int chartHeight = chartRect.height() - 2;
				int left = chartRect.left + 1;
				int top = chartRect.top + 1;
				int half = (barWidth + 1) / 2;
				// Each bar slot is n = barWidth + 1 px wide; half places the wick in the middle of
				// the slot.
				int n = barWidth + 1;
				if (startIndex + getVisibleCount() < getDataCount()) {
					endIndex = startIndex + getVisibleCount();
				}

				for (int j = startIndex; j < endIndex; j++) {
					// 绘制边线
					int centerX = ((j - startIndex) * n) + left + half;
					int highY = top + (int) ValueFormatter.scale(max - indexData.items[j].high, range, chartHeight);
					int lowY = top + (int) ValueFormatter.scale(max - indexData.items[j].low, range, chartHeight);
					// The first item has no predecessor, so its own close stands in as previous
					// close.
					int preClose = j > 0 ? indexData.items[j - (1)].close : (indexData.items[j].close);
					// 绘制蜡烛
					if ((indexData.items[j].close >= (indexData.items[j].open))
							&& ((indexData.items[j].close >= (preClose))
							|| (indexData.items[j].close != (indexData.items[j].open)))) {
						paint.setAntiAlias(false);
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(ColorUtil.upColor()); // 涨，空心
						// vrt line
						canvas.drawLine(centerX, highY, centerX, lowY, paint);
						// For an up bar the close is the higher price, so openY (from close) is
						// the top edge and barHeight is positive.
						int openY = top + (int) ValueFormatter.scale(max - indexData.items[j].close, range, chartHeight);
						int closeY = top + (int) ValueFormatter.scale(max - indexData.items[j].open, range, chartHeight);
						int barHeight = closeY - openY;
						int barLeft = ((j - startIndex) * n) + left + 1;
						// Black fill and then an up-coloured outline produce a hollow body.
						paint.setColor(0xFF000000); // 黑色填充
						// Open equal to close, or both mapping to the same pixel, draws a
						// horizontal tick instead of a zero-height rectangle.
						if (barHeight == 0) {
							paint.setColor(ColorUtil.upColor());
							canvas.drawLine(barLeft, openY, barLeft + barWidth, openY, paint);
						} else {
							paint.setStyle(Paint.Style.FILL);
							canvas.drawRect(barLeft, openY, barLeft + barWidth - 1, openY + barHeight, paint);
							paint.setStyle(Paint.Style.STROKE);
							paint.setColor(ColorUtil.upColor());
							canvas.drawRect(barLeft, openY, barLeft + barWidth - 1, openY + barHeight, paint);
						}
					} else {
						// vrt line
						paint.setColor(ColorUtil.downColor()); // 跌，实心
						canvas.drawLine(centerX, highY, centerX, lowY, paint);
						int openY = top + (int) ValueFormatter.scale(max - indexData.items[j].open, range, chartHeight);
						int closeY = top + (int) ValueFormatter.scale(max - indexData.items[j].close, range, chartHeight);
						int barHeight = closeY - openY;
						int barLeft = ((j - startIndex) * n) + left + 1;
						if (barHeight == 0) {
							canvas.drawLine(barLeft, openY, barLeft + barWidth, openY, paint);
						} else {
							paint.setStyle(Paint.Style.FILL);
							canvas.drawRect(barLeft, openY, barLeft + barWidth, openY + barHeight, paint);
							paint.setStyle(Paint.Style.STROKE);
						}
					}
					// barRight equals the next bar's centre, since centerX + barWidth + 1 =
					// centerX + n.
					int barRight = barWidth + centerX + 1;

					// 绘制日均线
					if (indexData.items[j].ma5 > 0 && j < endIndex - 1) {
						int y1 = top
								+ (int) ValueFormatter.scale(max - indexData.items[j].ma5, range, chartHeight);
						int y2 = top
								+ (int) ValueFormatter.scale(max - indexData.items[j + 1].ma5, range, chartHeight);
						paint.setColor(COLOR_WHITE);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawLine(centerX, y1, barRight, y2, paint);
					}
					if (indexData.items[j].ma10 > 0 && j < endIndex - 1) {
						int y1 = top
								+ (int) ValueFormatter.scale(max - indexData.items[j].ma10, range, chartHeight);
						int y2 = top
								+ (int) ValueFormatter.scale(max - indexData.items[j + 1].ma10, range, chartHeight);
						paint.setColor(0xFFFFFF00);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawLine(centerX, y1, barRight, y2, paint);
					}
					if (indexData.items[j].ma20 > 0 && j < endIndex - 1) {
						int y1 = top
								+ (int) ValueFormatter.scale(max - indexData.items[j].ma20, range, chartHeight);
						int y2 = top
								+ (int) ValueFormatter.scale(max - indexData.items[j + 1].ma20, range, chartHeight);
						paint.setColor(0xFFFF00FF);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawLine(centerX, y1, barRight, y2, paint);
					}
				}
			}
		}
	}

	/**
	 * 绘制坐标轴标签
	 *
	 * @param canvas 画布
	 */
	private void drawAxisLabels(Canvas canvas) {
		if (indexData != null) {
			// Labels are placed at mainRect.right with textPaint's current alignment; drawContent
			// calls this right after setting it to RIGHT for the end date, so they end flush with
			// the price column.
			int labelLeft = mainRect.right;
			int top = mainRect.top;
			int height = (int) textPaint.getTextSize();
			// Prices are stored as integers scaled by 10^decimals; with decimals 2, a scale value
			// of 1234 shows as 12.34.
			double precision = Math.pow(10, indexData.stockInfo.decimals);
			for (int i = 0; i < dataWindow; i++) {
				// Line i sits i/(dataWindow-1) of the way down mainRect: 0 at the top, 4 at the
				// bottom.
				int y = (int) ValueFormatter.scale(i, dataWindow - 1, mainRect.height());
				// Labels above the middle line are drawn below their line and those below it
				// above, so the outer labels stay inside the area; the middle one is centred.
				if (i < dataWindow / 2) {
					y = y + top + 2;
				} else if (i > dataWindow / 2) {
					y = y + top - height - 2;
				} else {
					y = y + top - height / 2;
				}
				// Labels 1 and 3 are then nudged half a text height toward the centre, which
				// centres them on their lines.
				if (i == 1) {
					y -= height >> 1;
				} else if (i == 3) {
					y += height >> 1;
				}
				textPaint.setColor(0xFFFF0000);
				canvas.drawText(priceFormat.format((float) priceScale[i] / precision), labelLeft, y + height, textPaint);
			}
		}
	}

	/**
	 * 更新当前指标
	 */
	private synchronized void updateIndicator() {

		// Prepares the selected indicator for the current window: creates it on first use, lets it
		// compute (calculate for BOLL, KDJ, RSI, DDX, DDY, DDZ and JUNLIANG, bind(this) for the
		// others), then sets its range to startIndex and the visible count.
		switch (indexType) {
			case INDEX_TYPE_MACD:
				if (macdIndicator == null) {
					macdIndicator = new MacdIndicator(this);
					macdIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				macdIndicator.bind(this);
				macdIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_BOLL:
				if (bollIndicator == null) {
					bollIndicator = new BollIndicator(this);
					bollIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				bollIndicator.calculate();
				bollIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_KDJ:
				if (kdjIndicator == null) {
					kdjIndicator = new KdjIndicator(this);
					kdjIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				kdjIndicator.calculate();
				kdjIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_DMA:
				if (dmaIndicator == null) {
					dmaIndicator = new DmaIndicator(this);
					dmaIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				dmaIndicator.bind(this);
				dmaIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_VOLUME:
				if (priceIndicator == null) {
					// Only the volume indicator uses the live subChartRect and subRect; the others
					// receive the copies.
					priceIndicator = new PriceIndicator(this);
					priceIndicator.setRects(subChartRect, subRect);
				}
				priceIndicator.bind(this);
				priceIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_RSI:
				if (rsiIndicator == null) {
					rsiIndicator = new RsiIndicator(this);
					rsiIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				rsiIndicator.calculate();
				rsiIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_WR:
				if (wrIndicator == null) {
					wrIndicator = new WrIndicator(this);
					wrIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				wrIndicator.bind(this);
				wrIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_BIAS:
				if (biasIndicator == null) {
					biasIndicator = new BiasIndicator(this);
					biasIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				biasIndicator.bind(this);
				biasIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_CCI:
				if (cciIndicator == null) {
					cciIndicator = new CciIndicator(this);
					cciIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				cciIndicator.bind(this);
				cciIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_BRAR:
				if (brarIndicator == null) {
					brarIndicator = new BrarIndicator(this);
					brarIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				brarIndicator.bind(this);
				brarIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_PSY:
				if (psyIndicator == null) {
					psyIndicator = new PsyIndicator(this);
					psyIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				psyIndicator.bind(this);
				psyIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_DDX:
				if (ddxIndicator == null) {
					ddxIndicator = new DdxIndicator(this);
					ddxIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				ddxIndicator.calculate();
				ddxIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_DDY:
				if (ddyIndicator == null) {
					ddyIndicator = new DdyIndicator(this);
					ddyIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				ddyIndicator.calculate();
				ddyIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_DDZ:
				if (ddzIndicator == null) {
					ddzIndicator = new DdzIndicator(this);
					ddzIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				ddzIndicator.calculate();
				ddzIndicator.setRange(startIndex, getVisibleCount());
				break;
			case INDEX_TYPE_BBD:
			case INDEX_TYPE_ZHULICC:
			case INDEX_TYPE_SANHUCC:
				if (capitalIndicator == null) {
					capitalIndicator = new CapitalIndicator(this);
					capitalIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				// One capital indicator covers three types: SANHUCC is mode 0, ZHULICC mode 1 and
				// BBD mode 2.
				if (indexType == INDEX_TYPE_SANHUCC) {
					capitalIndicator.setMode(0);
				} else if (indexType == INDEX_TYPE_ZHULICC) {
					capitalIndicator.setMode(1);
				} else {
					capitalIndicator.setMode(2);
				}
				capitalIndicator.setRange(startIndex, getVisibleCount());
				break;
			//均量均额
			case INDEX_TYPE_JUNLIANG:
				if (amountIndicator == null) {
					amountIndicator = new AmountIndicator(this);
					amountIndicator.setRects(subChartRectCopy, subRectCopy);
				}
				amountIndicator.calculate();
				amountIndicator.setRange(startIndex, getVisibleCount());
				break;
			default:
				break;
		}
	}

	/**
	 * 计算价格刻度
	 */
	private synchronized void computePriceScale() {
		if (indexData != null) {
			// A startIndex of 0, or any pending updates, snaps the window to the newest bars.
			// Example: 300 items and 100 visible give startIndex 200.
			if (startIndex == 0 || indexData.updateCount > 0) {
				startIndex = indexData.items.length - getVisibleCount();
			}
			int endIndex = startIndex + getVisibleCount();
			if (endIndex > getDataCount()) {
				endIndex = getDataCount();
			}
			if (endIndex > 0) {
				// The window's first bar seeds max and min.
				int max = indexData.items[startIndex].high;
				int min = indexData.items[startIndex].low;
				for (int i = startIndex; i < endIndex; i++) {
					if (indexData.items[i].high > max) {
						max = indexData.items[i].high;
					}
					// A low of 0 and non-positive MA values are left out of the minimum; MA values
					// also widen the maximum so the lines stay inside the chart.
					if (indexData.items[i].low < min && indexData.items[i].low != 0) {
						min = indexData.items[i].low;
					}
					// 均线也计入价格范围
					if (indexData.items[i].ma5 < min && indexData.items[i].ma5 > 0) {
						min = indexData.items[i].ma5;
					}
					if (indexData.items[i].ma10 < min && indexData.items[i].ma10 > 0) {
						min = indexData.items[i].ma10;
					}
					if (indexData.items[i].ma20 < min && indexData.items[i].ma20 > 0) {
						min = indexData.items[i].ma20;
					}
					if (indexData.items[i].ma5 > max) {
						max = indexData.items[i].ma5;
					}
					if (indexData.items[i].ma10 > max) {
						max = indexData.items[i].ma10;
					}
					if (indexData.items[i].ma20 > max) {
						max = indexData.items[i].ma20;
					}
				}
				// Scale lines are evenly spaced from max down to min with integer division.
				// Example: max 1200, min 1000 gives 1200, 1150, 1100, 1050, 1000.
				int priceRange = max - min;
				int division = dataWindow - 1;
				for (int i = division; i >= 0; i--) {
					priceScale[division - i] = priceRange * i / division + min;
				}
			}
		}
	}

	/**
	 *
	 * @return 获得数据个数
	 */
	private synchronized int getDataCount() {
		// Zero when there is no data or no item array.
		if (indexData == null) {
			return 0;
		} else {
			if (indexData.items != null) {
				return indexData.items.length;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 刷新指标画面
	 */
	private void refreshIndicator() {
		// Types DDX through BBD need subIndexData and JUNLIANG needs indexConfig; while those are
		// missing the listener is asked for them instead of updating the indicator, and the redraw
		// happens either way.
		if (subIndexData == null && indexType >= INDEX_TYPE_DDX && indexType <= INDEX_TYPE_BBD) {
			listener.onEvent(EVENT_REQUEST_INDICATOR_DATA, 0);
		} else if (indexConfig == null && indexType == INDEX_TYPE_JUNLIANG) {
			listener.onEvent(EVENT_REQUEST_INDEX_CONFIG, 0);
		} else {
			updateIndicator();
		}
		refresh();
	}

	/**
	 *
	 * @return 价格显示的宽度
	 */
	public final int getPriceTextWidth() {
		return priceTextWidth;
	}

	/**
	 * 选择技术指标类型
	 *
	 * @param index 指标索引
	 */
	public final void selectIndicator(int index) {
		// index is a position in the current more-indicators list, whose contents change after
		// switchToSubIndexes; choosing the type already shown does nothing.
		int type = subTypes[index];
		if (type != indexType) {
			indexType = type;
			refreshIndicator();
		}
	}

	/**
	 * 覆盖基类方法，绘制控件
	 *
	 * @param canvas 画布
	 */
	@Override
	public final void drawContent(Canvas canvas) {
		// Body runs under this object's lock, the same lock the synchronized methods use, so the
		// layout and window state are not changed midway through a draw.
		synchronized (this) {
			if (!needsLayout) {
				int viewHeight = getHeight();

				headerRect.set(priceTextWidth + 1, 0, getRight(), headerHeight);

				// The price area gets two thirds of what remains after three text strips and the
				// buttons, divided by 3 first. Example: height 600, strips 16, buttons 34 gives
				// 518 / 3 * 2 = 344 px.
				mainRect.set(0, headerRect.bottom, priceTextWidth,
						headerRect.bottom + (viewHeight - headerHeight * 3 - buttonHeight) / 3 * 2);
				chartRect.set(priceTextWidth + 1, headerRect.bottom, getRight() - 1, headerRect.bottom + mainRect.height());
				buttonRect.set(priceTextWidth, chartRect.bottom + padding, chartRect.right, chartRect.bottom
						+ buttonHeight);

				volumeRect.set(priceTextWidth + 1, chartRect.bottom + buttonHeight, getRight(), chartRect.bottom
						+ headerHeight + buttonHeight);

				// The sub-chart is half the price area's height; in the example above it runs from
				// 410 to 582, and the date strip follows from 584 to 598.
				subRect.set(0, volumeRect.bottom, priceTextWidth, volumeRect.bottom + mainRect.height() / 2);
				subChartRect.set(chartRect.left, subRect.top, getRight() - 1, subRect.top + subRect.height());

				// Copies refreshed with the originals so every indicator sees the same geometry.
				subRectCopy.set(subRect);
				subChartRectCopy.set(subChartRect);

				infoRect.set(volumeRect.left, subChartRectCopy.bottom + 2, getRight(),
						subChartRectCopy.bottom + headerHeight);

				chartTop = chartRect.top;

				// Recreated here because clearData drops it and the volume case below expects it.
				if (priceIndicator == null) {
					priceIndicator = new PriceIndicator(this);
				}
				priceIndicator.setRects(subChartRect, subRect);

				if (!addIconHidden) {
					addIconRect.set(chartRect.left + chartRect.width() / 2 + 2,
							chartRect.top + 2,
							chartRect.left + chartRect.width() / 2 + addIcon.getWidth() + 2,
							chartRect.top + addIcon.getHeight() + 2);
				} else {
					addIconRect.set(0, 0, 0, 0);
				}
				this.redrawCount++;
				if (redrawCount > 3) {
					this.redrawCount = 0;
					needsLayout = true;
				}
			}

			try {
				// 绘画线条
				paint.setColor(0xFF000000); // 黑色背景
				paint.setStyle(Paint.Style.FILL);
				viewWidth = getWidth();
				viewHeight = getHeight();
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

				paint.setAntiAlias(false);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(0xFFFF0000); // 红色边框

				canvas.drawRect(chartRect, paint);
				canvas.drawRect(subChartRect, paint);

				// 主图分隔线
				canvas.drawLine(chartRect.left, headerRect.bottom + (chartRect.height() / 4), chartRect.right,
						headerRect.bottom + (chartRect.height() / 4), paint);
				drawDashedLine(canvas, paint, chartRect.left, headerRect.bottom + (chartRect.height() / 2), chartRect.right);//画图中间虚线

				canvas.drawLine(chartRect.left, headerRect.bottom + (chartRect.height() / 4 * 3), chartRect.right,
						headerRect.bottom + (chartRect.height() / 4 * 3), paint);
				canvas.drawLine(subChartRect.left, subChartRect.top + subChartRect.height() / 2, subChartRect.right,
						subChartRect.top + subChartRect.height() / 2, paint);

				paint.setAntiAlias(true);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setColor(0xFFFFFFFE);
				// Each of the five caption columns gets an equal share of the strip left of the
				// cycle button. Example: strip 400 px, cycleWidth 60 gives tw = 68.
				int tw = (buttonRect.width() - cycleWidth) / indexTitles.length;
				// Replaces the button bitmap with one scaled to tw on every draw; onTouchEvent
				// reads its width to map touch x to a column (with tw 68, an offset of 150 px is
				// column 2).
				indexButton = Bitmap.createScaledBitmap(indexButton, tw, indexButton.getHeight(), false);
				// Offset that vertically centres caption text within the button bitmap.
				float detla = (indexButton.getHeight() - paint.getTextSize()) / 2;
				for (int i = 0; i < indexTitles.length; i++) {
					paint.setTextAlign(Paint.Align.LEFT);

					canvas.drawBitmap(indexButton, buttonRect.left + i * tw, buttonRect.top + padding, paint);

					paint.setTextAlign(Paint.Align.CENTER);
					paint.setColor(COLOR_WHITE);
					canvas.drawText(indexTitles[i], buttonRect.left + i * tw + tw / 2, buttonRect.top
							+ paint.getTextSize() + detla, paint);
				}
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawBitmap(cycleButton, buttonRect.right - cycleWidth, buttonRect.top + padding,
						paint);

				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(COLOR_WHITE);
				// The title is centred over the cycle button at the right end of the strip.
				canvas.drawText(title, buttonRect.right - cycleWidth / 2, buttonRect.top
						+ paint.getTextSize() + detla, paint);

				textPaint.setColor(COLOR_WHITE);
				textPaint.setTextAlign(Paint.Align.LEFT);


				String startDate;
				String endDate;
				// 绘制K线数据
				if (indexData != null) {
					// Must run before anything reads startIndex, since it may move the window to
					// the newest bars.
					computePriceScale();
					// Inclusive index of the last visible bar, clamped to the last item.
					int endIndex = startIndex + getVisibleCount() - 1;
					if (endIndex > getDataCount() - 1) {
						endIndex = getDataCount() - 1;
					}
					if (indexData.items.length > 0) {

						// Items of type 33, 40 or 39 show a time; all other types show a date.
						if (indexData.items[startIndex].getType() == 33
								|| indexData.items[startIndex].getType() == 40
								|| indexData.items[startIndex].getType() == 39) {
							startDate = ValueFormatter.formatTime(ValueFormatter.parseDate(indexData.items[startIndex].date));
							endDate = ValueFormatter.formatTime(ValueFormatter.parseDate(indexData.items[endIndex].date));
						} else {
							startDate = ValueFormatter.formatDate(ValueFormatter.parseDate(indexData.items[startIndex].date));
							endDate = ValueFormatter.formatDate(ValueFormatter.parseDate(indexData.items[endIndex].date));
						}
					} else {
						startDate = "";
						endDate = "";

					}

					// Baseline is the strip top minus the font ascent plus 1, so the text hangs
					// just inside the date strip.
					canvas.drawText(startDate,
							infoRect.left + 1,
							(infoRect.top - textPaint.getFontMetricsInt().ascent + 1), textPaint);

					textPaint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(endDate,
							infoRect.right -1,
							(infoRect.top - textPaint.getFontMetricsInt().ascent + 1), textPaint);

					//draw index values
					if (indexData.items.length > 0) {
						try {
							drawCandles(canvas);
							drawAxisLabels(canvas);
							//draw ma targets values
							if (indexData != null && indexData.items.length != 0) {
								// Without a touch selection the header values and indicator texts
								// follow the newest bar.
								if (!hasSelection) {
									selectedIndex = indexData.items.length - 1;
								}
								int textTop = (int) ((headerRect.height() - textPaint.getTextSize()) / 2);
								int startX = headerRect.left;
								float startY = textTop + headerRect.top + textPaint.getTextSize();
								double prec = Math.pow(10, indexData.stockInfo.decimals);
								// Keeps the selection inside the current data, e.g. after new data
								// with fewer items.
								selectedIndex = selectedIndex > getDataCount() - 1 ? getDataCount() - 1 :selectedIndex;
								String ma5 = priceFormat.format(indexData.items[selectedIndex].ma5 / prec);
								textPaint.setColor(COLOR_WHITE);
								textPaint.setTextAlign(Paint.Align.LEFT);
								// Each coloured segment is drawn at the measured width of the text
								// before it, so the M5, M10 and M20 values run on as one line.
								canvas.drawText("M5:" + ma5, startX, startY, textPaint);
								String ma5Text = "M5:" + ma5;
								String ma10 = priceFormat.format(indexData.items[selectedIndex].ma10 / prec);
								textPaint.setColor(COLOR_YELLOW);
								canvas.drawText(" M10:" + ma10, startX + textPaint.measureText(ma5Text), startY, textPaint);
								String ma10Text = ma5Text + " M10:" + ma10;
								String ma20 = priceFormat.format(indexData.items[selectedIndex].ma20 / prec);
								textPaint.setColor(COLOR_PURPLE);
								canvas.drawText(" M20:" + ma20, startX + textPaint.measureText(ma10Text), startY, textPaint);
								textPaint.setTextAlign(Paint.Align.RIGHT);
								textPaint.setColor(COLOR_YELLOW);
								canvas.drawText(unused, getRight() - 1, startY, textPaint);

							}


							// Baseline just above the sub-chart, inside the volume strip.
							int indicatorTextTop = subChartRectCopy.top - padding - 1;
							if (indexType != INDEX_TYPE_VOLUME) {
								textPaint.setAntiAlias(true);
							}
							// Each case makes sure its indicator exists, windows it, draws it,
							// then writes its values for selectedIndex; a value read that throws
							// only skips that text.
							switch (indexType) {
							case INDEX_TYPE_VOLUME:
								if (priceIndicator == null) {
									priceIndicator = new PriceIndicator(this);
								}
								// Volume writes its caption at the top of volumeRect instead of
								// indicatorTextTop.
								priceIndicator.setRects(subChartRect, subRect);
								priceIndicator.setRange(startIndex, getVisibleCount());
								priceIndicator.drawContent(canvas);

								textPaint.setTextAlign(Paint.Align.LEFT);
								textPaint.setColor(0xFF008BF8);
								canvas.drawText("成交量:", volumeRect.left + 1, volumeRect.top
										- textPaint.getFontMetricsInt().ascent + padding, textPaint);
								if (indexData != null) {
									canvas.drawText(ValueFormatter.formatVolume(indexData.items[selectedIndex].volume),
											volumeRect.left + 1 + textPaint.measureText("成交量:"),
											volumeRect.top
													- textPaint.getFontMetricsInt().ascent + padding,
											textPaint);
								}

								break;
							case INDEX_TYPE_MACD:
								if (macdIndicator == null) {
									macdIndicator = new MacdIndicator(this);
								}
								// MACD resets its rectangles on every draw; the other cases set
								// them only when the indicator is first created.
								macdIndicator.setRects(subChartRectCopy, subRectCopy);
								macdIndicator.setRange(startIndex, getVisibleCount());
								macdIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									// -1, -256 and -65281 are the same ARGB values as COLOR_WHITE,
									// COLOR_YELLOW and COLOR_PURPLE.
									textPaint.setColor(-1);
									canvas.drawText("DIF:" + macdIndicator.getDif(selectedIndex), volumeRect.left + 1, indicatorTextTop, textPaint);
									String macd0 = "DIF:" + macdIndicator.getDif(selectedIndex);
									textPaint.setColor(-256);
									canvas.drawText(" DEA:" + macdIndicator.getDea(selectedIndex), volumeRect.left + 1 + textPaint.measureText(macd0),
											indicatorTextTop, textPaint);
									String macd1 = macd0 + " DEA:" + macdIndicator.getDea(selectedIndex);
									textPaint.setColor(-65281);
									canvas.drawText(" MACD:" + macdIndicator.getMacd(selectedIndex), volumeRect.left + 1 + textPaint.measureText(macd1),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_KDJ:
								if (kdjIndicator == null) {
									kdjIndicator = new KdjIndicator(this);
									kdjIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								kdjIndicator.setRange(startIndex, getVisibleCount());
								kdjIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(COLOR_WHITE);
									canvas.drawText("K:" + kdjIndicator.getK(selectedIndex), volumeRect.left + 1,
											indicatorTextTop, textPaint);
									String k = "K:" + kdjIndicator.getK(selectedIndex);
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" D:" + kdjIndicator.getD(selectedIndex),
											volumeRect.left + 1 + textPaint.measureText(k),
											indicatorTextTop, textPaint);
									String kd = k + " D:" + kdjIndicator.getD(selectedIndex);
									textPaint.setColor(COLOR_PURPLE);
									canvas.drawText(" J:" + kdjIndicator.getJ(selectedIndex),
											volumeRect.left + 1 + textPaint.measureText(kd), indicatorTextTop,
											textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_DMA:
								if (dmaIndicator == null) {
									dmaIndicator = new DmaIndicator(this);
									dmaIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								dmaIndicator.setRange(startIndex, getVisibleCount());
								dmaIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									canvas.drawText("DMA(10,50,10) DDD:" + dmaIndicator.getDdd(selectedIndex),
											volumeRect.left + 1, indicatorTextTop, textPaint);
									String ddd = "DMA(10,50,10) DDD:" + dmaIndicator.getDdd(selectedIndex);
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" AMA:" + dmaIndicator.getAma(selectedIndex),
											volumeRect.left + 1 + textPaint.measureText(ddd),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_RSI:
								if (rsiIndicator == null) {
									rsiIndicator = new RsiIndicator(this);
									rsiIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								rsiIndicator.setRange(startIndex, getVisibleCount());
								rsiIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(COLOR_WHITE);
									canvas.drawText("RSI6:" + rsiIndicator.getValues(selectedIndex)[0],
											volumeRect.left + 1, indicatorTextTop, textPaint);
									String rsi6 = "RSI6:" + rsiIndicator.getValues(selectedIndex)[0];
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" RSI12:" + rsiIndicator.getValues(selectedIndex)[1],
											volumeRect.left + 1 + textPaint.measureText(rsi6),
											indicatorTextTop, textPaint);
									String rsi12 = rsi6 + " RSI12:" + rsiIndicator.getValues(selectedIndex)[1];
									textPaint.setColor(COLOR_PURPLE);
									canvas.drawText(" RSI24:" + rsiIndicator.getValues(selectedIndex)[2],
											volumeRect.left + 1 + textPaint.measureText(rsi12),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_BOLL:
								if (bollIndicator == null) {
									bollIndicator = new BollIndicator(this);
									bollIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								bollIndicator.setRange(startIndex, getVisibleCount());
								bollIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(COLOR_WHITE);
									canvas.drawText("BOLL(26,2)M:" + bollIndicator.getValues(selectedIndex)[0],
											volumeRect.left + 1, indicatorTextTop, textPaint);
									String bollM = "BOLL(26,2)M:" + bollIndicator.getValues(selectedIndex)[0];
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" U:" + bollIndicator.getValues(selectedIndex)[1],
											volumeRect.left + 1 + textPaint.measureText(bollM),
											indicatorTextTop, textPaint);
									String bollU = bollM + " U:" + bollIndicator.getValues(selectedIndex)[1];
									textPaint.setColor(COLOR_PURPLE);
									canvas.drawText(" L:" + bollIndicator.getValues(selectedIndex)[2],
											volumeRect.left + 1 + textPaint.measureText(bollU),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_WR:
								if (wrIndicator == null) {
									wrIndicator = new WrIndicator(this);
									wrIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								wrIndicator.setRange(startIndex, getVisibleCount());
								wrIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									canvas.drawText("WR1:" + wrIndicator.getWr1(selectedIndex), volumeRect.left + 1,
											indicatorTextTop, textPaint);
									String wr1 = "WR1:" + wrIndicator.getWr1(selectedIndex);
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" WR2:" + wrIndicator.getWr2(selectedIndex),
											volumeRect.left + 1 + textPaint.measureText(wr1),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_BIAS:
								if (biasIndicator == null) {
									biasIndicator = new BiasIndicator(this);
									biasIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								biasIndicator.setRange(startIndex, getVisibleCount());
								biasIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									canvas.drawText("BIAS1:" + biasIndicator.getBias1(selectedIndex),
											volumeRect.left + 1, indicatorTextTop, textPaint);
									String bias1 = "BIAS1:" + biasIndicator.getBias1(selectedIndex);
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" BIAS2:" + biasIndicator.getBias2(selectedIndex),
											volumeRect.left + 1 + textPaint.measureText(bias1),
											indicatorTextTop, textPaint);
									String bias2 = bias1 + " BIAS2:" + biasIndicator.getBias2(selectedIndex);
									textPaint.setColor(COLOR_PURPLE);
									canvas.drawText(" BIAS3:" + biasIndicator.getBias3(selectedIndex),
											volumeRect.left + 1 + textPaint.measureText(bias2),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_CCI:
								if (cciIndicator == null) {
									cciIndicator = new CciIndicator(this);
									cciIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								cciIndicator.setRange(startIndex, getVisibleCount());
								cciIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									canvas.drawText("CCI(14):" + cciIndicator.getCci(selectedIndex), volumeRect.left + 1,
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_BRAR:
								if (brarIndicator == null) {
									brarIndicator = new BrarIndicator(this);
									brarIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								brarIndicator.setRange(startIndex, getVisibleCount());
								brarIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									canvas.drawText("BR:" + brarIndicator.getBr(selectedIndex), volumeRect.left + 1,
											indicatorTextTop, textPaint);
									String br = "BR:" + brarIndicator.getBr(selectedIndex);
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" AR:" + brarIndicator.getAr(selectedIndex),
											volumeRect.left + 1 + textPaint.measureText(br),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_PSY:
								if (psyIndicator == null) {
									psyIndicator = new PsyIndicator(this);
									psyIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								psyIndicator.setRange(startIndex, getVisibleCount());
								psyIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									canvas.drawText("PSY(12):" + psyIndicator.getPsy(selectedIndex),
											volumeRect.left + 1, indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_DDX:
								if (ddxIndicator == null) {
									ddxIndicator = new DdxIndicator(this);
									ddxIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								ddxIndicator.setRange(startIndex, getVisibleCount());
								ddxIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									float[] values = ddxIndicator.getValues(selectedIndex);
									canvas.drawText("DDX:" + priceFormat.format(values[0]),
											volumeRect.left + 1, indicatorTextTop, textPaint);
									String ddx = "DDX:" + priceFormat.format(values[0]);
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" DDX1:" + priceFormat.format(values[1]),
											volumeRect.left + 1 + textPaint.measureText(ddx),
											indicatorTextTop, textPaint);
									String ddx1 = ddx + " DDX1:" + priceFormat.format(values[1]);
									textPaint.setColor(COLOR_PURPLE);
									canvas.drawText(" DDX2:" + priceFormat.format(values[2]),
											volumeRect.left + 1 + textPaint.measureText(ddx1),
											indicatorTextTop, textPaint);
									String ddx2 = ddx1 + " DDX2:" + priceFormat.format(values[2]);
									textPaint.setColor(COLOR_GREEN);
									canvas.drawText(" DDX3:" + priceFormat.format(values[3]),
											volumeRect.left + 1 + textPaint.measureText(ddx2),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_DDY:
								if (ddyIndicator == null) {
									ddyIndicator = new DdyIndicator(this);
									ddyIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								ddyIndicator.setRange(startIndex, getVisibleCount());
								ddyIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									float[] ddyValues = ddyIndicator.getValues(selectedIndex);
									canvas.drawText("DDY:" + priceFormat.format(ddyValues[0]),
											volumeRect.left + 1, indicatorTextTop, textPaint);
									String ddy = "DDY:" + priceFormat.format(ddyValues[0]);
									textPaint.setColor(COLOR_YELLOW);
									canvas.drawText(" DDY1:" + priceFormat.format(ddyValues[1]),
											volumeRect.left + 1 + textPaint.measureText(ddy),
											indicatorTextTop, textPaint);
									String ddy1 = ddy + " DDY1:" + priceFormat.format(ddyValues[1]);
									textPaint.setColor(COLOR_PURPLE);
									canvas.drawText(" DDY2:" + priceFormat.format(ddyValues[2]),
											volumeRect.left + 1 + textPaint.measureText(ddy1),
											indicatorTextTop, textPaint);
									String ddy2 = ddy1 + " DDY2:" + priceFormat.format(ddyValues[2]);
									textPaint.setColor(COLOR_GREEN);
									canvas.drawText(" DDY3:" + priceFormat.format(ddyValues[3]),
											volumeRect.left + 1 + textPaint.measureText(ddy2),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_DDZ:
								if (ddzIndicator == null) {
									ddzIndicator = new DdzIndicator(this);
									ddzIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								ddzIndicator.setRange(startIndex, getVisibleCount());
								ddzIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(0xFFFFFFFE);
									float[] ddzValues = ddzIndicator.getValues(selectedIndex);
									canvas.drawText("DDZ:" + priceFormat.format(ddzValues[0]),
											volumeRect.left + 1, indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_BBD:
							case INDEX_TYPE_ZHULICC:
							case INDEX_TYPE_SANHUCC:
								if (capitalIndicator == null) {
									capitalIndicator = new CapitalIndicator(this);
									capitalIndicator.setRects(subChartRectCopy, subRectCopy);
								}

								capitalIndicator.setRange(startIndex, getVisibleCount());
								capitalIndicator.drawContent(canvas);

								try {
									if (indexType == INDEX_TYPE_BBD) {
										textPaint.setTextAlign(Paint.Align.LEFT);
										textPaint.setColor(COLOR_PURPLE);
										// BBD is divided by 10000 and shown with the 万元 unit; with
										// two decimals, 1234567 shows as 123.46.
										canvas.drawText("BBD: " + priceFormat.format(capitalIndicator.getBbdValues(
												selectedIndex)[0] / 10000.0F) + "万元",
												volumeRect.left + 1, indicatorTextTop, textPaint);
									} else {
										// values[1] is shown as the holding figure and values[0]
										// as the daily change, which starts at the measured width
										// of the first text.
										String indexStr = indexType == INDEX_TYPE_ZHULICC ? "主力持仓: " : "散户持仓: ";
										String capitalText = indexStr + priceFormat.format(capitalIndicator.getValues(
												selectedIndex)[1]);
										float textWidth = textPaint.measureText(capitalText);
										textPaint.setTextAlign(Paint.Align.LEFT);
										textPaint.setColor(COLOR_WHITE);
										canvas.drawText(capitalText,
												volumeRect.left + 1, indicatorTextTop, textPaint);
										textPaint.setColor(COLOR_YELLOW);
										canvas.drawText(" 当日增减度:" + priceFormat.format(capitalIndicator.getValues(
												selectedIndex)[0]),
												volumeRect.left + textWidth,
												indicatorTextTop, textPaint);
									}
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							case INDEX_TYPE_JUNLIANG:
								if (amountIndicator == null) {
									amountIndicator = new AmountIndicator(this);
									amountIndicator.setRects(subChartRectCopy, subRectCopy);
								}
								amountIndicator.setRange(startIndex, getVisibleCount());
								amountIndicator.drawContent(canvas);

								try {
									textPaint.setTextAlign(Paint.Align.LEFT);
									textPaint.setColor(COLOR_RED);
									// values[0] is labelled as the average amount per trade and
									// values[1] as the average volume per trade, the second placed
									// after the first's width.
									String amountText = "每笔均额:" + priceFormat.format(amountIndicator.getValues(
											selectedIndex)[0]);
									canvas.drawText(amountText,
											volumeRect.left + 1, indicatorTextTop, textPaint);
									textPaint.setColor(COLOR_YELLOW);
									String averageVolumeText = "每笔均量:" + priceFormat.format(amountIndicator.getValues(
											selectedIndex)[1]);
									canvas.drawText(averageVolumeText,
											volumeRect.left + 2 + textPaint.measureText(amountText),
											indicatorTextTop, textPaint);
								} catch (Exception e) {
									// 数值不可用时不绘制
								}
								break;
							default:
								break;
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
					// With a selection, the seven info labels are rebuilt for the selected bar
					// before drawVolumeLegend draws them and the crosshair.
					if (hasSelection) {
						try {
							if (indexData != null) {
								String currentDate = "";
								if (indexData.items[selectedIndex].getType() == 33
										|| indexData.items[selectedIndex].getType() == 40
										|| indexData.items[selectedIndex].getType() == 39) {
									currentDate += ValueFormatter.formatTime(ValueFormatter.parseDate(indexData.items[selectedIndex].date));
								} else {
									currentDate += ValueFormatter.formatDate(ValueFormatter.parseDate(indexData.items[selectedIndex].date));
								}

								labels[0] = new IndexLabel(labelNames[0], currentDate, COLOR_WHITE);

								double prec = Math.pow(10, indexData.stockInfo.decimals);
								int preClose;
								// The first item has no predecessor, so its own open serves as the
								// reference price for the colours and change.
								if (selectedIndex > 0) {
									preClose = indexData.items[selectedIndex - 1].close;
								} else {
									preClose = indexData.items[selectedIndex].open;
								}

								int open = indexData.items[selectedIndex].open;
								String openStr = priceFormat.format(open / prec);
								// Each price is coloured by ColorUtil.forCompare against the
								// previous close.
								labels[1] = new IndexLabel(labelNames[1], openStr, ColorUtil.forCompare(open, preClose));

								int high = indexData.items[selectedIndex].high;
								currentHigh = high;
								String highStr = priceFormat.format(high / prec);
								labels[2] = new IndexLabel(labelNames[2], highStr, ColorUtil.forCompare(high, preClose));

								int low = indexData.items[selectedIndex].low;
								currentLow = low;
								String lowStr = priceFormat.format(low / prec);
								labels[3] = new IndexLabel(labelNames[3], lowStr, ColorUtil.forCompare(low, preClose));

								int close = indexData.items[selectedIndex].close;
								String closeStr = priceFormat.format(close / prec);
								labels[4] = new IndexLabel(labelNames[4], closeStr, ColorUtil.forCompare(close, preClose));

								String rise = ValueFormatter.formatChange(close, preClose);
								labels[5] = new IndexLabel(labelNames[5], rise, ColorUtil.forCompare(close, preClose));

								// Turnover is stored in hundredths of a percent; 345 shows as
								// "3.45%".
								String turnover = percentFormat.format(indexData.items[selectedIndex].percent / 100.0) + "%";
								labels[6] = new IndexLabel(labelNames[6], turnover, COLOR_WHITE);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						drawVolumeLegend(canvas);

						// drawVolumeLegend has just set crossX; the line is repeated over the
						// copied sub-chart rectangle that the indicators draw into.
						if (crossX > chartRect.left) {
							textPaint.setColor(COLOR_WHITE);
							textPaint.setAntiAlias(false);
							canvas.drawLine(crossX, subChartRectCopy.top, crossX, subChartRectCopy.bottom, textPaint);
							textPaint.setAntiAlias(true);
						}

					}
				}
				if (!addIconHidden) {
					// Drawn last so the icon sits above the chart.
					canvas.drawBitmap(addIcon, null, addIconRect, paint);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 新指数数据
	 *
	 * @param newData 新数据
	 */
	public final void setIndexData(IndexData newData) {
		// Replaces the data without resetting startIndex or the selection; computePriceScale and
		// the clamps in drawContent handle the new length.
		indexData = newData;
		if (indexData != null) {
			if (indexData.stockInfo != null) {
				// History is offered only for type 33 data whose stock type is not 3, 4 or 5.
				if (indexData.type == 33
						&& indexData.stockInfo.type != 3
						&& indexData.stockInfo.type != 4
						&& indexData.stockInfo.type != 5) {
					historyEnabled = true;
				} else {
					historyEnabled = false;
				}
				// format price label
				byte precision = indexData.stockInfo.decimals;
				// One zero per decimal: decimals 3 gives "0.000"; decimals 0 leaves "0.", which
				// DecimalFormat formats with a trailing separator.
				String pattern = "0.";
				for (int i = 0; i < precision; i++) {
					pattern += "0";
				}
				priceFormat = new DecimalFormat(pattern);
			}

		}
		// Exceptions from updateIndicator are printed so that refresh still runs.
		try {
			updateIndicator();
		} catch (Exception e) {
			System.out.println("KLine setIndexData Exception");
			e.printStackTrace();
		}
		refresh();
	}

	/**
	 * 设置标题
	 *
	 * @param title 标题字串
	 */
	public final void setTitle(String title) {
		this.title = title;
		// Only redraws; the layout is unchanged.
		invalidate();
	}

	/**
	 * 设置标签名称与数值是否同行显示
	 *
	 * @param show 是否同行显示
	 */
	public final void setShowOpen(boolean show) {
		// Wide mode makes the price column fit a name plus value on one row; the layout takes the
		// new width only on passes where needsLayout is false.
		if (show) {
			priceTextWidth = (int) textPaint.measureText("开:10000.000");
			wideLabels = true;
		} else {
			wideLabels = false;
			priceTextWidth = (int) textPaint.measureText("10000.000");
		}
	}

	/**
	 * 获得可见柱子个数
	 *
	 * @return 可见柱子个数
	 */
	public final int getVisibleCount() {
		// Bars that fit in chartRect, capped by indexData.maxVisible. Example: width 600 and
		// barWidth 5 give 100. indexData must be non-null.
		int count = chartRect.width() / (barWidth + 1);
		return count > indexData.maxVisible ? indexData.maxVisible : count;
	}

	/**
	 * 设置加自选按钮是否隐藏
	 *
	 * @param hide
	 */
	public final void setAddIconHidden(boolean hide) {
		this.addIconHidden = hide;
	}

	/**
	 * 获得柱宽
	 *
	 * @return 柱宽
	 */
	public final int getZoomLevel() {
		// The current bar width in px, not zoomLevel.
		return barWidth;
	}

	/**
	 * 重置滚动索引位置
	 */
	public final void resetScroll() {
		// startIndex 0 makes the next computePriceScale jump to the newest bars.
		startIndex = 0;
		hasSelection = false;
	}

	/**
	 * 获得指标数据
	 *
	 * @return IndexData
	 */
	public final IndexData getIndexData() {
		return indexData;
	}

	/**
	 * 获得子指标数据
	 *
	 * @return 子指标数据
	 */
	public final SubIndexData getSubData() {
		return subIndexData;
	}

	/**
	 * 获得指标配置
	 *
	 * @return 指标配置
	 */
	public final IndexConfig getIndexConfig() {
		return indexConfig;
	}

	/**
	 * 获得当前查看的数据日期文本
	 *
	 * @return 日期文本
	 */
	public final String getCurrentDateText() {
		String currentDate = "";
		// Always uses time format, whatever the item type; needs indexData and a valid
		// selectedIndex.
		currentDate += ValueFormatter.formatTime(ValueFormatter.parseDate(indexData.items[selectedIndex].date));
		return currentDate;
	}

	/**
	 * 清除数据
	 */
	public final void clearData() {
		// Drops all data and clears needsLayout so the layout is recomputed on the next draws; the
		// DDX, DDY, DDZ, capital and amount indicators are kept.
		startIndex = 0;
		indexData = null;
		subIndexData = null;
		indexConfig = null;
		hasSelection = false;
		needsLayout = false;
		priceIndicator = null;

		bollIndicator = null;
		dmaIndicator = null;
		kdjIndicator = null;
		macdIndicator = null;
		rsiIndicator = null;
		wrIndicator = null;
		biasIndicator = null;
		cciIndicator = null;
		brarIndicator = null;
		psyIndicator = null;
	}


	/**
	 * @return 子指标类型标题
	 */
	public final String[] getSubTitles() {
		return subTitles;
	}

	/**
	 * 替换主图指标成子图指标
	 */
	public final void switchToSubIndexes() {
		// Buttons 2 and 3 become KDJ and RSI and the more list shrinks to seven entries, so
		// positions passed to selectIndicator change meaning after this call.
		indexTitles[2] = "KDJ";
		indexTitles[3] = "RSI";
		indexTypes[2] = INDEX_TYPE_KDJ;
		indexTypes[3] = INDEX_TYPE_RSI;
		subTitles = new String[7];
		subTypes = new int[7];
		subTitles[0] = "BOLL";
		subTypes[0] = INDEX_TYPE_BOLL;
		subTitles[1] = "WR";
		subTypes[1] = INDEX_TYPE_WR;
		subTitles[2] = "BIAS";
		subTypes[2] = INDEX_TYPE_BIAS;
		subTitles[3] = "CCI";
		subTypes[3] = INDEX_TYPE_CCI;
		subTitles[4] = "DMA";
		subTypes[4] = INDEX_TYPE_DMA;
		subTitles[5] = "BRAR";
		subTypes[5] = INDEX_TYPE_BRAR;
		subTitles[6] = "PSY";
		subTypes[6] = INDEX_TYPE_PSY;
	}

	/**
	 * Detector callbacks other than onLongPress take no action; onTouchEvent ignores the
	 * detector's result and always returns true.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Starts an AutoScrollThread at the press point; longPressed makes the closing ACTION_UP
		// be consumed.
		longPressed = true;
		AutoScrollThread thread = new AutoScrollThread(this, e.getX(), e.getY());
		thread.start();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector sees every event first so its long-press timing starts from each down.
		gestureDetector.onTouchEvent(event);

		lastEvent = event;
		float span = 0;
		// Pinch: the distance between the two pointers is compared with lastSpan. Example:
		// touchSlop 16, span grows from 200 to 220 (+20), so zoom(0) widens bars by 1 px and 220
		// becomes the new baseline. Two-finger events never reach super.onTouchEvent.
		if (event.getPointerCount() == 2) {// 双点触屏
			float x1 = event.getX(1) - event.getX(0);
			float y1 = event.getY(1) - event.getY(0);
			switch (event.getAction()) {
			case MotionEvent.ACTION_POINTER_2_DOWN:
				lastSpan = (float) Math.sqrt((x1 * x1) + (y1 * y1));
				break;
			case MotionEvent.ACTION_MOVE:

				currentSpan = (float) Math.sqrt((x1 * x1) + (y1 * y1));

				span = currentSpan - lastSpan;

				// Changes inside the slop leave lastSpan untouched, so slow pinches add up until
				// they pass it.
				if (span > -touchSlop && span < touchSlop) {
					break;
				}
				if (span > 0) {
					zoom(0);
				} else {
					zoom(1);
				}
				lastSpan = currentSpan;
				break;
			default:
				break;
			}
		} else {//单点触屏
			float x = event.getX();
			float y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The add icon needs both down and up inside it; the release hides the icon,
				// empties its rect and raises EVENT_ADD_SELF.
				if (addIconRect.contains((int) x, (int) y)) {
					addIconPressed = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (addIconRect.contains((int) x, (int) y)
						&& addIconPressed) {
					addIconHidden = true;
					addIconPressed = false;
					addIconRect.set(0, 0, 0, 0);
					listener.onEvent(EVENT_ADD_SELF, 0);
					return true;
				}
			}
			if (longPressed && event.getAction() == MotionEvent.ACTION_UP) {
				longPressed = false;
				return true;
			}

			// Swipe zoom: a vertical move between down and up of more than a fifth of the view
			// height steps zoomLevel. Example: height 600 means over 120 px; an upward swipe (d <
			// 0) from level 1 goes to level 2 and barWidth 10.
			if (!pressing && event.getAction() == MotionEvent.ACTION_DOWN) {
				pressing = true;
				pressStartY = y;

			}
			if (pressing && event.getAction() == MotionEvent.ACTION_UP) {
				pressing = false;
				float d = y - pressStartY;
				if (viewHeight > 0 && viewHeight / 5 < Math.abs(d)) { // 上下滑动切换缩放级别
					// 放大
					if (d < 0) {
						this.zoomLevel++;
						if (zoomLevel > 3) {
							zoomLevel = 3;
						}
					}// 缩小
					else if (d > 0) {
						this.zoomLevel--;
						if (zoomLevel <= 0) {
							zoomLevel = 1;
						}
					}
					// Overrides any pinch-set width with a multiple of barWidthStep, then jumps to
					// the newest bars.
					this.barWidth = (zoomLevel * this.barWidthStep);
					if (indexData != null) {
						startIndex = indexData.items.length - getVisibleCount();
						updateIndicator();
					}
					refresh();
					return true;
				}
			}

			// Column = touch offset / button width. Column indexTitles.length (5) is the cycle
			// button, indexTitles.length - 1 (">>") opens the more list, and lower columns switch
			// indexType through indexTypes.
			if (buttonRect.contains((int) x, (int) y)) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressedButton = (int) ((x - buttonRect.left) / indexButton.getWidth());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int index = (int) (x - buttonRect.left) / indexButton.getWidth();
					if (index == pressedButton) {
						if (pressedButton == indexTitles.length) {

							if (listener != null) {
								listener.onEvent(EVENT_SELECT_CYCLE, null);
							}
						} else if (pressedButton == indexTitles.length - 1) {

							if (listener != null) {
								listener.onEvent(EVENT_MORE_INDICATORS, null);
							}
						} else {
							if (indexType != indexTypes[pressedButton]) {
								indexType = indexTypes[pressedButton];
								refreshIndicator();
							}

						}
					}
					pressedButton = -1;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && hasSelection
					&& legendRect.contains((int) x, (int) y)) {
				if (listener != null) {
					listener.onEvent(EVENT_REQUEST_INDEX_DATA, (int) indexData.items[selectedIndex].date);
				}
			} else if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
					&& y < subChartRectCopy.bottom && !legendRect.contains((int) x, (int) y)) {
				boolean refresh = false;

				if (x < chartRect.left) {

					refresh = true;
					hasSelection = false;
				} else if (indexData != null) {
					int startX = startIndex;
					int left = chartRect.left + 1;
					int n = barWidth + 1;
					int endIndex = indexData.items.length;
					if (startX + getVisibleCount() < getDataCount()) {
						endIndex = startX + getVisibleCount();
					}

					// Picks the first visible bar whose slot's right edge reaches x. Example: left
					// 81, n 6, x 100: edges 87, 93, 99, 105, so offset 3 is chosen. Touches past
					// the last bar leave the selection unchanged.
					for (int i = startX; i < endIndex; i++) {
						if (((i - startX) * n) + left + (barWidth + 1) >= x) {
							selectedIndex = i;

							hasSelection = true;

							refresh = true;
							break;
						}
					}
				}
				if (refresh) {
					refresh();
				}
			}
			// Single-pointer events also go to the base control's handler.
			super.onTouchEvent(event);
		}
		return true;
	}

}
