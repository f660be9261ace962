package meldalix.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.baseclass.BaseControl;

import data.DetailResponse;
import data.MinuteData;
import data.StockInfo;
import data.TradeDetail;
import data.TradeDetailData;

import util.ColorUtil;
import util.ValueFormatter;

/**
 * Level-2 order-queue board (逐笔成交) of one stock, fed by the triple request of
 * L2tradeorderqueueActivity:
 * <ul>
 * <li>setDetailResponse: the latest level-2 ticks, drawn newest first as 时间 / 成交价 (coloured
 * against the reference price) / 成交量 (yellow, magenta from 500 lots) with the B/S flag;</li>
 * <li>setTradeDetail: the money flow by order size of the latest minute point, drawn as 特大单 /
 * 大单 / 中单 / 小单 / 净流入 (the net inflow coloured by its sign, as a rise or a fall);</li>
 * <li>setMinuteData: only the stock, whose name and code head the board.</li>
 * </ul>
 * Portrait: the ticks above the money flow. Landscape (setLandscape(true)): ticks on the left half,
 * money flow on the right. The text size follows setMinSize (the shorter screen side), so it is the
 * same in both orientations.
 */
public class L2tradeorderqueue extends BaseControl {
	private static final String[] TICK_HEADERS = { "时间", "成交价", "成交量" };
	private static final String[] FLOW_TITLES = { "特大单", "大单", "中单", "小单", "净流入" };

	private int minSize = 480;
	private DetailResponse detail;
	private TradeDetailData tradeDetail;
	private StockInfo stockInfo;

	public L2tradeorderqueue(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	public final void setMinSize(int size) {
		this.minSize = size;
		refresh();
	}

	public final void setLandscape(boolean landscape) {
		setInvalidated(landscape);
		refresh();
	}

	public final void setDetailResponse(DetailResponse response) {
		this.detail = response;
		if (response != null && stockInfo == null) {
			stockInfo = response.stockInfo;
		}
		refresh();
	}

	public final void setTradeDetail(TradeDetailData data) {
		this.tradeDetail = data;
		refresh();
	}

	public final void setMinuteData(MinuteData data) {
		if (data != null) {
			this.stockInfo = data.stockInfo;
		}
		refresh();
	}

	@Override
	public final void drawContent(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		int width = getWidth();
		int height = getHeight();
		float textSize = Math.max(8f, minSize / 24f);
		float rowHeight = textSize * 1.5f;
		paint.setTextSize(textSize);

		// Title: the stock.
		float y = rowHeight - (rowHeight - textSize) / 2 - 2;
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		String title = stockInfo == null ? "逐笔成交" : stockInfo.name + " " + stockInfo.code + " 逐笔成交";
		canvas.drawText(title, width / 2f, y, paint);
		float top = rowHeight;
		paint.setColor(0xFF444444);
		canvas.drawLine(0, top, width, top, paint);

		if (invalidated) {
			float half = width / 2f;
			drawTicks(canvas, 0, top, half, height, rowHeight);
			paint.setColor(0xFF444444);
			canvas.drawLine(half, top, half, height, paint);
			drawFlow(canvas, half, top, width - half, rowHeight);
		} else {
			// The money flow takes its title row and five rows at the bottom.
			float flowTop = height - rowHeight * (FLOW_TITLES.length + 1);
			drawTicks(canvas, 0, top, width, flowTop, rowHeight);
			paint.setColor(0xFF444444);
			canvas.drawLine(0, flowTop, width, flowTop, paint);
			drawFlow(canvas, 0, flowTop, width, rowHeight);
		}
	}

	/**
	 * The tick table between top and bottom: a header row, then the newest ticks that fit.
	 */
	private void drawTicks(Canvas canvas, float left, float top, float width, float bottom, float rowHeight) {
		float textSize = paint.getTextSize();
		float column = width / TICK_HEADERS.length;
		float y = top + rowHeight - (rowHeight - textSize) / 2 - 2;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < TICK_HEADERS.length; i++) {
			canvas.drawText(TICK_HEADERS[i], left + column * (i + 0.5f), y, paint);
		}
		if (detail == null) {
			return;
		}
		DetailResponse.Tick[] ticks = detail.ticks;
		int decimals = detail.stockInfo.decimals;
		for (int i = ticks.length - 1; i >= 0; i--) {
			y += rowHeight;
			if (y > bottom) {
				break;
			}
			DetailResponse.Tick tick = ticks[i];
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			canvas.drawText(ValueFormatter.formatTime(tick.time), left + column * 0.5f, y, paint);
			paint.setColor(ColorUtil.forCompare(tick.price, detail.referencePrice));
			canvas.drawText(ValueFormatter.formatPrice(tick.price, decimals), left + column * 1.5f, y, paint);
			String volume = "" + tick.volume;
			paint.setColor(tick.volume >= 500L ? Color.MAGENTA : Color.YELLOW);
			canvas.drawText(volume, left + column * 2.5f, y, paint);
			if (tick.bsFlag == 'B' || tick.bsFlag == 'S') {
				paint.setColor(ColorUtil.forFlag(tick.bsFlag));
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(tick.bsFlag == 'B' ? "B" : "S",
						left + column * 2.5f + paint.measureText(volume) / 2 + 4, y, paint);
			}
		}
	}

	/**
	 * The money flow of the latest minute point, from top down: a title row and one row per order
	 * size plus the net inflow.
	 */
	private void drawFlow(Canvas canvas, float left, float top, float width, float rowHeight) {
		float textSize = paint.getTextSize();
		float y = top + rowHeight - (rowHeight - textSize) / 2 - 2;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		canvas.drawText("资金流向", left + width / 2, y, paint);
		TradeDetail.Item item = null;
		if (tradeDetail != null && tradeDetail.items.length > 0) {
			item = tradeDetail.items[tradeDetail.items.length - 1];
		}
		long[] values = item == null ? null
				: new long[] { item.superLarge, item.large, item.medium, item.small, item.netInflow };
		for (int i = 0; i < FLOW_TITLES.length; i++) {
			y += rowHeight;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.WHITE);
			canvas.drawText(FLOW_TITLES[i], left + 4, y, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			if (values == null) {
				canvas.drawText("--", left + width - 4, y, paint);
				continue;
			}
			// The net inflow is coloured by its sign, the volumes in yellow.
			paint.setColor(i == FLOW_TITLES.length - 1 ? ColorUtil.forCompare(values[i], 0L) : Color.YELLOW);
			canvas.drawText(ValueFormatter.formatVolume(values[i]), left + width - 4, y, paint);
		}
	}
}
