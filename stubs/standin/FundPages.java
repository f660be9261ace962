package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stands in for the broker's fund and futures information pages, the {@code /fund/*} URLs that
 * StartupServer hands out in the start-up XML ({@code <FundMarket>}, {@code <TableInfo>},
 * {@code <TableInfo2>}, {@code <QsFundMarket>}, {@code <OpenNav>}, {@code <QsOpenNav>},
 * {@code <EndFundInfo>}, {@code <HistoryNav>}); StartupServer serves them on its port through this
 * handler. All answers come from funds.txt and the request.
 * <p>
 * A form body (or query) is answered with one page of a table in the XML format that
 * meldalix.fundActivity.ResponseParser documents. Which table is chosen by its parameters:
 * <ul>
 * <li>{@code ctype=navlist&fundtype=T}: the funds of category T (open, close, lof, etf, shangzheng,
 * shenzheng) with their nav; rows act {@code nav:code,market} for open funds (the fund chart),
 * {@code quote:code,market} for the others.</li>
 * <li>{@code ctype=quote&board=B}: the exchange funds of board 38 (close), 34 (lof) or 33 (etf)
 * with price and change; {@code quote:} rows.</li>
 * <li>{@code ctype=fundcompany}: the fund companies; each row's action {@code page:} links its
 * {@code ctype=fundgrade&company=id} table (the company's funds with their rating, {@code nav:}
 * rows).</li>
 * <li>{@code ctype=myfund&fundstr=code,name|...}: those funds ({@code nav:} rows); a code not in
 * the data file is listed by the name sent, with "--".</li>
 * <li>{@code ctype=fundrating}: every fund by rating, best first.</li>
 * <li>{@code reskey=products}: the broker's products, {@code products:code,10} rows;
 * {@code reskey=index}: the global indexes; {@code reskey=futures&shichang=dalian|shanghai|zhengzhou}:
 * the first contract of each of that exchange's products, each row {@code page:} linking the same
 * table with {@code &product=p}: all the contracts of that product (rows without action).</li>
 * </ul>
 * Every table: pagesize (default 20; a page holds at most the data file's rows setting), pageno
 * (0-based) and sort (0 or absent keeps the file's order, k > 0 orders the rows by column k,
 * highest first) are read from the request and written into the prevpage/nextpage links
 * ({@code http://host:port/path?params}); refresh is the data file's refresh setting.
 * <p>
 * A binary quote request packet (data.ProtocolState: int32 L, u8 1, u8 version, u8 channel, u16,
 * u8 5, u8 command at byte 10; the chart request has one more byte before its u16, so its 5 is at
 * byte 10 and its command at byte 11) is answered as the quote server would:
 * <ul>
 * <li>command 0x39 (MyFundChartActivity's chart request: code at bytes 13.., then u8 market, u16
 * type, u16 pageSize): the frame {@code int32 L (bytes after it - 1), u8 version 2, u8 flags 0,
 * u8 kind 1, u16 session 0, u8 channel 1, u8 status 57, u8 mode 0} (core.PacketReader.parseFrame
 * with compressed layout, no sequence), then data.PriceSeries: the fund's StockInfo (33 bytes,
 * decimals 4), i16 n, n x (i32 yyyyMMdd, i64 nav x 10000) from its nav line, the last pageSize
 * points.</li>
 * <li>command 0x2C (code6 at bytes 14..19, then market): the frame of QuoteServer (as above plus
 * u16 sequence = the request's u16 at bytes 12..13), status 44, then data.FundChartData: i32 n and
 * n bytes of {@code <root><stockinfo><title/><url/><datetime/></stockinfo>...</root>} (UTF-8),
 * the fund's news lines.</li>
 * </ul>
 */
public final class FundPages implements HttpHandler {

	private final Map<String, String> settings = new HashMap<>();
	private String[] style;
	private final Map<String, String> companies = new LinkedHashMap<>();
	private final List<String[]> funds = new ArrayList<>();
	private final Map<String, String> navs = new HashMap<>();
	private final List<String[]> news = new ArrayList<>();
	private final List<String[]> products = new ArrayList<>();
	private final List<String[]> indexes = new ArrayList<>();
	private final List<String[]> futures = new ArrayList<>();

	public FundPages() throws IOException {
		InputStream in = FundPages.class.getResourceAsStream("funds.txt");
		if (in == null) {
			throw new IOException("funds.txt not found beside FundPages");
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				switch (f[0]) {
				case "setting" -> settings.put(f[1], f[2]);
				case "style" -> style = f;
				case "company" -> companies.put(f[1], f[2]);
				case "fund" -> funds.add(f);
				case "nav" -> navs.put(f[1], f[2]);
				case "news" -> news.add(f);
				case "product" -> products.add(f);
				case "index" -> indexes.add(f);
				case "future" -> futures.add(f);
				default -> throw new IOException("funds.txt: unknown record " + line);
				}
			}
		}
	}

	@Override
	public void handle(HttpExchange e) throws IOException {
		byte[] body = e.getRequestBody().readAllBytes();
		if (body.length >= 14 && body[4] == 1 && (body[9] == 5 || body[10] == 5)) {
			byte[] reply = packet(body);
			e.getResponseHeaders().set("Content-Type", "application/octet-stream");
			e.sendResponseHeaders(200, reply.length);
			try (OutputStream out = e.getResponseBody()) {
				out.write(reply);
			}
			return;
		}
		Map<String, String> form = form(e.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
		String host = e.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = e.getLocalAddress().getHostString() + ":" + e.getLocalAddress().getPort();
		}
		String base = "http://" + host + e.getRequestURI().getPath();
		byte[] reply = table(form, base).getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		e.sendResponseHeaders(200, reply.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(reply);
		}
	}

	// ---- tables ----

	/** The page the form asks for; base = this URL without query (for the page links). */
	private String table(Map<String, String> form, String base) {
		String[] header;
		List<String[]> rows = new ArrayList<>(); // cells..., then the action
		String reskey = form.getOrDefault("reskey", "");
		String ctype = form.getOrDefault("ctype", "");
		if (reskey.equals("products")) {
			header = new String[] { "名称", "产品代码", "预期收益率", "期限(天)" };
			for (String[] p : products) {
				rows.add(new String[] { p[2], p[1], p[3] + "%", p[4], "products:" + p[1] + ",10" });
			}
		} else if (reskey.equals("index")) {
			header = new String[] { "名称", "代码", "最新价", "涨跌幅" };
			for (String[] x : indexes) {
				rows.add(new String[] { x[3], x[1], x[4], percent(x[4], x[5]), "quote:" + x[1] + "," + x[2] });
			}
		} else if (reskey.equals("futures")) {
			header = new String[] { "合约名称", "合约代码", "最新价", "涨跌", "成交量", "持仓量" };
			String product = form.get("product");
			List<String> listed = new ArrayList<>();
			for (String[] x : futures) {
				if (x[1].equals(form.get("shichang")) && (product == null ? !listed.contains(x[2]) : x[2].equals(product))) {
					listed.add(x[2]);
					rows.add(new String[] { x[4], x[3], x[5], diff(x[5], x[6]), x[7], x[8], product != null ? ""
							: "page:" + base + "?reskey=futures&shichang=" + x[1] + "&product=" + x[2] });
				}
			}
		} else if (ctype.equals("quote")) {
			String category = switch (form.getOrDefault("board", "")) {
			case "38" -> "close";
			case "34" -> "lof";
			case "33" -> "etf";
			default -> "";
			};
			header = new String[] { "基金名称", "基金代码", "最新价", "涨跌幅", "涨跌" };
			for (String[] f : funds) {
				if (in(f, category)) {
					rows.add(new String[] { f[3], f[1], f[6], percent(f[6], f[7]), diff(f[6], f[7]),
							"quote:" + f[1] + "," + f[2] });
				}
			}
		} else if (ctype.equals("fundcompany")) {
			header = new String[] { "基金公司名称", "基金数量" };
			for (Map.Entry<String, String> c : companies.entrySet()) {
				long n = funds.stream().filter(f -> f[5].equals(c.getKey())).count();
				rows.add(new String[] { c.getValue(), "" + n,
						"page:" + base + "?ctype=fundgrade&pagesize=20&company=" + c.getKey() });
			}
		} else if (ctype.equals("fundgrade") || ctype.equals("fundrating")) {
			header = new String[] { "基金名称", "基金代码", "评级", "单位净值" };
			List<String[]> rated = new ArrayList<>();
			for (String[] f : funds) {
				if (ctype.equals("fundrating") || f[5].equals(form.get("company"))) {
					rated.add(f);
				}
			}
			if (ctype.equals("fundrating")) {
				rated.sort(Comparator.comparing((String[] f) -> f[10]).reversed());
			}
			for (String[] f : rated) {
				rows.add(new String[] { f[3], f[1], "★".repeat(Integer.parseInt(f[10])), f[6], action(f) });
			}
		} else if (ctype.equals("myfund")) {
			header = new String[] { "基金名称", "基金代码", "单位净值", "日增长率", "净值日期" };
			for (String entry : form.getOrDefault("fundstr", "").split("\\|")) {
				String[] cn = entry.split(",");
				if (cn[0].isEmpty()) {
					continue;
				}
				String[] f = fund(cn[0]);
				rows.add(f == null ? new String[] { cn.length > 1 ? cn[1] : cn[0], cn[0], "--", "--", "--", "" }
						: new String[] { f[3], f[1], f[6], percent(f[6], f[7]), f[9], "nav:" + f[1] + "," + f[2] });
			}
		} else {
			header = new String[] { "基金名称", "基金代码", "单位净值", "累计净值", "日增长率", "净值日期" };
			for (String[] f : funds) {
				if (in(f, form.getOrDefault("fundtype", ""))) {
					rows.add(new String[] { f[3], f[1], f[6], f[8], percent(f[6], f[7]), f[9], action(f) });
				}
			}
		}
		int sort = number(form.get("sort"), 0);
		if (sort > 0 && sort < header.length) {
			rows.sort(Comparator.comparingDouble((String[] r) -> value(r[sort])).reversed());
		}
		int size = Math.max(1, Math.min(number(form.get("pagesize"), 20), number(settings.get("rows"), 20)));
		int pages = Math.max(1, (rows.size() + size - 1) / size);
		int page = Math.max(0, Math.min(number(form.get("pageno"), 0), pages - 1));
		List<String[]> shown = rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size));

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<table pagecount=\"").append(pages).append("\" size=\"").append(shown.size())
				.append("\" curindex=\"").append(page).append("\" refresh=\"").append(settings.getOrDefault("refresh", "30"))
				.append("\" prevpage=\"").append(page > 0 ? esc(link(base, form, page - 1)) : "")
				.append("\" nextpage=\"").append(page < pages - 1 ? esc(link(base, form, page + 1)) : "").append("\">\n");
		xml.append("<style bgcolor=\"").append(style[1]).append("\" selcolor=\"").append(style[2])
				.append("\" border=\"").append(style[3]).append("\" bordercolor=\"").append(style[4]).append("\"/>\n<header>\n");
		for (String h : header) {
			xml.append("<cell text=\"").append(esc(h)).append("\" txtcolor=\"").append(style[5])
					.append("\" align=\"").append(h == header[0] ? "left" : "right").append("\"/>\n");
		}
		xml.append("</header>\n");
		for (String[] r : shown) {
			xml.append("<row action=\"").append(esc(r[r.length - 1])).append("\">\n");
			for (int i = 0; i < r.length - 1; i++) {
				String color = r[i].startsWith("-") ? style[7] : r[i].startsWith("+") ? style[6] : style[5];
				xml.append("<cell text=\"").append(esc(r[i])).append("\" txtcolor=\"").append(color).append("\"/>\n");
			}
			xml.append("</row>\n");
		}
		return xml.append("</table>\n").toString();
	}

	/** Whether fund f belongs to the category (its categories field). */
	private static boolean in(String[] f, String category) {
		return ("," + f[4] + ",").contains("," + category + ",");
	}

	/** Open funds open the fund chart, exchange funds the stock screen. */
	private static String action(String[] f) {
		return (in(f, "open") ? "nav:" : "quote:") + f[1] + "," + f[2];
	}

	private String[] fund(String code) {
		for (String[] f : funds) {
			if (f[1].equals(code.trim())) {
				return f;
			}
		}
		return null;
	}

	/** This table's URL with the form's parameters, pageno set to page. */
	private static String link(String base, Map<String, String> form, int page) {
		StringBuilder q = new StringBuilder();
		Map<String, String> params = new LinkedHashMap<>(form);
		params.put("pageno", "" + page);
		for (Map.Entry<String, String> p : params.entrySet()) {
			q.append(q.length() == 0 ? "" : "&").append(p.getKey()).append('=').append(p.getValue());
		}
		return base + "?" + q;
	}

	private static String percent(String now, String before) {
		double a = Double.parseDouble(now), b = Double.parseDouble(before);
		return String.format("%+.2f%%", (a - b) * 100 / b);
	}

	private static String diff(String now, String before) {
		int decimals = Math.max(now.indexOf('.') < 0 ? 0 : now.length() - now.indexOf('.') - 1, 0);
		return String.format("%+." + decimals + "f", Double.parseDouble(now) - Double.parseDouble(before));
	}

	private static double value(String cell) {
		try {
			return Double.parseDouble(cell.replace("%", "").replace("+", ""));
		} catch (NumberFormatException e) {
			return cell.length(); // ratings (stars) and other text by length
		}
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	// ---- binary packets ----

	private byte[] packet(byte[] p) {
		int command = p[9] == 5 ? p[10] & 0xff : p[11] & 0xff;
		if (command == 0x39) {
			String code = new String(p, 13, p.length - 18, StandardCharsets.UTF_8).trim();
			byte market = p[p.length - 5];
			int count = ByteBuffer.wrap(p, p.length - 2, 2).getShort();
			String[] f = fund(code);
			String name = f != null ? f[3] : code;
			for (String[] x : products) {
				name = x[1].equals(code) ? x[2] : name;
			}
			String series = navs.get(code);
			if (series == null) {
				series = f == null ? "" : (Integer.parseInt(f[9]) - 1) + ":" + f[7] + " " + f[9] + ":" + f[6];
			}
			String[] points = series.isEmpty() ? new String[0] : series.split(" ");
			int from = Math.max(0, points.length - Math.max(count, 1));
			ByteBuffer b = ByteBuffer.allocate(12 + 33 + 2 + 12 * (points.length - from));
			b.putInt(b.capacity() - 5).put((byte) 2).put((byte) 0).put((byte) 1).putShort((short) 0).put((byte) 1)
					.put((byte) 0x39).put((byte) 0);
			b.put(market).put((byte) 0).put((byte) 4).put(fixed(code, 6)).put(fixed(name, 24));
			b.putShort((short) (points.length - from));
			for (int i = from; i < points.length; i++) {
				String[] dv = points[i].split(":");
				b.putInt(Integer.parseInt(dv[0])).putLong(Math.round(Double.parseDouble(dv[1]) * 10000));
			}
			return b.array();
		}
		if (command == 0x2C) {
			String code = new String(p, 14, 6, StandardCharsets.UTF_8).replace("\0", "").trim();
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
			for (String[] n : news) {
				if (n[1].equals(code)) {
					xml.append("<stockinfo><title>").append(esc(n[3])).append("</title><url>").append(esc(n[4]))
							.append("</url><datetime>").append(esc(n[2])).append("</datetime></stockinfo>");
				}
			}
			byte[] text = xml.append("</root>").toString().getBytes(StandardCharsets.UTF_8);
			return ByteBuffer.allocate(18 + text.length).putInt(13 + text.length).put((byte) 2).put((byte) 0)
					.put((byte) 1).putShort((short) 0).put((byte) 1).put((byte) 44).put((byte) 0)
					.putShort(ByteBuffer.wrap(p, 12, 2).getShort()).putInt(text.length).put(text).array();
		}
		String text = "不支持的请求 " + command;
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(15 + t.length).putInt(10 + t.length).put((byte) 2).put((byte) 0).put((byte) 1)
				.putShort((short) 0).put((byte) 1).put((byte) 16).put((byte) 0).putShort((short) 0).put((byte) 0)
				.put(t).array();
	}

	/** text in n bytes (platform charset, as data.StockInfo reads it), space-padded or cut at a whole character. */
	private static byte[] fixed(String text, int n) {
		byte[] out = new byte[n];
		java.util.Arrays.fill(out, (byte) ' ');
		ByteArrayOutputStream kept = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			byte[] c = text.substring(i, i + 1).getBytes();
			if (kept.size() + c.length > n) {
				break;
			}
			kept.writeBytes(c);
		}
		System.arraycopy(kept.toByteArray(), 0, out, 0, kept.size());
		return out;
	}

	// ---- helpers ----

	private static Map<String, String> form(String query, String body) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String text : new String[] { query == null ? "" : query, body }) {
			for (String pair : text.split("[?&]")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String value = pair.substring(eq + 1);
					try {
						value = URLDecoder.decode(value, StandardCharsets.UTF_8);
					} catch (IllegalArgumentException ex) {
						// not url-encoded: keep as sent
					}
					map.put(pair.substring(0, eq), value);
				}
			}
		}
		return map;
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
