package meldalix.fundActivity;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.ColorUtil;

/**
 * Reads the paged-table reply of the fund and futures list servers, as FundListActivity,
 * FutureListActivity and MyFundListActivity receive it for their POSTs ("ctype=navlist&...",
 * "reskey=futures&...", or the body of a prevpage/nextpage/page: link). parse(byte[]) fills
 * parsed; a reply that is not this XML makes parse throw.
 *
 * Reply format: one XML document (UTF-8 unless its declaration names another encoding):
 * <pre>{@code
 * <?xml version="1.0" encoding="UTF-8"?>
 * <table pagecount="3" size="2" curindex="0" refresh="30"
 *        prevpage="" nextpage="http://host/fund?ctype=navlist&amp;pagesize=20&amp;fundtype=open&amp;pageno=1">
 *   <style bgcolor="000000" selcolor="3C3C3C" border="2" bordercolor="808080"/>
 *   <header>
 *     <cell text="基金名称" txtcolor="FFFFFF" align="left"/>
 *     <cell text="净值" txtcolor="FFFFFF" align="right"/>
 *   </header>
 *   <row action="quote:500001,1">
 *     <cell text="基金金泰" txtcolor="FFFFFF"/>
 *     <cell text="1.0230" txtcolor="FF0000"/>
 *   </row>
 *   <row action="nav:500002,1">
 *     <cell text="基金泰和" txtcolor="FFFFFF"/>
 *     <cell text="0.9870" txtcolor="00FF00"/>
 *   </row>
 * </table>
 * }</pre>
 * <ul>
 * <li>Root element (any name, "table" by convention), paging values as attributes, read with
 * getString(key): pagecount = number of pages; size = number of row elements; curindex = the
 * 0-based page this reply holds; refresh = seconds after which FundListActivity and
 * FutureListActivity ask again for the same page (0 asks again at once; MyFundListActivity does
 * not poll and also takes ""); prevpage, nextpage = link to the previous or next page as
 * "url?body" (the client POSTs body to url; each "&" written {@code &amp;}), or "" when there is
 * none. The first four must be decimal integers.</li>
 * <li>{@code <style>}, attributes read with getStyle(key): bgcolor = cell background; selcolor =
 * colour of a pressed header cell; border = line style of the data cells (0 top line, 1 left
 * line, 2 full outline, other values none; header cells always use 2); bordercolor = line
 * colour.</li>
 * <li>{@code <header>}: one {@code <cell>} per column, in column order, read with getStrings(key)
 * and getInts(key): text = column title, txtcolor = title colour, align = left, center or right
 * (read, not used). The first column stays fixed when the list scrolls sideways
 * (FutureListActivity stretches a table of one column to the screen width).</li>
 * <li>{@code <row>}: one per data row, in display order, at least size of them; attribute action,
 * read with getString(row, key): "quote:code,market" (open the stock screen),
 * "page:url?body" (load that page in place), "nav:code,market" or "products:code,market" (open
 * the fund chart), or "" for none; code as the quote server spells it, market the decimal market
 * id (one byte). MyFundListActivity acts on all four kinds, FutureListActivity only on page:,
 * FundListActivity on none. Its {@code <cell>}s, read with getStrings(row, key) and
 * getInts(row, key): text and txtcolor, one cell per header column.</li>
 * </ul>
 * Colours (bgcolor, selcolor, bordercolor, txtcolor) are 6 (RRGGBB, opaque) or 8 (AARRGGBB)
 * uppercase hex digits without "#", as ColorUtil.parseHexColor reads them. A missing attribute
 * reads as "".
 */
public class ResponseParser {
	/** The table of the last reply parsed. */
	public Table parsed;

	public void parse(byte[] body) throws Exception {
		parsed = new Table(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement());
	}

	/**
	 * Accessors of one reply; see ResponseParser for the format.
	 */
	public static final class Table {
		private final Element root;

		Table(Element root) {
			this.root = root;
		}

		/** A paging value (attribute of the root element), "" when absent. */
		public String getString(String key) {
			return root.getAttribute(key);
		}

		/** A style attribute (of the style element), "" when absent. */
		public String getStyle(String key) {
			Element style = child(root, "style", 0);
			return style == null ? "" : style.getAttribute(key);
		}

		/** The key attribute of every header cell, null without a header element. */
		public String[] getStrings(String key) {
			return strings(child(root, "header", 0), key);
		}

		/** The key colour of every header cell, null without a header element. */
		public int[] getInts(String key) {
			return ints(child(root, "header", 0), key);
		}

		/** An attribute of row element row (0-based), null when there is no such row. */
		public String getString(int row, String key) {
			Element r = child(root, "row", row);
			return r == null ? null : r.getAttribute(key);
		}

		/** The key attribute of every cell of row element row, null when there is no such row. */
		public String[] getStrings(int row, String key) {
			return strings(child(root, "row", row), key);
		}

		/** The key colour of every cell of row element row, null when there is no such row. */
		public int[] getInts(int row, String key) {
			return ints(child(root, "row", row), key);
		}

		private static String[] strings(Element parent, String key) {
			if (parent == null) {
				return null;
			}
			NodeList cells = parent.getElementsByTagName("cell");
			String[] values = new String[cells.getLength()];
			for (int i = 0; i < values.length; i++) {
				values[i] = ((Element) cells.item(i)).getAttribute(key);
			}
			return values;
		}

		private static int[] ints(Element parent, String key) {
			String[] values = strings(parent, key);
			if (values == null) {
				return null;
			}
			int[] colors = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				colors[i] = ColorUtil.parseHexColor(values[i]);
			}
			return colors;
		}

		/** The index-th child element of parent named name, or null. */
		private static Element child(Element parent, String name, int index) {
			int n = 0;
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && name.equals(node.getNodeName()) && n++ == index) {
					return (Element) node;
				}
			}
			return null;
		}
	}
}
