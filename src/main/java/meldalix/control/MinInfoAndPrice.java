/*
 * Renders a quote side panel on a canvas. In the normal layout it shows a news list on the left
 * and a price and statistics column in a right panel. When the inherited invalidated flag is set,
 * it instead shows a large price over an eleven-row order-depth ladder. setStockData fills the
 * parallel string and color arrays from a QuoteEvent, and setNewsXml fills newsItems through
 * parseNews; both then call refresh, and drawContent only reads that shared state. A touch on the
 * news list marks the pressed row, and releasing on the same row passes that item's URL to the
 * inherited listener.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.AppConfig;
import app.baseclass.BaseControl;

import data.QuoteEvent;

import qualemex.viewActivity.HomeViewActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.ColorUtil;
import util.ValueFormatter;

public class MinInfoAndPrice extends BaseControl {

	private Paint labelPaint = new Paint();
	private Paint topPaint = new Paint();
	/**
	 * Width in pixels of the right-hand panel; the constructor picks 150, 220 or 310 by screen
	 * size, and the invalidated layout also derives its row height from it.
	 */
	private int panelWidth = 150;

	private String stockCode;
	private byte market;

	/**
	 * Labels for statValues[1] to statValues[4]; statValues[0] is the price and is drawn without a
	 * label.
	 */
	private String[] statLabels = { "涨幅", "今开", "换手", "量比" };
	private int statCount = 5; // 是统计项+1
	private String[] statValues = new String[statCount];
	private int[] statColors = new int[statCount];

	/**
	 * Row i of the depth layout shows depthLabels[i - 1]; index 0 pairs with the change rate in
	 * depthPrices[0], indexes 1 to 5 with the sell prices and 6 to 10 with the buy prices.
	 */
	private String[] depthLabels = { "涨幅", "卖五", "卖四", "卖三", "卖二", "卖一",
			"买一", "买二", "买三", "买四", "买五" };
	/**
	 * drawContent loops i from 0 to 11, using i == 0 for the large price and i - 1 to index the
	 * eleven labels.
	 */
	private int depthCount = 12;
	private String[] depthPrices = new String[depthCount];
	private int[] depthColors = new int[depthCount];

	/**
	 * Volumes cover only the ten sell and buy rows, indexed one behind depthPrices:
	 * depthVolumes[0] is the sell 5 volume shown beside depthPrices[1].
	 */
	private String[] depthVolumes = new String[depthCount];

	/**
	 * Flat list of title, URL, date triples from parseNews, so item k's URL is at k * 3 + 1.
	 */
	private Vector newsItems = new Vector();
	/**
	 * Number of news rows drawn and hit-tested, at most 4 even when newsItems holds more.
	 */
	private int newsCount = 0;

	private boolean touchActive = false;
	/**
	 * Row pressed in the news list, or -1 when no press is in progress.
	 */
	private int selectedIndex = -1;

	/**
	 * Height of the top band that holds the large price; the rows below it split the remaining
	 * height in four.
	 */
	private int topHeight = 55;

	public MinInfoAndPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
		// HomeViewActivity.instance may be null, in which case the 150 px width is used.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			if (HomeViewActivity.instance.extraLargeScreen) {
				panelWidth = 310;
			} else {
				panelWidth = 220;
			}
		} else {
			panelWidth = 150;
		}
		this.labelPaint.setTextSize(AppConfig.smallTextSize);
		labelPaint.setAntiAlias(true);
		paint.setTextSize(AppConfig.mediumTextSize);
		paint.setAntiAlias(true);
		topPaint.setTextSize(AppConfig.largeTextSize);
		topPaint.setAntiAlias(true);
		// Fills every cell with placeholders, so drawing before any data arrives shows "--" in
		// yellow.
		resetValues();
	}

	/**
	 * 缩小顶部高度并加宽右侧面板
	 */
	public final void useCompactLayout() {
		topHeight = 40;
		panelWidth = 220;
	}

	@Override
	public final void drawContent(Canvas canvas) {
		try {
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.STROKE);
			// Anti-aliasing is off for the border lines of the normal layout and is turned back on
			// before any text is drawn.
			paint.setAntiAlias(false);
			if (invalidated) {
				paint.setAntiAlias(true);
				// Ladder row height is a quarter of panelWidth minus topHeight, and spacing is
				// half the room left beside the text; for example, panelWidth 150, topHeight 55
				// and a 15 px font give unitHeight 23 and spacing 4.
				int spacing = ((int) (((panelWidth - topHeight) / 4) - labelPaint
						.getTextSize())) / 2;
				int unitHeight = (panelWidth - topHeight) / 4;
				for (int i = 0; i < depthCount; i++) {
					if (i == 0) {
						topPaint.setColor(statColors[i]);
						topPaint.setTextAlign(Align.RIGHT);
						// The large price is right-aligned in the top band, 10 px above a
						// vertically centred baseline.
						canvas.drawText(statValues[i], getWidth() - 5,
								(topHeight - topPaint.getTextSize()) / 2
										+ topPaint.getTextSize() - 10,
								topPaint);
					} else {
						// Row 1 shows the change rate as a single right-aligned "label:value"
						// string, 15 px higher than the other rows.
						if (i == 1) {
							labelPaint.setTextAlign(Align.RIGHT);
							labelPaint.setColor(depthColors[0]);
							canvas.drawText(
									depthLabels[i - 1] + ":" + depthPrices[i - 1],
									getWidth() - 5, topHeight
											+ labelPaint.getTextSize()
											+ (i - 1) * unitHeight + spacing
											- 15, labelPaint);
						} else {
							// Rows 2 to 11 draw three columns: the label at the left edge, the
							// price a third of panelWidth in, and the volume right-aligned; the
							// volume index is i - 2 because row 1 has no volume.
							labelPaint.setTextAlign(Align.LEFT);
							labelPaint.setColor(Color.WHITE);
							canvas.drawText(depthLabels[i - 1] + ":", 5,
									topHeight + labelPaint.getTextSize()
											+ (i - 1) * unitHeight + spacing,
									labelPaint);
							labelPaint.setColor(depthColors[i - 1]);
							canvas.drawText(depthPrices[i - 1], 5
									+ (panelWidth / 3), topHeight
									+ labelPaint.getTextSize() + (i - 1)
									* unitHeight + spacing, labelPaint);
							labelPaint.setTextAlign(Align.RIGHT);
							labelPaint.setColor(Color.YELLOW);
							canvas.drawText(depthVolumes[i - 2], getWidth() - 5,
									topHeight + labelPaint.getTextSize()
											+ (i - 1) * unitHeight + spacing,
									labelPaint);

							// Row 6 holds the last sell label, so the red line drawn just under it
							// separates the sell rows from the buy rows.
							if (i == 6) {
								labelPaint.setColor(Color.RED);
								canvas.drawLine(1 - 1, topHeight
										+ labelPaint.getTextSize() + (i - 1)
										* unitHeight + spacing + 7,
										49 + (panelWidth - 1), topHeight
												+ labelPaint.getTextSize()
												+ (i - 1) * unitHeight
												+ spacing + 6, labelPaint);
							}
						}
					}
				}
			} else {
				// In the normal layout, a top border and a vertical divider at the panel's left
				// edge split the news area from the statistics panel.
				canvas.drawLine(0, 1, getWidth(), 1, paint);
				canvas.drawLine(getWidth() - panelWidth, 1, getWidth()
						- panelWidth, getHeight(), paint);

				paint.setAntiAlias(true);
				// drawStats draws only with labelPaint and topPaint, so the color, style and alpha
				// that drawNews leaves on paint do not affect it.
				drawNews(canvas);
				drawStats(canvas);
			}
		} catch (Exception e) {
			// A drawing failure is only logged, which can leave the frame partly drawn.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 载入新闻资讯
	 */
	public static Vector parseNews(InputStream xml) {
		// Each entry adds exactly three strings, in the order title, URL, date; drawNews and
		// onTouchEvent index the list by i * 3 on that basis.
		Vector news = new Vector();
		// Every failure below is caught, so the caller gets the entries added before the error,
		// possibly none, instead of an exception.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入
			try {
				dbf.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException ignored) {
				// 解析器不支持该特性时按原方式解析
			}
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document dom = builder.parse(xml);
			Element root = dom.getDocumentElement();
			// getElementsByTagName matches descendants at any depth, in document order.
			NodeList items = root.getElementsByTagName("stockinfo");
			if (items != null && items.getLength() > 0) {
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					// Only the first title, url and date under each item are used; when one is
					// missing, item(0) yields null and the child lookup below throws into the
					// catch.
					Element elementTitle = (Element) item.getElementsByTagName(
							"title").item(0);
					Element elementURL = (Element) item.getElementsByTagName(
							"url").item(0);
					Element elementDate = (Element) item.getElementsByTagName(
							"date").item(0);

					// Text can be split across several child nodes, so all child node values are
					// joined in order.
					NodeList childT = elementTitle.getChildNodes();
					String strTitle = "";
					if (childT != null && childT.getLength() > 0) {
						for (int k = 0; k < childT.getLength(); k++) {
							Node node = childT.item(k);
							String data = node.getNodeValue();
							strTitle += data;
						}
					}

					NodeList childU = elementURL.getChildNodes();
					String strURL = "";
					if (childU != null && childU.getLength() > 0) {
						for (int k = 0; k < childU.getLength(); k++) {
							Node node = childU.item(k);
							String data = node.getNodeValue();
							strURL += data;
						}
					}

					NodeList childD = elementDate.getChildNodes();
					String strDate = "";
					if (childD != null && childD.getLength() > 0) {
						// Unlike title and URL, only the first child of date is read.
						strDate = childD.item(0).getNodeValue();
					}

					news.add(strTitle);
					news.add(strURL);
					news.add(strDate);
				}
			}

			// Now do the same thing for the "more" element
			items = root.getElementsByTagName("more");
			// These entries are appended after every stockinfo entry, so they come last in the
			// news list.
			if (items != null && items.getLength() > 0) {
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					Element elementTitle = (Element) item.getElementsByTagName(
							"title").item(0);
					Element elementURL = (Element) item.getElementsByTagName(
							"url").item(0);

					NodeList childT = elementTitle.getChildNodes();
					String strTitle = "";
					if (childT != null && childT.getLength() > 0) {
						for (int k = 0; k < childT.getLength(); k++) {
							Node node = childT.item(k);
							String data = node.getNodeValue();
							strTitle += data;
						}
					}

					NodeList childU = elementURL.getChildNodes();
					String strURL = "";
					if (childU != null && childU.getLength() > 0) {
						for (int k = 0; k < childU.getLength(); k++) {
							Node node = childU.item(k);
							String data = node.getNodeValue();
							strURL += data;
						}
					}

					// These entries have no date, so an empty one keeps them on the three-item
					// stride used for stockinfo entries.
					news.add(strTitle);
					news.add(strURL);
					news.add("");
				}
			}
		} catch (Exception e) {
			System.out.println("parserXML-DOM Exception");
			e.printStackTrace();
		}
		return news;
	}

	/**
	 * 
	 * 重置值
	 */
	private void resetValues() {
		// The loops cover every slot, including depthPrices[11], which setStockData never writes.
		for (int i = 0; i < statCount; i++) {
			statValues[i] = "--";
			statColors[i] = Color.YELLOW;
		}
		for (int i = 0; i < depthCount; i++) {
			depthPrices[i] = "--";
			depthColors[i] = Color.YELLOW;
			depthVolumes[i] = "--";
		}
	}

	/**
	 * 画新闻
	 */
	private void drawNews(Canvas canvas) {
		paint.setColor(Color.YELLOW);
		paint.setAntiAlias(true);
		if (newsCount == 0) {
			// With no news, a placeholder is drawn at the left edge with its baseline at
			// mid-height.
			canvas.drawText("暂无资讯内容！", 0, getHeight() / 2, paint);
		} else {
			// Each item gets an equal slice of the height; for example, a height of 200 with 4
			// items gives 50 px rows.
			int height = getHeight() / newsCount;
			int spacing = ((int) (height - paint.getTextSize())) / 2;
			paint.setStyle(Style.STROKE);
			for (int i = 0; i < newsCount; i++) {
				// The pressed row is drawn at alpha 100 while a press is active.
				if (touchActive && i == this.selectedIndex) {
					paint.setAlpha(100);
				} else {
					paint.setAlpha(255);
				}
				String s = (String) newsItems.elementAt(i * 3);
				// A title may use the news area's width minus a 4 px margin.
				int maxWidth = (getWidth() - panelWidth) - 4;
				// 使用页面画笔来测量字体的宽度
				int width = (int) paint.measureText(s);
				// 预留一个汉字加省略号的宽度
				int modWidth = (int) paint.measureText("汉…");
				if (width > maxWidth) {
					// 因为加了(int) 使得精度变的模糊(要注意的就是强制类型转换是不进行近似运算的，而且不存在四舍五入。)
					String strPre = "";
					// Characters are added one at a time until the prefix reaches the width left
					// after reserving one CJK character plus an ellipsis, and then the ellipsis is
					// appended.
					for (int w = 0; w < s.length(); w++) {
						strPre += s.charAt(w);
						if (paint.measureText(strPre) >= (maxWidth - modWidth)) {
							// 此处使用包含...的长度来进行比较
							s = strPre + "…";
							break;
						}
					}
				}
				// Subtracting the negative ascent places the top of the text at the row top plus
				// spacing.
				canvas.drawText(s, 0, height * i
						- paint.getFontMetricsInt().ascent + spacing, paint);
			}
		}

		if (newsCount > 1) {
			// setColor also resets alpha, so the separators are opaque even when the last title
			// was drawn at alpha 100.
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.STROKE);
			int height = getHeight() / newsCount;
			// Lines go only between rows, so n items get n - 1 separators.
			for (int i = 1; i < newsCount; i++) {
				canvas.drawLine(0, i * height, getWidth() - panelWidth, i
						* height, paint);
			}
		}
	}

	/**
	 * 画统计项
	 */
	private void drawStats(Canvas canvas) {
		// The rows below the top band split the view height in four, one per statLabels entry.
		int spacing = ((int) ((getHeight() - topHeight) / 4 - labelPaint
				.getTextSize())) / 2;
		int height = (getHeight() - topHeight) / 4;

		int startx = getWidth() - panelWidth;

		for (int i = 0; i < statCount; i++) {
			if (i == 0) {
				topPaint.setColor(statColors[i]);
				topPaint.setTextAlign(Align.CENTER);
				// The price is centred horizontally in the panel, and the baseline (topHeight -
				// textSize) / 2 + textSize centres it vertically in the top band.
				canvas.drawText(statValues[i], startx + panelWidth / 2,
						(topHeight - topPaint.getTextSize()) / 2
								+ topPaint.getTextSize(), topPaint);
			} else {
				labelPaint.setTextAlign(Align.LEFT);
				labelPaint.setColor(Color.YELLOW);
				// Row i shows statLabels[i - 1] in yellow at the left and statValues[i]
				// right-aligned in its own color.
				canvas.drawText(statLabels[i - 1] + ":", startx + 5, topHeight
						+ labelPaint.getTextSize() + (i - 1) * height
						+ spacing, labelPaint);
				labelPaint.setColor(statColors[i]);
				labelPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(statValues[i], getWidth() - 5, topHeight
						+ labelPaint.getTextSize() + (i - 1) * height
						+ spacing, labelPaint);
			}
		}
	}

	/**
	 * 
	 * 设置行情数据
	 */
	public final void setStockData(QuoteEvent quoteEvent) {
		// A null event skips the update but still triggers a refresh with the current values.
		if (quoteEvent != null) {
			try {
				// stockCode and market are used only by the check below that blanks the depth
				// ladder.
				this.stockCode = quoteEvent.data.stock.code;
				this.market = quoteEvent.data.stock.marketId;

				statValues[0] = ValueFormatter.formatPrice(quoteEvent.data.price,
						quoteEvent.data.stock.decimals);
				// The price and change-rate cells share one color, taken from comparing the price
				// with the previous close through ColorUtil.forCompare.
				statColors[0] = ColorUtil.forCompare(quoteEvent.data.price,
						quoteEvent.data.prevClose);

				statValues[1] = ValueFormatter
						.formatPercent(quoteEvent.data.changeRate,
								quoteEvent.data.stock.decimals);
				statColors[1] = ColorUtil.forCompare(quoteEvent.data.price,
						quoteEvent.data.prevClose);

				statValues[2] = ValueFormatter.formatPrice(quoteEvent.data.open,
						quoteEvent.data.stock.decimals);
				statColors[2] = ColorUtil.forCompare(quoteEvent.data.open,
						quoteEvent.data.prevClose);

				statValues[3] = ValueFormatter.formatPercent(quoteEvent.data.turnoverRate,
						quoteEvent.data.stock.decimals);
				statColors[3] = Color.WHITE;

				// The volume ratio is formatted with formatPrice and the stock's decimals, the
				// same way as a price.
				statValues[4] = ValueFormatter.formatPrice(quoteEvent.data.volumeRatio,
						quoteEvent.data.stock.decimals);
				statColors[4] = Color.WHITE;

				// Slot 0 of the depth arrays repeats the change rate for the first row of the
				// depth layout.
				depthPrices[0] = ValueFormatter
						.formatPercent(quoteEvent.data.changeRate,
								quoteEvent.data.stock.decimals);
				depthColors[0] = ColorUtil.forCompare(quoteEvent.data.price,
						quoteEvent.data.prevClose);

				byte scale = quoteEvent.data.stock.decimals;

				// Slots 1 to 5 hold sell 5 down to sell 1 and slots 6 to 10 hold buy 1 to buy 5,
				// matching depthLabels; each is colored by comparison with the previous close.
				depthPrices[1] = ValueFormatter.formatPrice(
						quoteEvent.data.sellPrice5, scale);
				depthColors[1] = ColorUtil.forCompare(quoteEvent.data.sellPrice5, quoteEvent.data.prevClose);

				depthPrices[2] = ValueFormatter.formatPrice(
						quoteEvent.data.sellPrice4, scale);
				depthColors[2] = ColorUtil.forCompare(quoteEvent.data.sellPrice4, quoteEvent.data.prevClose);

				depthPrices[3] = ValueFormatter.formatPrice(
						quoteEvent.data.sellPrice3, scale);
				depthColors[3] = ColorUtil.forCompare(quoteEvent.data.sellPrice3, quoteEvent.data.prevClose);

				depthPrices[4] = ValueFormatter.formatPrice(
						quoteEvent.data.sellPrice2, scale);
				depthColors[4] = ColorUtil.forCompare(quoteEvent.data.sellPrice2, quoteEvent.data.prevClose);

				depthPrices[5] = ValueFormatter.formatPrice(
						quoteEvent.data.sellPrice1, scale);
				depthColors[5] = ColorUtil.forCompare(quoteEvent.data.sellPrice1, quoteEvent.data.prevClose);

				depthPrices[6] = ValueFormatter.formatPrice(
						quoteEvent.data.buyPrice1, scale);
				depthColors[6] = ColorUtil.forCompare(quoteEvent.data.buyPrice1, quoteEvent.data.prevClose);

				depthPrices[7] = ValueFormatter.formatPrice(
						quoteEvent.data.buyPrice2, scale);
				depthColors[7] = ColorUtil.forCompare(quoteEvent.data.buyPrice2, quoteEvent.data.prevClose);

				depthPrices[8] = ValueFormatter.formatPrice(
						quoteEvent.data.buyPrice3, scale);
				depthColors[8] = ColorUtil.forCompare(quoteEvent.data.buyPrice3, quoteEvent.data.prevClose);

				depthPrices[9] = ValueFormatter.formatPrice(
						quoteEvent.data.buyPrice4, scale);
				depthColors[9] = ColorUtil.forCompare(quoteEvent.data.buyPrice4, quoteEvent.data.prevClose);

				depthPrices[10] = ValueFormatter.formatPrice(
						quoteEvent.data.buyPrice5, scale);
				depthColors[10] = ColorUtil
						.forCompare(quoteEvent.data.buyPrice5, quoteEvent.data.prevClose);

				// Volumes follow the same sell 5 to buy 5 order but start at index 0.
				depthVolumes[0] = ValueFormatter.formatVolume(quoteEvent.data.sellVolume5);
				depthVolumes[1] = ValueFormatter.formatVolume(quoteEvent.data.sellVolume4);
				depthVolumes[2] = ValueFormatter.formatVolume(quoteEvent.data.sellVolume3);
				depthVolumes[3] = ValueFormatter.formatVolume(quoteEvent.data.sellVolume2);
				depthVolumes[4] = ValueFormatter.formatVolume(quoteEvent.data.sellVolume1);
				depthVolumes[5] = ValueFormatter.formatVolume(quoteEvent.data.buyVolume1);
				depthVolumes[6] = ValueFormatter.formatVolume(quoteEvent.data.buyVolume2);
				depthVolumes[7] = ValueFormatter.formatVolume(quoteEvent.data.buyVolume3);
				depthVolumes[8] = ValueFormatter.formatVolume(quoteEvent.data.buyVolume4);
				depthVolumes[9] = ValueFormatter.formatVolume(quoteEvent.data.buyVolume5);

				// For these two codes in market 1, the ladder shows "--" prices and "0" volumes
				// instead of the received values; slot 0, the change rate, is kept.
				if (market == 1
						&& ("399001".equals(stockCode) || "1A0001"
								.equals(stockCode))) {
					for (int i = 1; i < depthCount; i++) {
						depthPrices[i] = "--";
						depthColors[i] = Color.YELLOW;
					}

					for (int i = 0; i < depthVolumes.length; i++) {
						depthVolumes[i] = "0";
					}
				}

				refresh();
			} catch (Exception e) {
				// A failure part-way through leaves the earlier slots updated and the later ones
				// holding their previous values.
				e.printStackTrace();
			}
		}
		refresh();
	}

	/**
	 * 
	 * 设置新闻
	 */
	public final void setNewsXml(String xml) {
		// xml must not be null; it is encoded with the platform default charset before parsing.
		this.newsItems = parseNews(new ByteArrayInputStream(xml.getBytes()));
		// Each item takes three strings, so 15 strings give 5 items, which are capped to 4 rows.
		this.newsCount = newsItems.size() / 3;
		if (newsCount > 4) {
			newsCount = 4;
		}
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are handled only in the normal layout; in both layouts the event is consumed,
		// because true is always returned.
		if (!invalidated) {
			float x = event.getX();
			float y = event.getY();

			int height = getHeight();
			// With no news, the whole height counts as one row, so a press gives index 0, which
			// then fails the range check on release.
			if (newsCount != 0) {
				height = getHeight() / newsCount;
			}
			int width = getWidth() - panelWidth;
			if (invalidated) {
				if (newsCount != 0) {
					height = (getHeight() - panelWidth) / newsCount;
				}
				width = getWidth();
				y = y - panelWidth;
			}

			// Only presses inside the news area, left of the panel, select a row.
			if (x < width && y >= 0) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchActive = true;
					// The row index is y divided by the row height; for example, 50 px rows and y
					// = 120 give index 2.
					selectedIndex = (int) (y / height);
					refresh();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The link fires only if the release lands on the pressed row and that row is
					// shown; its URL is newsItems[index * 3 + 1], so index 2 reads element 7.
					if (selectedIndex == (int) (y / height)) {
						if (selectedIndex >= 0 && selectedIndex < newsCount
								&& listener != null) {
							listener.onEvent(1,
									newsItems.elementAt(selectedIndex * 3 + 1));
						}
					}
					selectedIndex = -1;
					touchActive = false;
					refresh();
				}
				refresh();
			}
			// A cancel, or a release outside the news area after a press, clears the selection so
			// no row stays highlighted.
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| (event.getAction() == MotionEvent.ACTION_UP && touchActive)) {
				selectedIndex = -1;
				touchActive = false;
				refresh();
			}
			// The base class also receives each event, and its result is ignored.
			super.onTouchEvent(event);
		}
		return true;
	}
}
