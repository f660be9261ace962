package meldalix.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.baseclass.BaseControl;

import data.QuoteEvent;

import util.ColorUtil;
import util.ValueFormatter;

/**
 * Quote board (报价) of one stock, drawn from a QuoteEvent: a header with the latest price, the
 * change and the change in percent, the five-level order book (卖五..卖一 above 买一..买五, price
 * coloured against the previous close, volume in yellow) and the fifteen quote rows that StockPage
 * shows (时间 .. 内盘).
 * <p>
 * Portrait: the header, then the book, then the quote rows in two columns. Landscape
 * (setLandscape(true)): the book on the left half and the quote rows in two columns on the right.
 * The text size follows setChartSize (the shorter screen side), so it is the same in both
 * orientations; it shrinks when the rows would not fit the height.
 */
public class PriceChart extends BaseControl {
	private static final String[] BOOK_LABELS = { "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" };
	private static final String[] INFO_TITLES = { "时间", "开盘", "昨收", "最高", "最低", "均价", "量比", "现手", "总手", "换手", "金额", "委比", "委差", "外盘", "内盘" };

	private int chartSize = 480;
	private QuoteEvent.Record data;

	public PriceChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	public final void setData(QuoteEvent event) {
		this.data = event.data;
		refresh();
	}

	public final void setLandscape(boolean landscape) {
		setInvalidated(landscape);
		refresh();
	}

	public final void setChartSize(int size) {
		this.chartSize = size;
		refresh();
	}

