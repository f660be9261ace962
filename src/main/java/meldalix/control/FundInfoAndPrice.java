/*
 * Shows a quote panel (the quote's date field, current value, previous value and change) beside or
 * above up to four news headlines parsed from XML. setQuote fills the panel strings, and
 * setNewsXml fills items with title, url and datetime triples. drawContent then picks one of two
 * layouts from the inherited invalidated flag. When it is set, a sideWidth square panel sits at
 * the top left with the headlines stacked below it; otherwise the headlines fill the left and the
 * panel takes the right sideWidth pixels. onTouchEvent uses the same row geometry to dim a pressed
 * headline, and on a release in the same row it passes that headline's url to the listener as
 * event 1.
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

import data.PricePoint;
import data.StockInfo;

import util.ColorUtil;
import util.ValueFormat;
import util.ValueFormatter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// 资讯标签
public class FundInfoAndPrice extends BaseControl
{
	private Paint titlePaint = new Paint(); // 标题字体
	private Paint subPaint = new Paint();
	/**
	 * Also the height of the top panel in the stacked layout.
	 */
	private int sideWidth = 150; // 右侧面板宽度
	private String[] labels = { "值：", "昨：", "幅：" };
	private String code = "--";
	private String value = "--";
	private String yesterday = "--";
	private String range = "--"; // 涨跌幅
	private int rangeColor = -2; // 涨跌颜色
	private int maxItems = 5;
	private String[] titles = new String[maxItems];
	private int[] colors = new int[maxItems];
	/**
	 * Flat list read in groups of three: index i*3 is a title, i*3+1 its url, and i*3+2 its time
	 * or an empty string.
	 */
	private Vector items = new Vector();
	/**
	 * Number of headlines drawn and hit-tested, capped at 4 even when the list holds more.
	 */
	private int itemCount = 0;
	private boolean pressed = false;
	/**
	 * -1 when no row is pressed.
	 */
	private int pressedIndex = -1;
	private int headerHeight = 50; // 标题中分隔线高度

	/**
	 * Returns s unchanged when it fits. Otherwise it grows a prefix one character at a time until
	 * the prefix is at least maxWidth minus the width of a wide character plus the ellipsis, then
	 * appends the ellipsis; with maxWidth 100 and a 20 px reserve, the cut comes at the first
	 * prefix 80 px or wider.
	 */
	private static String ellipsize(Paint paint, String s, int maxWidth)
	{
		String buf = "";
		int width = (int) paint.measureText(s);
		int ew = (int) paint.measureText("汉…");

		if (width > maxWidth)
		{
			for (int i = 0; i < s.length(); i++)
			{
				buf += s.charAt(i);
				if (paint.measureText(buf) >= maxWidth - ew)
				{
					buf += "…";
					return buf;
				}
			}
			return buf;
		}
		else
		{
			return s;
		}
	}

	/**
	 * getElementsByTagName searches all descendants, so every stockinfo entry is collected before
	 * any more entry. Each stockinfo adds title, url and datetime, and each more adds title, url
	 * and an empty string, so the list length is always a multiple of three.
	 */
	private static Vector parseNews(InputStream xml)
	{
		Vector vector = new Vector();

		String title = "", url = "", dateTime = "";
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document document = builder.parse(xml);

			Element root = document.getDocumentElement();

			NodeList nl;
			NodeList children;
			// 得到info
			nl = root.getElementsByTagName("stockinfo");
			if (nl != null && nl.getLength() > 0)
			{
				// 解析每个Info
				for (int i = 0; i < nl.getLength(); i++)
				{
					Element e = (Element) nl.item(i);
					Element t = (Element) e.getElementsByTagName("title").item(0);
					Element u = (Element) e.getElementsByTagName("url").item(0);
					Element d = (Element) e.getElementsByTagName("datetime").item(0);

					// Title and url join every child node's value, so text split over several
					// nodes is kept whole; datetime takes only the first child.
					title = "";
					// title
					children = t.getChildNodes();
					if (children != null && children.getLength() > 0)
					{
						for (int x = 0; x < children.getLength(); x++)
						{
							Node node = children.item(x);
							title += node.getNodeValue();
						}
					}

					// url
					url = "";
					children = u.getChildNodes();
					if (children != null && children.getLength() > 0)
					{
						for (int x = 0; x < children.getLength(); x++)
						{
							String v = children.item(x).getNodeValue();
							url += v;
						}
					}

					// datetime
					dateTime = "";
					children = d.getChildNodes();
					if (children != null && children.getLength() > 0)
					{
						dateTime = children.item(0).getNodeValue();
					}
					vector.add(title);
					vector.add(url);
					vector.add(dateTime);
				}
			}

			// 得到more
			nl = root.getElementsByTagName("more");
			if (nl != null && nl.getLength() > 0)
			{
				// 解析每个more
				for (int i = 0; i < nl.getLength(); i++)
				{
					Element e = (Element) nl.item(i);
					Element t = (Element) e.getElementsByTagName("title").item(0);
					Element u = (Element) e.getElementsByTagName("url").item(0);

					// title
					title = "";
					children = t.getChildNodes();
					if (children != null && children.getLength() > 0)
					{
						for (int x = 0; x < children.getLength(); x++)
						{
							Node node = children.item(x);
							title += node.getNodeValue();
						}
					}
					// url
					url = "";
					children = u.getChildNodes();
					if (children != null && children.getLength() > 0)
					{
						for (int x = 0; x < children.getLength(); x++)
						{
							Node node = children.item(x);
							url += node.getNodeValue();
						}
					}
					vector.add(title);
					vector.add(url);
					vector.add("");
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a missing title, url or datetime element inside an entry,
			// ends parsing here; the groups already added are still returned.
			System.out.println("parserXML-DOM Exception");
			e.printStackTrace();
		}

		return vector;
	}

	// 显示资讯内容
	private void drawNews(Canvas canvas)
	{
		paint.setColor(Color.YELLOW);
		paint.setAntiAlias(true);

		if (itemCount == 0)
		{
			paint.setTextAlign(Align.LEFT);
			canvas.drawText("暂无资讯内容！", 0, getHeight() / 2, paint);
		}
		else
		{
			// Rows split the full height evenly and the text is centred in each. A height of 200
			// with 4 items gives 50 px rows, and a 20 px text size gives a 15 px pad; the baseline
			// is the row top minus the negative ascent plus that pad.
			int h = getHeight() / itemCount;
			int pad = (int) (h - paint.getTextSize()) / 2;

			paint.setStyle(Style.STROKE);
			for (int i = 0; i < itemCount; i++)
			{
				// The pressed row is drawn at alpha 100 to show the touch; all other rows are
				// drawn fully opaque.
				if (pressed && i == pressedIndex)
					paint.setAlpha(100);
				else
					paint.setAlpha(255);

				paint.setTextAlign(Align.LEFT);

				// Titles are cut to the left area, leaving sideWidth plus 4 px for the panel.
				String text = ellipsize(paint, (String) items.elementAt(i * 3), getWidth() - sideWidth - 4);
				canvas.drawText(text, 0, i * h - paint.getFontMetricsInt().ascent + pad, paint);
			}

			if (itemCount > 1)
			{
				paint.setColor(Color.LTGRAY);
				paint.setStyle(Style.STROKE);
				h = getHeight() / itemCount;
				// Separators go only between rows, so n rows get n-1 lines.
				for (int i = 1; i < itemCount; i++)
					canvas.drawLine(0, i * h, getWidth() - sideWidth, i * h, paint);
			}
		}
	}    @Override
    public boolean onTouchEvent(MotionEvent e)
      {
            float x = e.getX();
            float y = e.getY();
           
            // With no items, h stays the full height, so any touch maps to row 0 and the range
            // check on release stops the event.
            int h = getHeight();
           
            if (itemCount != 0)
            {
                  h = getHeight() / itemCount;
            }
           
            int w = getWidth() - sideWidth;
                          
            // In the stacked layout the rows begin below the sideWidth square. y is shifted up by
            // sideWidth, the row height uses the remaining height, and the full width counts.
            if (invalidated)
            {
                  if (itemCount != 0)
                  {
                        h = (getHeight() - sideWidth) / itemCount;
                  }
                 
                  w = getWidth();
                  y = y - sideWidth;
            }         
           
            if (x < w && y >= 0) // 在栏目显示区
            {
                  if (e.getAction() == MotionEvent.ACTION_DOWN)
                  {
                        pressed = true;
                        // The row comes from y: with 50 px rows, y = 120 falls in row 2.
                        pressedIndex = (int) (y / h);
                 
                        refresh();
                  }
                  else if (e.getAction() == MotionEvent.ACTION_UP)
                  {
                        // A release counts only if it lands in the row that was pressed, so
                        // dragging to another row cancels the tap.
                        if (pressedIndex == (int) (y / h))
                        {
                              if (pressedIndex >= 0 && pressedIndex < itemCount && listener != null)
                              {
                                    listener.onEvent(1, items.elementAt(pressedIndex * 3 + 1));
                              }
                        }
                       
                        pressedIndex = -1;
                        pressed = false;
                                                                                   
                        refresh();
                  }
                 
                  refresh();   
            }
            // A cancel clears the highlight, as does a release while still pressed; that can only
            // be a release outside the headline area, since one inside has already cleared
            // pressed.
            if (e.getAction() == MotionEvent.ACTION_CANCEL
                  || (e.getAction() == MotionEvent.ACTION_UP && pressed))
            {
                  pressedIndex = -1;
                  pressed = false;
                  refresh();
            }
            super.onTouchEvent(e);
           
                            // Returns true for every event so this view keeps receiving the rest
                            // of the gesture.
                            return true;
      }
    
	public FundInfoAndPrice(Context c, AttributeSet attrs) 
	{
		super(c, attrs);

		titlePaint.setTextSize(AppConfig.smallTextSize);
		titlePaint.setAntiAlias(true);

		paint.setTextSize(AppConfig.mediumTextSize);
		paint.setAntiAlias(true);

		subPaint.setTextSize(AppConfig.largeTextSize);
		subPaint.setAntiAlias(true);

		for (int i = 0; i < maxItems; i++)
		{
			titles[i] = "--";
			colors[i] = Color.YELLOW;
		}
	}

	/**
	 * Takes effect on the next draw, since every position is computed from these fields while
	 * drawing.
	 */
	final public void setCompact()
	{
		headerHeight = 40;
		sideWidth = 120;
	}

	final public void setPanelWidth(int w)
	{
		sideWidth = w;
	}

	@Override
	final public void drawContent(Canvas canvas)
	{
		try
		{
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(false);
	
			if (invalidated)
			{
				// 画左右分隔线
				canvas.drawLine(0, sideWidth, sideWidth - 1, sideWidth, paint);
				canvas.drawLine(sideWidth - 1, 1, sideWidth - 1, getHeight(), paint);
	
				paint.setAntiAlias(true);
	
				paint.setColor(Color.YELLOW);
				paint.setAntiAlias(true);
	
				int bw = getHeight() - sideWidth;
				int h = bw;
	
				if (itemCount > 1)
				{
					h = bw / itemCount;
				}
	
				if (itemCount == 0)
				{
					paint.setTextAlign(Align.LEFT);
					canvas.drawText("暂无资讯内容！", 0, sideWidth + bw / 2, paint);
				}
				else
				{
					int pad = (int) (h - paint.getTextSize()) / 2;
	
					paint.setStyle(Style.STROKE);
					for (int i = 0; i < itemCount; i++)
					{
						if (pressed && i == pressedIndex)
							paint.setAlpha(100);
						else
							paint.setAlpha(255);
	
						paint.setTextAlign(Align.LEFT);
	
						String text = ellipsize(paint, (String) items.elementAt(i * 3), sideWidth - 2);
						canvas.drawText(text, 0, sideWidth + i * h - paint.getFontMetricsInt().ascent + pad, paint);
					}
				}
	
				if (itemCount > 1)
				{
					paint.setColor(Color.LTGRAY);
					paint.setStyle(Style.STROKE);
					for (int i = 1; i < itemCount; i++)
						canvas.drawLine(0, sideWidth + i * h, sideWidth - 1, sideWidth + i * h, paint);
				}
	
				// The panel below the header band is cut into four rows of lineHeight, and each
				// value line is padded to sit inside its row: sideWidth 150 with headerHeight 50
				// gives 25 px rows.
				int pad = (int) ((sideWidth - headerHeight) / 4 - titlePaint.getTextSize()) / 2;
				int lineHeight = (sideWidth - headerHeight) / 4;
	
				paint.setColor(0xff0099ff);
				paint.setTextAlign(Align.CENTER);
				// A baseline at the text size plus half the spare header height centres the text
				// in the band: a 50 px header and 20 px text give a baseline at 35.
				canvas.drawText(code, 0 + sideWidth / 2, paint.getTextSize() + (headerHeight - paint.getTextSize()) / (float) 2,
						paint);
	
				paint.setColor(Color.RED);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(labels[0] + value, sideWidth / 2 + 0,
						headerHeight + titlePaint.getTextSize() + pad, paint);
	
				paint.setColor(0xfffffffe);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(labels[1] + yesterday, sideWidth / 2 + 0,
						headerHeight + titlePaint.getTextSize() + lineHeight + pad, paint);
	
				paint.setColor(rangeColor);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(labels[2] + range, sideWidth / 2 + 0,
						headerHeight + titlePaint.getTextSize() + lineHeight * 2 + pad, paint);
			}
			else
			{
				// 画左右分隔线
				canvas.drawLine(0, 1, getWidth(), 1, paint);
				canvas.drawLine(getWidth() - sideWidth, 1, getWidth() - sideWidth, getHeight(), paint);
				paint.setAntiAlias(true);
				drawNews(canvas);
	
				// Same four-row split as the stacked layout, but over the full view height and
				// centred on the right panel at w + sideWidth / 2.
				int pad = (int) ((getHeight() - headerHeight) / 4 - titlePaint.getTextSize()) / 2;
				int h = (getHeight() - headerHeight) / 4;
				int w = getWidth() - sideWidth;
	
				paint.setColor(0xff0099ff);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(code, w + sideWidth / 2, paint.getTextSize() + (headerHeight - paint.getTextSize()) / (float) 2, paint);

			
				paint.setColor(Color.RED);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(labels[0] + value, sideWidth/2 + w, headerHeight + titlePaint.getTextSize() + pad,
						paint);
			
				paint.setColor(0xfffffffe);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(labels[1] + yesterday, sideWidth/2 + w, headerHeight + titlePaint.getTextSize()
						+ h + pad, paint);
	
				paint.setColor(rangeColor);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(labels[2] + range, w + sideWidth/2, headerHeight + titlePaint.getTextSize() + h * 2 + pad,
						paint);
			}
		}  catch (Exception e) 
		{
			// Any drawing error is printed, and the rest of this frame is skipped.
			e.printStackTrace();
		}
	}

	final public void setQuote(PricePoint info, PricePoint yes, StockInfo stock)
	{
		// info and stock must be non-null; yes may be null. The stored value is divided by 10000
		// through ValueFormat and printed with the stock's decimal count, so 123400 gives 12.34.
		code = ""+info.date;
	
					
		value = ValueFormat.format(ValueFormat.divide(ValueFormat.toFixed(info.value), ValueFormat.toFixed(10000L)),
				stock.decimals);

		if (yes == null) yesterday = "--";
		else
			yesterday = ValueFormat.format(ValueFormat.divide(ValueFormat.toFixed(yes.value), ValueFormat.toFixed(10000L)),
					stock.decimals);

		// Without a previous quote, the change and its colour are computed against the current
		// value itself.
		if (yes == null)
		{
			range = ValueFormatter.formatChange(info.value, info.value);
			// Values are cast to int before the colour comparison.
			rangeColor = ColorUtil.forCompare((int) info.value, (int) info.value);
		}
		else
		{
			range = ValueFormatter.formatChange(info.value, yes.value);
			rangeColor = ColorUtil.forCompare((int) info.value, (int) yes.value);
		}

		refresh();
	}

	final public void setNewsXml(String xml)
	{
		if (xml != null)
		{
			// The string is encoded with the platform default charset before parsing.
			items = parseNews(new ByteArrayInputStream(xml.getBytes()));

			// Three list entries make one headline: 18 entries give 6 headlines, of which 4 are
			// shown and the rest are kept but never drawn or hit.
			itemCount = items.size() / 3;
			if (itemCount > 4) itemCount = 4;
			refresh();
		}
	}
}