	@Override
	public final void drawContent(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		int width = getWidth();
		int height = getHeight();
		int infoRows = (INFO_TITLES.length + 1) / 2;
		// Header line plus the rows stacked under it: 10 book rows and 8 info rows in portrait, the
		// book alone in landscape.
		int lines = 1 + (invalidated ? BOOK_LABELS.length : BOOK_LABELS.length + infoRows);
		float textSize = Math.min(chartSize / 24f, height / (lines * 1.4f));
		if (textSize < 8f) {
			textSize = 8f;
		}
		float rowHeight = textSize * 1.4f;
		paint.setTextSize(textSize);

		String[] book = new String[BOOK_LABELS.length * 2];
		int[] bookColors = new int[BOOK_LABELS.length];
		String[] info = new String[INFO_TITLES.length];
		int[] infoColors = new int[INFO_TITLES.length];
		String[] header = { "--", "--", "--" };
		int headerColor = 0xFFFFFFFE;
		fillTexts(book, bookColors, info, infoColors, header);
		if (data != null) {
			headerColor = ColorUtil.forCompare(data.price, data.prevClose);
		}

		// Header: price, change, change in percent.
		float y = rowHeight - (rowHeight - textSize) / 2 - 2;
		paint.setColor(headerColor);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(header[0], 4, y, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(header[1], width / 2f, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(header[2], width - 4, y, paint);
		paint.setColor(0xFF444444);
		canvas.drawLine(0, rowHeight, width, rowHeight, paint);

		float bookLeft = 0;
		float bookWidth = invalidated ? width / 2f : width;
		float top = rowHeight;
		drawBook(canvas, book, bookColors, bookLeft, top, bookWidth, rowHeight);

		// The quote rows: two columns, under the book in portrait, beside it in landscape.
		float infoLeft = invalidated ? width / 2f : 0;
		float infoTop = invalidated ? top : top + rowHeight * BOOK_LABELS.length;
		float columnWidth = (width - infoLeft) / 2;
		paint.setColor(0xFF444444);
		if (invalidated) {
			canvas.drawLine(infoLeft, top, infoLeft, top + rowHeight * BOOK_LABELS.length, paint);
		} else {
			canvas.drawLine(0, infoTop, width, infoTop, paint);
		}
		for (int i = 0; i < INFO_TITLES.length; i++) {
			float left = infoLeft + (i / infoRows) * columnWidth;
			float baseline = infoTop + (i % infoRows + 1) * rowHeight - (rowHeight - textSize) / 2 - 2;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.WHITE);
			canvas.drawText(INFO_TITLES[i], left + 4, baseline, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(infoColors[i]);
			canvas.drawText(info[i], left + columnWidth - 4, baseline, paint);
		}
	}

	private void drawBook(Canvas canvas, String[] book, int[] colors, float left, float top, float width, float rowHeight) {
		float textSize = paint.getTextSize();
		for (int i = 0; i < BOOK_LABELS.length; i++) {
			float baseline = top + (i + 1) * rowHeight - (rowHeight - textSize) / 2 - 2;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.WHITE);
			canvas.drawText(BOOK_LABELS[i], left + 4, baseline, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(colors[i]);
			canvas.drawText(book[i * 2], left + width * 0.62f, baseline, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText(book[i * 2 + 1], left + width - 4, baseline, paint);
			if (i == 4) {
				// Line between the sell side and the buy side.
				paint.setColor(0xFF444444);
				canvas.drawLine(left, top + 5 * rowHeight, left + width, top + 5 * rowHeight, paint);
			}
		}
	}

	/**
	 * Fills the texts and colours from the quote; without one every value is "--".
	 */
	private void fillTexts(String[] book, int[] bookColors, String[] info, int[] infoColors, String[] header) {
		for (int i = 0; i < book.length; i++) {
			book[i] = "--";
		}
		for (int i = 0; i < info.length; i++) {
			info[i] = "--";
			infoColors[i] = 0xFFFFFFFE;
		}
		for (int i = 0; i < bookColors.length; i++) {
			bookColors[i] = 0xFFFFFFFE;
		}
		QuoteEvent.Record d = data;
		if (d == null) {
			return;
		}
		int decimals = d.stock.decimals;
		header[0] = ValueFormatter.formatPrice(d.price, decimals);
		header[1] = ValueFormatter.formatPrice(d.change, decimals);
		header[2] = ValueFormatter.formatPercent(d.changeRate, decimals);

		int[] prices = { d.sellPrice5, d.sellPrice4, d.sellPrice3, d.sellPrice2, d.sellPrice1,
				d.buyPrice1, d.buyPrice2, d.buyPrice3, d.buyPrice4, d.buyPrice5 };
		long[] volumes = { d.sellVolume5, d.sellVolume4, d.sellVolume3, d.sellVolume2, d.sellVolume1,
				d.buyVolume1, d.buyVolume2, d.buyVolume3, d.buyVolume4, d.buyVolume5 };
		for (int i = 0; i < prices.length; i++) {
			book[i * 2] = ValueFormatter.formatPrice(prices[i], decimals);
			book[i * 2 + 1] = ValueFormatter.formatVolume(volumes[i]);
			bookColors[i] = ColorUtil.forCompare(prices[i], d.prevClose);
		}

		info[0] = ValueFormatter.formatTime(d.time);
		infoColors[0] = Color.WHITE;
		info[1] = ValueFormatter.formatPrice(d.open, decimals);
		infoColors[1] = ColorUtil.forCompare(d.open, d.prevClose);
		info[2] = ValueFormatter.formatPrice(d.prevClose, decimals);
		infoColors[2] = Color.WHITE;
		info[3] = ValueFormatter.formatPrice(d.high, decimals);
		infoColors[3] = ColorUtil.forCompare(d.high, d.prevClose);
		info[4] = ValueFormatter.formatPrice(d.low, decimals);
		infoColors[4] = ColorUtil.forCompare(d.low, d.prevClose);
		info[5] = ValueFormatter.formatPrice(d.average, decimals);
		infoColors[5] = ColorUtil.forCompare(d.average, d.prevClose);
		info[6] = ValueFormatter.formatPrice(d.volumeRatio, decimals);
		infoColors[6] = ColorUtil.forCompare(d.price, d.prevClose);
		info[7] = "" + d.currentVolume;
		infoColors[7] = Color.YELLOW;
		info[8] = ValueFormatter.formatVolume(d.volume);
		infoColors[8] = Color.CYAN;
		info[9] = ValueFormatter.formatPercent(d.turnoverRate, decimals);
		infoColors[9] = Color.CYAN;
		info[10] = ValueFormatter.formatVolume(d.amount);
		infoColors[10] = Color.RED;
		info[11] = ValueFormatter.formatPercent(d.commissionRatio, decimals);
		infoColors[11] = ColorUtil.forCompare(d.commissionRatio, 0);
		info[12] = ValueFormatter.formatVolume(d.commissionDiff);
		infoColors[12] = ColorUtil.forCompare(d.commissionDiff, 0L);
		info[13] = ValueFormatter.formatVolume(d.outerVolume);
		infoColors[13] = Color.RED;
		// The inner volume is the total minus the outer volume.
		info[14] = ValueFormatter.formatVolume(d.volume - d.outerVolume);
		infoColors[14] = Color.GREEN;
	}
}
