/*
 * Unpacks each posted packet, sends it by the header's function code to a handler from the table
 * that register() fills, and packs the handler's Reply back in the same framing. All handlers read
 * and change one in-memory state that load() builds from trade.txt before the server starts.
 * exchange() holds the server's lock around each answer, so handlers share accounts, record lists
 * and sessions without locking of their own.
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the broker's trade server: the {@code <Trade>} URL of the start-up XML
 * (AppConfig.tradeUrl) that trade.TradeClient posts to, any path; a GET (no body) answers the
 * {@code <TradeList>} broker XML of TradeBrokerAreaActivity instead.
 * <p>
 * Request: {@code "||"} + DESede/ECB/PKCS5Padding (key "012345678901234567890123", as util.CipherKey)
 * of header + body; function codes "98"/"99" come plain. The header is 12 NUL-terminated fields
 * (SLUTF8, version, client type, channel R/M, status, department, mobile, function code, serial,
 * sub code, session id, body length); the body is NUL-separated fields ending in \001. Reply:
 * {@code "||"} + the same cipher of an 80-byte header (the request's fields at the fixed offsets
 * TradeSession.parseResponse reads; status "1" = another page follows) + body
 * {@code code \0 message \001 [header row \001 value rows \001 ...]}, fields separated by \0.
 * <p>
 * Sessions: a request whose session id has no '*' at index 10 opens one and gets
 * {@code <10 chars>*00000}; later requests carry {@code id[0..11)} + a counter and get that id
 * back (the client drops the reply otherwise). Only "39", "07", "67", "98", "99" go without a
 * logged-in session, and they reopen a starred id this server doesn't know (the client keeps its id
 * for the whole process); other requests with an unknown, idle-expired or not logged-in session
 * answer "6005". The account is the session's
 * (a request's user fields are not trusted). Paged queries read the page from the serial:
 * {@code *NNN} = page 1 of NNN rows (remembered for the later pages), {@code 000n} = page n.
 * <p>
 * Accounts, holders, cash, positions, stocks, history orders, banks, margin limits and contracts,
 * funds, repo products, 三板 quotes, areas and branches come from trade.txt (getResourceAsStream);
 * every request is answered from and applied to that state in memory until close(). Orders fill at
 * once when marketable (buy at or above 卖1价 = last, sell at or below 买1价), else stay 已报
 * (cancellable, cash or shares frozen). Error codes: 1001 no such account, 1002 wrong password,
 * 1003 wrong check code, 1004 bad new password, 1005 holder code, 2001 not enough cash or limit,
 * 2002 not enough shares, 2003 unknown code, 2004 price outside the limits, 2005 bad quantity or
 * amount, 2006 order not cancellable, 2007 unsupported business, 3001 bank password, 3002 bank
 * balance, 6005 session expired, 9999 unknown function code.
 */
public final class TradeServer implements Closeable {
	private static final byte[] KEY = "012345678901234567890123".getBytes(StandardCharsets.US_ASCII);
	private static final Set<String> OPEN = Set.of("39", "07", "67", "98", "99");
	private static final String[] ORDER_COLS = { "委托日期", "委托时间", "证券代码", "证券名称", "买卖标志", "委托价格", "委托数量",
			"成交数量", "成交均价", "委托状态", "委托序号", "股东代码", "市场名称" };
	private static final String[] FILL_COLS = { "成交日期", "成交时间", "证券代码", "证券名称", "买卖标志", "成交价格", "成交数量",
			"成交金额", "成交编号", "委托序号", "股东代码", "市场名称" };

	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Function<Req, Reply>> handlers = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> settings = new HashMap<>();
	private final Map<String, Acct> accounts = new LinkedHashMap<>();
	private final Map<String, Stock> stocks = new LinkedHashMap<>();
	/** Record lists; keys are the column names the screens read, "_" keys are the server's own. */
	private final Map<String, List<Rec>> lists = new HashMap<>();
	private int serial = 5000;

	public TradeServer(int httpPort) {
		load();
		register();
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", this::exchange);
		http.start();
	}

	@Override
	public void close() {
		http.stop(0);
	}

	// ------------------------------------------------------------------ function code table

	private void register() {
		on("39", this::checkCode);
		on("07", this::login);
		on("67", this::marginLogin);
		on("98", q -> table("", list("area"), "地区名称", "地区代码"));
		on("99", q -> table("", filter("dept", r -> r.s("_area").equals(q.f(0))), "营业部名称", "营业部代码"));
		on("31", q -> quote(q, true));
		on("32", q -> quote(q, false));
		on("01", this::order);
		on("61", this::marginOrder);
		on("02", q -> cancel(q, q.f(3)));
		on("62", q -> cancel(q, q.f(3)));
		on("19", this::cancelAll);
		on("05", q -> paged(q, table("", dated(myOrders(q.a), "委托日期", q.f(4), q.f(5)), ORDER_COLS)));
		on("65", q -> paged(q, renamed(table("", dated(filter(myOrders(q.a), r -> !"1".equals(q.f(6)) || live(r)), "委托日期", q.f(4), q.f(5)), ORDER_COLS),
				"委托序号", "委托编号"))); // the credit screens (MarginQueryResultActivity) read 委托编号
		on("06", q -> paged(q, table("", dated(mine("fill", q.a), "成交日期", q.f(4), q.f(5)), FILL_COLS)));
		on("66", q -> paged(q, table("", dated(mine("fill", q.a), "成交日期", q.f(4), q.f(5)), FILL_COLS)));
		on("09", q -> paged(q, table("", dated(mine("allot", q.a), "配号日期", q.f(3), q.f(4)), "配号日期", "证券代码", "证券名称", "起始配号", "配号数量")));
		on("21", q -> paged(q, table("", filter(myOrders(q.a), TradeServer::live), "证券名称", "证券代码", "买卖标志", "委托价格", "委托数量", "成交数量", "委托序号", "委托时间", "资金账号", "股东代码", "市场名称")));
		on("03", q -> paged(q, positions(q.a)));
		on("71", q -> paged(q, positions("PTGFCX".equals(q.f(4)) ? accounts.get(q.a.link) : q.a)));
		on("20", q -> funds(q.a));
		on("11", q -> paged(q, table("", dated(filter(mine("flow", q.a), r -> !"2".equals(q.f(5)) || r.s("_kind").equals("2")), "发生日期", q.f(3), q.f(4)),
				"发生日期", "发生时间", "业务名称", "证券代码", "证券名称", "成交价格", "成交数量", "发生金额", "资金余额", "币种")));
		on("12", q -> table("", mine("bank", q.a), "银行代码", "银行名称", "银行账号", "币种", "转入密码", "转出密码", "密码标志", "资金账户"));
		on("13", this::bankTransfer);
		on("33", q -> paged(q, table("", dated(filter(mine("transfer", q.a), r -> q.f(3).isEmpty() || r.s("_bank").equals(q.f(3))), "转账日期", q.f(6), q.f(7)),
				"转账日期", "转账时间", "银行名称", "业务名称", "转账金额", "币种", "处理结果", "流水号")));
		on("49", this::fundAccounts);
		on("50", this::moveCash);
		on("51", this::sweep);
		on("08", this::changePassword);
		on("34", q -> table("", List.of(new Rec().with("联系人", q.a.name).with("家庭电话", q.a.home).with("移动电话", q.a.mobile)), "联系人", "家庭电话", "移动电话"));
		on("35", q -> { q.a.home = q.f(4).trim(); q.a.mobile = q.f(5).trim(); return msg("联系方式已修改"); });
		on("s2", q -> table("", filter("agreement", r -> r.s("_kind").equals(q.f(4))), "协议名称", "协议内容"));
		on("s1", q -> { q.a.signed.add(q.f(4)); return msg("风险揭示书已签署"); });
		on("18", q -> paged(q, table("", list("intent"), "证券代码", "证券名称", "买卖标志", "对方席位代码", "约定序号", "价格", "数量")));
		on("41", q -> paged(q, table("", list("company"), "公司代码", "公司名称")));
		on("42", q -> paged(q, table("", filter("fund", r -> q.f(3).isEmpty() || r.s("公司代码").equals(q.f(3))), "基金代码", "公司代码", "基金名称", "基金净值", "基金状态")));
		on("43", this::fundBusiness);
		on("44", this::fundCancel);
		on("45", q -> paged(q, fundShares(q.a)));
		on("46", q -> paged(q, table("", dated(filter(mine("fundorder", q.a), r -> !"1".equals(q.f(3)) || r.s("状态").equals("已报")), "委托日期", q.f(4), q.f(5)),
				"委托日期", "基金代码", "基金公司代码", "基金名称", "委托编号", "业务名称", "委托金额", "委托份额", "状态")));
		on("47", q -> paged(q, table("", dated(filter(mine("fundorder", q.a), r -> !r.s("状态").equals("已撤")), "委托日期", q.f(3), q.f(4)),
				"委托日期", "基金代码", "基金名称", "委托编号", "业务名称", "委托金额", "委托份额")));
		on("48", q -> { q.a.dividend.put(q.f(4), "0".equals(q.f(5)) ? "红利转投" : "现金分红"); return msg("分红方式已设置"); });
		on("55", this::fundCompanyAccounts);
		on("z1", this::repoOrder);
		on("z2", q -> table("", filter("repo", r -> q.f(4).isEmpty() || r.s("产品代码").equals(q.f(4))), "产品名称", "到期利率", "市场名称", "自动续做", "产品代码", "市场代码"));
		on("z3", q -> table("", filter(mine("repoorder", q.a), r -> "2".equals(q.f(4)) || !r.s("状态").equals("已终止")),
				"委托编号", "产品代码", "产品名称", "审批单号", "交易日期", "自动续做标志", "股东代码", "委托数量", "市场代码", "到期日期", "状态"));
		on("z4", q -> repoFlag(q, q.f(3), "", "已撤销展期"));
		on("zc", q -> repoFlag(q, q.f(5), q.f(7), "已预约展期终止"));
		on("z9", q -> table("", List.of(new Rec().with("可买张数", "" + avail(q.a, 0).divide(dec(setting("repoUnit")), 0, RoundingMode.DOWN))
				.with("可用资金", money(avail(q.a, 0)))), "可买张数", "可用资金"));
		on("63", q -> paged(q, table("", filter(mine("contract", q.a), r -> ("2".equals(q.f(3)) ? !live(r) : live(r))
				&& ("0".equals(q.f(4)) || q.f(4).isEmpty() || r.s("合约类型").equals("1".equals(q.f(4)) ? "融资" : "融券"))),
				"合约编号", "开仓日期", "证券代码", "证券名称", "合约类型", "合约数量", "合约金额", "未还数量", "未还金额", "合约状态")));
		on("64", this::creditFunds);
		on("68", q -> paged(q, targets('R', "保证金比例", "0.50")));
		on("72", q -> paged(q, targets('S', "保证金比例", "0.50")));
		on("69", q -> paged(q, table("", filter(targetRows('C', "折算率", setting("collateralRate")), r -> q.f(3).isEmpty() || r.s("证券代码").equals(q.f(3))),
				"证券代码", "证券名称", "折算率", "市场名称")));
		on("70", q -> table("", List.of(new Rec().with("币种", "人民币").with("可用金额", money(avail(q.a, 0))).with("需还金额", money(debt(q.a).add(interest(q.a))))
				.with("融资金额", money(debt(q.a))).with("融资利息", money(interest(q.a)))), "币种", "可用金额", "需还金额", "融资金额", "融资利息"));
		on("84", this::limits);
		on("85", this::setLimits);
	}

	private void on(String fc, Function<Req, Reply> handler) {
		handlers.put(fc, handler);
	}

	// ------------------------------------------------------------------ transport

	private void exchange(HttpExchange ex) throws IOException {
		byte[] in;
		try (InputStream body = ex.getRequestBody()) {
			in = body.readAllBytes();
		}
		byte[] out;
		try {
			synchronized (this) {
				out = in.length == 0 ? brokerXml(ex.getRequestHeaders().getFirst("Host")) : answer(in);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	private byte[] answer(byte[] in) {
		byte[] x = Arrays.copyOfRange(in, 2, in.length);
		boolean plain = new String(x, 0, Math.min(6, x.length), StandardCharsets.ISO_8859_1).equals("SLUTF8");
		if (!plain) {
			x = crypt(Cipher.DECRYPT_MODE, x);
		}
		String[] h = new String[12];
		int p = 0;
		for (int i = 0; i < h.length; i++) {
			int e = p;
			while (e < x.length && x[e] != 0) {
				e++;
			}
			h[i] = new String(x, p, Math.max(0, e - p), StandardCharsets.UTF_8);
			p = e + 1;
		}
		int len = Math.min(Integer.parseInt(h[11].trim()), x.length - p);
		String body = new String(x, p, Math.max(0, len), StandardCharsets.UTF_8);
		Req q = new Req();
		q.h = h;
		q.f = (body.endsWith("\001") ? body.substring(0, body.length() - 1) : body).split("\0", -1);
		Reply r = dispatch(q, plain);
		StringBuilder b = new StringBuilder(r.code).append('\0').append(r.msg).append('\001');
		if (r.head != null) {
			b.append(String.join("\0", r.head)).append('\001');
			for (String[] row : r.rows) {
				String[] cells = row.clone();
				if (cells.length > 0 && cells[cells.length - 1].isEmpty()) {
					cells[cells.length - 1] = " "; // an empty last cell would vanish in the client's split
				}
				b.append(String.join("\0", cells)).append('\001');
			}
		}
		byte[] bodyOut = b.toString().getBytes(StandardCharsets.UTF_8);
		String header = "SLUTF8\0" + "15\0" + "S\0" + fit(h[3], 1) + "\0" + (r.more ? "1" : "0") + "\0" + fit(h[5], 6) + "\0"
				+ fit(h[6], 24) + "\0" + fit(h[7], 2) + "\0" + fit(h[8], 4) + "\0" + fit(h[9], 1) + "\0" + fit(h[10], 16) + "\0"
				+ String.format("%04d", bodyOut.length) + "\0";
		byte[] packet = new byte[80 + bodyOut.length];
		System.arraycopy(header.getBytes(StandardCharsets.ISO_8859_1), 0, packet, 0, 80);
		System.arraycopy(bodyOut, 0, packet, 80, bodyOut.length);
		if (!plain) {
			packet = crypt(Cipher.ENCRYPT_MODE, packet);
		}
		byte[] out = new byte[packet.length + 2];
		out[0] = '|';
		out[1] = '|';
		System.arraycopy(packet, 0, out, 2, packet.length);
		return out;
	}

	private Reply dispatch(Req q, boolean plain) {
		String fc = q.h[7];
		if (!plain) {
			String sid = q.h[10];
			boolean starred = sid.length() >= 11 && sid.charAt(10) == '*';
			long now = System.currentTimeMillis();
			Session s = starred ? sessions.get(sid.substring(0, 11)) : null;
			if (s != null && now - s.used > Long.parseLong(setting("sessionMinutes")) * 60000L) {
				sessions.remove(s.key);
				s = null;
			}
			if (s == null && OPEN.contains(fc)) {
				s = new Session();
				s.key = starred ? sid.substring(0, 11) : newKey();
				sessions.put(s.key, s);
				if (!starred) {
					q.h[10] = s.key + "00000";
				}
			}
			if (s == null || (s.acct == null && !OPEN.contains(fc))) {
				return err("6005", "会话已失效，请重新登录交易");
			}
			s.used = now;
			q.s = s;
			q.a = s.acct;
			String serialText = q.h[8];
			if (serialText.startsWith("*")) {
				q.page = 1;
				q.size = Integer.parseInt(serialText.substring(1));
				s.sizes.put(fc, q.size);
			} else {
				q.page = Math.max(1, num(serialText));
				q.size = s.sizes.getOrDefault(fc, 15);
			}
		}
		Function<Req, Reply> handler = handlers.get(fc);
		return handler == null ? err("9999", "不支持的功能号：" + fc) : handler.apply(q);
	}

	private String newKey() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder b = new StringBuilder();
		while (b.length() < 10) {
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.append('*').toString();
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(KEY, "DESede"));
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String fit(String s, int width) {
		StringBuilder b = new StringBuilder(s.length() > width ? s.substring(0, width) : s);
		while (b.length() < width) {
			b.append(width == 24 ? ' ' : '0');
		}
		return b.toString();
	}

	private byte[] brokerXml(String host) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><brokers>");
		for (Rec br : list("broker")) {
			b.append("<broker code=\"").append(br.s("code")).append("\" name=\"").append(br.s("name")).append("\" logintype=\"")
					.append(br.s("logintype")).append("\" businesstag=\"").append(br.s("businesstag")).append("\"><servers>");
			for (Rec sv : filter("server", r -> r.s("_broker").equals(br.s("code")))) {
				b.append("<server name=\"").append(sv.s("name")).append("\" uri=\"http://").append(host).append(sv.s("path"))
						.append("\" nettype=\"").append(sv.s("nettype")).append("\"/>");
			}
			b.append("</servers></broker>");
		}
		return b.append("</brokers>").toString().getBytes(StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ login

	private Reply checkCode(Req q) {
		StringBuilder code = new StringBuilder();
		for (int i = Integer.parseInt(setting("checkCodeDigits")); i > 0; i--) {
			code.append(random.nextInt(10));
		}
		q.s.check = code.toString();
		return table("", List.of(new Rec().with("验证码", q.s.check)), "验证码");
	}

	private Acct find(String user, int type, String kind) {
		for (Acct a : accounts.values()) {
			if (a.kind.equals(kind) && (type == 0 || type == 6 ? a.id.equals(user) : user.equals(a.holders.get(type)))) {
				return a;
			}
		}
		return null;
	}

	private Reply login(Req q) {
		Acct a = find(q.f(1), num(q.f(0)), "R");
		if (a == null) {
			return err("1001", "账号不存在");
		}
		if (!a.pwd.equals(q.f(2))) {
			return err("1002", "密码错误");
		}
		if ("2".equals(q.f(3)) && (q.s.check.isEmpty() || !q.s.check.equalsIgnoreCase(q.f(4).trim()))) {
			return err("1003", "验证码错误");
		}
		q.s.acct = a;
		Rec r = new Rec().with("资金账号", a.id);
		a.holders.forEach((m, code) -> r.with(mkt(m), code));
		r.with("股东名称", a.name).with("弹出公告", a.notice).with("客户号", a.cust);
		if (!a.risk.isEmpty()) {
			r.with("风险提示", a.risk);
		}
		return table("登录成功", List.of(r), r.keySet().toArray(new String[0]));
	}

	private Reply marginLogin(Req q) {
		Acct a = find(q.f(1), 6, "M");
		if (a == null) {
			return err("1001", "信用账号不存在");
		}
		if (!a.pwd.equals(q.f(2))) {
			return err("1002", "密码错误");
		}
		q.s.acct = a;
		Rec r = new Rec().with("信用资金账号", a.id);
		a.holders.forEach((m, code) -> r.with(mkt(m), code));
		Acct normal = accounts.get(a.link);
		if (normal != null) {
			normal.holders.forEach((m, code) -> r.with("普通" + mkt(m), code));
		}
		r.with("股东名称", a.name).with("弹出公告", a.notice).with("客户号", a.cust);
		return table("登录成功", List.of(r), r.keySet().toArray(new String[0]));
	}

	private Reply changePassword(Req q) {
		if (!q.a.pwd.equals(q.f(2))) {
			return err("1002", "原密码错误");
		}
		if (q.f(3).length() < 6) {
			return err("1004", "新密码至少6位");
		}
		q.a.pwd = q.f(3);
		return msg("密码修改成功");
	}

	// ------------------------------------------------------------------ quotes and orders

	private Reply quote(Req q, boolean buy) {
		Stock s = stocks.get(q.f(3));
		if (s == null) {
			return err("2003", "证券代码不存在");
		}
		Acct a = q.a;
		String biz = q.f(6);
		// The order book is made up from the last price alone, unlike a real market feed: 卖1 is
		// the last price and 买1 is one tick below it. Each further level is one more tick away,
		// with volume depth times the level, so the book never moves between requests. For
		// example, last 10.20 with two decimals gives 卖1..3 = 10.20, 10.21, 10.22 and 买1..3 =
		// 10.19, 10.18, 10.17.
		BigDecimal ask = s.last, bid = s.last.subtract(s.tick());
		long canBuy = lots(avail(a, currency(s.market)), ask);
		long canSell = held(a, s.code);
		switch (biz) {
		case "R3": canBuy = lots(finAvail(a), ask); break;
		case "R7": canBuy = Math.min(shortOpen(a, s.code), canBuy); break;
		case "R6": canSell = lots(shortAvail(a), bid); break;
		case "R1": canSell = held(accounts.get(a.link), s.code); break;
		case "R8": canSell = Math.min(canSell, shortOpen(a, s.code)); break;
		default: break;
		}
		Rec r = new Rec().with("市场代码", "" + s.market).with("股票代码", s.code).with("股票名称", s.name).with("市场类别", mkt(s.market));
		for (int i = 1; i <= 3; i++) {
			r.with("卖" + i + "价", s.p(ask.add(s.tick().multiply(BigDecimal.valueOf(i - 1))))).with("卖" + i + "量", "" + s.depth * i);
		}
		for (int i = 1; i <= 3; i++) {
			r.with("买" + i + "价", s.p(bid.subtract(s.tick().multiply(BigDecimal.valueOf(i - 1))))).with("买" + i + "量", "" + s.depth * i);
		}
		r.with("最近价格", s.p(s.last)).with("当前价", s.p(s.last)).with("昨收盘", s.p(s.close))
				.with("涨幅", s.last.subtract(s.close).multiply(BigDecimal.valueOf(100)).divide(s.close, 2, RoundingMode.HALF_UP).toPlainString())
				.with("涨停", s.p(s.up())).with("跌停", s.p(s.down()))
				.with("可买数量", "" + (buy ? canBuy : 0)).with("可用股数", "" + canSell)
				.with("可用金额", money(avail(a, currency(s.market)))).with("认购上限", "" + avail(a, 0).divide(s.last, 0, RoundingMode.DOWN))
				.with("申购上限", money(avail(a, 0))).with("赎回上限", "" + canSell);
		if (!s.risk.isEmpty() && !a.signed.contains(s.risk.startsWith("[4]") ? "JSGF" : "TSZLB")) {
			r.with("风险提示", s.risk);
		}
		r.with("股东代码", a.holders.getOrDefault(s.market, ""));
		return table("", List.of(r), r.keySet().toArray(new String[0]));
	}

	/** "01": market, holder, password, code, business, quantity, price, price type, seat, appointment. */
	private Reply order(Req q) {
		Acct a = q.a;
		Stock s = stocks.get(q.f(3));
		String bs = q.f(4);
		Reply bad = orderCheck(q, a, s);
		if (bad != null) {
			return bad;
		}
		BigDecimal price = q.f(7).equals("0") || q.f(7).isEmpty() ? dec(q.f(6)) : s.last;
		long qty = (long) dec(q.f(5)).doubleValue();
		switch (bs) {
		case "0": case "S0": case "S2": case "F0":
			return trade(a, s, q.f(1), label(bs), 1, qty, price, bs.equals("F0") || bs.equals("0") && price.compareTo(s.last) >= 0);
		case "1": case "S1": case "S3":
			return trade(a, s, q.f(1), label(bs), -1, qty, price, bs.equals("1") && price.compareTo(s.last.subtract(s.tick())) <= 0);
		case "F1":
			return trade(a, s, q.f(1), label(bs), 1, dec(q.f(5)).divide(s.last, 0, RoundingMode.DOWN).longValue(), s.last, true);
		case "F2":
			return trade(a, s, q.f(1), label(bs), -1, qty, s.last, true);
		case "2": case "F5": case "F6":
			return held(a, s.code) < qty ? err("2002", "可用股份不足") : trade(a, s, q.f(1), label(bs), 0, qty, price, !bs.equals("2"));
		case "S4": case "S5": {
			Rec intent = first(filter("intent", r -> r.s("约定序号").equals(q.f(9)) && r.s("证券代码").equals(s.code)));
			if (intent == null) {
				return err("2006", "约定序号不存在");
			}
			Reply r = trade(a, s, q.f(1), label(bs), bs.equals("S4") ? 1 : -1, qty, price, true);
			if (r.code.equals("0000")) {
				list("intent").remove(intent);
			}
			return r;
		}
		default:
			return err("2007", "不支持的买卖类别：" + bs);
		}
	}

	/** "61": the credit account's orders, repayments and collateral transfers. */
	private Reply marginOrder(Req q) {
		Acct a = q.a;
		String bs = q.f(4);
		if (bs.equals("12")) { // 现金还款: payType, amount, currency
			if (!a.pwd.equals(q.f(2))) {
				return err("1002", "密码错误");
			}
			BigDecimal amount = dec(q.f(6));
			if (amount.signum() <= 0 || amount.compareTo(avail(a, 0)) > 0) {
				return err("2001", "还款金额无效或可用资金不足");
			}
			BigDecimal paid = repay(a, amount, q.f(5));
			addCash(a, 0, paid.negate());
			flow(a, "现金还款", null, null, 0, paid.negate(), "1");
			return msg("还款成功，归还金额：" + money(paid));
		}
		Stock s = stocks.get(q.f(3));
		Reply bad = orderCheck(q, a, s);
		if (bad != null) {
			return bad;
		}
		long qty = (long) dec(q.f(5)).doubleValue();
		BigDecimal price = s.last;
		if (bs.equals("10") || bs.equals("21") || bs.equals("22") || bs.equals("11")) {
			price = q.f(7).equals("0") || q.f(7).isEmpty() ? dec(q.f(6)) : s.last;
		}
		BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
		if (price.compareTo(s.down()) < 0 || price.compareTo(s.up()) > 0) {
			return err("2004", "委托价格超出涨跌停限制（" + s.p(s.down()) + "-" + s.p(s.up()) + "）");
		}
		switch (bs) {
		case "10": // 融资买入
			if (amount.compareTo(finAvail(a)) > 0) {
				return err("2001", "可用融资额度不足");
			}
			addCash(a, 0, amount);
			contract(a, s, "融资", qty, amount);
			return trade(a, s, q.f(1), "融资买入", 1, qty, price, true);
		case "21": // 融券卖出
			if (amount.compareTo(shortAvail(a)) > 0) {
				return err("2001", "可用融券额度不足");
			}
			pos(a, s.code).qty += qty;
			contract(a, s, "融券", qty, amount);
			return trade(a, s, q.f(1), "融券卖出", -1, qty, price, true);
		case "22": // 买券还券
		case "23": // 现券还券
			if (shortOpen(a, s.code) < qty) {
				return err("2002", "未还融券数量不足");
			}
			Reply r = bs.equals("22") ? trade(a, s, q.f(1), "买券还券", 1, qty, price, true)
					: held(a, s.code) < qty ? err("2002", "可用股份不足") : trade(a, s, q.f(1), "现券还券", 0, qty, price, true);
			if (r.code.equals("0000")) {
				pos(a, s.code).qty -= qty;
				returnShares(a, s.code, qty);
			}
			return r;
		case "11": { // 卖券还款
			Reply sold = trade(a, s, q.f(1), "卖券还款", -1, qty, price, true);
			if (sold.code.equals("0000")) {
				addCash(a, 0, repay(a, amount.min(avail(a, 0)), "1").negate());
			}
			return sold;
		}
		case "1": // 担保品划入 / 划出: quantity, normal holder
		case "2": {
			Acct normal = accounts.get(a.link);
			Acct from = bs.equals("1") ? normal : a, to = bs.equals("1") ? a : normal;
			if (normal == null || held(from, s.code) < qty) {
				return err("2002", "可划转股份不足");
			}
			pos(from, s.code).qty -= qty;
			Pos p = pos(to, s.code);
			p.cost = p.qty == 0 ? pos(from, s.code).cost : p.cost;
			p.qty += qty;
			return trade(a, s, q.f(1), bs.equals("1") ? "担保品划入" : "担保品划出", 0, qty, BigDecimal.ZERO, true);
		}
		default:
			return err("2007", "不支持的买卖类别：" + bs);
		}
	}

	private Reply orderCheck(Req q, Acct a, Stock s) {
		if (!a.pwd.equals(q.f(2))) {
			return err("1002", "交易密码错误");
		}
		if (s == null) {
			return err("2003", "证券代码不存在");
		}
		if (!q.f(1).equals(a.holders.get(s.market)) && !q.f(1).equals(a.id)) {
			return err("1005", "股东代码与证券市场不符");
		}
		if (dec(q.f(5)).signum() <= 0) {
			return err("2005", "委托数量错误");
		}
		return null;
	}

	/** Records an order and fills it now or freezes what it needs; side 1 buy, -1 sell, 0 moves nothing. */
	private Reply trade(Acct a, Stock s, String holder, String label, int side, long qty, BigDecimal price, boolean fillNow) {
		if (qty <= 0) {
			return err("2005", "委托数量错误");
		}
		if (side != 0 && (price.compareTo(s.down()) < 0 || price.compareTo(s.up()) > 0)) {
			return err("2004", "委托价格超出涨跌停限制（" + s.p(s.down()) + "-" + s.p(s.up()) + "）");
		}
		BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
		int cur = currency(s.market);
		if (side > 0 && amount.compareTo(avail(a, cur)) > 0) {
			return err("2001", "可用资金不足");
		}
		if (side < 0 && held(a, s.code) < qty) {
			return err("2002", "可用股份不足");
		}
		Rec o = new Rec().with("委托日期", today()).with("委托时间", now()).with("证券代码", s.code).with("证券名称", s.name)
				.with("买卖标志", label).with("委托价格", s.p(price)).with("委托数量", "" + qty).with("成交数量", "0")
				.with("成交均价", s.p(BigDecimal.ZERO)).with("委托状态", "已报").with("委托序号", "" + (++serial)).with("股东代码", holder)
				.with("市场名称", mktName(s.market)).with("资金账号", a.id).with("_acct", a.id).with("_side", "" + side);
		list("order").add(0, o);
		if (fillNow) {
			boolean market = label.equals("买入") || label.equals("卖出"); // others fill at their own price
			// A marketable order fills in full in one fill, with no counterparty and no partial
			// fill, unlike exchange matching. A 买入 at 10.50 with last 10.20 fills at min(10.20,
			// 10.50) = 10.20. A 卖出 at 10.00 fills at max(10.00, 10.19) = 10.19. An order that is
			// not marketable only freezes cash or shares and is never matched later.
			fill(a, s, o, side, qty, !market ? price : side > 0 ? s.last.min(price) : price.max(s.last.subtract(s.tick())));
		} else if (side > 0) {
			a.frozen.merge(cur, amount, BigDecimal::add);
		} else if (side < 0) {
			pos(a, s.code).frozen += qty;
		}
		return msg("委托已提交，委托序号：" + o.s("委托序号"));
	}

	private void fill(Acct a, Stock s, Rec o, int side, long qty, BigDecimal price) {
		BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
		Pos p = pos(a, s.code);
		if (side > 0) {
			p.cost = p.cost.multiply(BigDecimal.valueOf(p.qty)).add(amount).divide(BigDecimal.valueOf(p.qty + qty), 3, RoundingMode.HALF_UP);
			p.qty += qty;
			addCash(a, currency(s.market), amount.negate());
		} else if (side < 0) {
			p.qty -= qty;
			addCash(a, currency(s.market), amount);
		}
		o.with("成交数量", "" + qty).with("成交均价", s.p(price)).with("委托状态", "已成");
		list("fill").add(0, new Rec().with("成交日期", o.s("委托日期")).with("成交时间", o.s("委托时间")).with("证券代码", s.code)
				.with("证券名称", s.name).with("买卖标志", o.s("买卖标志")).with("成交价格", s.p(price)).with("成交数量", "" + qty)
				.with("成交金额", money(amount)).with("成交编号", "C" + o.s("委托序号")).with("委托序号", o.s("委托序号"))
				.with("股东代码", o.s("股东代码")).with("市场名称", o.s("市场名称")).with("_acct", a.id));
		if (side != 0) {
			flow(a, o.s("买卖标志"), s, price, qty, side > 0 ? amount.negate() : amount, "1");
		}
	}

	private Reply cancel(Req q, String no) {
		Rec o = first(filter(myOrders(q.a), r -> r.s("委托序号").equals(no)));
		if (o == null || !live(o)) {
			return err("2006", "该委托不能撤单");
		}
		int side = num(o.s("_side"));
		Stock s = stocks.get(o.s("证券代码"));
		if (side > 0) {
			q.a.frozen.merge(currency(s.market), dec(o.s("委托价格")).multiply(dec(o.s("委托数量"))).negate(), BigDecimal::add);
		} else if (side < 0) {
			pos(q.a, s.code).frozen -= num(o.s("委托数量"));
		}
		o.with("委托状态", "已撤");
		return msg("撤单已提交，委托序号：" + no);
	}

	private Reply cancelAll(Req q) {
		int n = 0;
		for (Rec o : filter(myOrders(q.a), TradeServer::live)) {
			cancel(q, o.s("委托序号"));
			n++;
		}
		return n == 0 ? err("2006", "没有可撤销的委托") : msg("已撤销" + n + "笔委托");
	}

	private static boolean live(Rec r) {
		return r.s("委托状态").equals("已报") || r.s("合约状态").equals("未平仓");
	}

	// ------------------------------------------------------------------ account queries

	private Reply positions(Acct a) {
		List<Rec> rows = new ArrayList<>();
		if (a != null) {
			a.pos.forEach((code, p) -> {
				Stock s = stocks.get(code);
				if (p.qty > 0 && s != null) {
					BigDecimal q = BigDecimal.valueOf(p.qty);
					rows.add(new Rec().with("证券代码", code).with("证券名称", s.name).with("股份余额", "" + p.qty)
							.with("可用股数", "" + (p.qty - p.frozen)).with("成本价", s.p(p.cost)).with("当前价", s.p(s.last))
							.with("最新市值", money(s.last.multiply(q))).with("浮动盈亏", money(s.last.subtract(p.cost).multiply(q)))
							.with("股东代码", a.holders.getOrDefault(s.market, "")).with("市场名称", mktName(s.market)));
				}
			});
		}
		return table("", rows, "证券代码", "证券名称", "股份余额", "可用股数", "成本价", "当前价", "最新市值", "浮动盈亏", "股东代码", "市场名称");
	}

	private Reply funds(Acct a) {
		List<Rec> rows = new ArrayList<>();
		a.cash.forEach((cur, balance) -> {
			BigDecimal value = BigDecimal.ZERO;
			for (Map.Entry<String, Pos> e : a.pos.entrySet()) {
				Stock s = stocks.get(e.getKey());
				if (s != null && currency(s.market) == cur) {
					value = value.add(s.last.multiply(BigDecimal.valueOf(e.getValue().qty)));
				}
			}
			rows.add(new Rec().with("币种", curName(cur)).with("资金余额", money(balance)).with("可用资金", money(avail(a, cur)))
					.with("冻结资金", money(a.frozen.getOrDefault(cur, BigDecimal.ZERO))).with("可取资金", money(avail(a, cur)))
					.with("证券市值", money(value)).with("总资产", money(balance.add(value))));
		});
		return table("", rows, "币种", "资金余额", "可用资金", "冻结资金", "可取资金", "证券市值", "总资产");
	}

	// ------------------------------------------------------------------ bank and fund accounts

	/** "13": type, fund account, fund password, bank code, bank account, direction (1 in), bank password, amount, currency. */
	private Reply bankTransfer(Req q) {
		Acct a = q.a;
		Rec bank = first(filter(mine("bank", a), r -> r.s("银行代码").equals(q.f(3)) || r.s("银行账号").equals(q.f(4))));
		if (bank == null) {
			return err("3003", "未找到存管银行");
		}
		boolean in = "1".equals(q.f(5));
		int flag = num(bank.s(in ? "转入密码" : "转出密码"));
		if ((flag == 1 || flag == 3) && !a.pwd.equals(q.f(2))) {
			return err("1002", "资金密码错误");
		}
		if ((flag == 2 || flag == 3) && !bank.s("_pwd").equals(q.f(6))) {
			return err("3001", "银行密码错误");
		}
		BigDecimal amount = dec(q.f(7));
		int cur = num(bank.s("币种"));
		if (amount.signum() <= 0) {
			return err("2005", "转账金额错误");
		}
		if (in && amount.compareTo(dec(bank.s("_balance"))) > 0) {
			return err("3002", "银行可用余额不足");
		}
		if (!in && amount.compareTo(avail(a, cur)) > 0) {
			return err("2001", "可取资金不足");
		}
		bank.with("_balance", money(dec(bank.s("_balance")).add(in ? amount.negate() : amount)));
		addCash(a, cur, in ? amount : amount.negate());
		String business = in ? "银行转证券" : "证券转银行";
		list("transfer").add(0, new Rec().with("转账日期", today()).with("转账时间", now()).with("银行名称", bank.s("银行名称"))
				.with("业务名称", business).with("转账金额", money(amount)).with("币种", curName(cur)).with("处理结果", "成功")
				.with("流水号", "ZZ" + (++serial)).with("_acct", a.id).with("_bank", bank.s("银行代码")));
		flow(a, business, null, null, 0, in ? amount : amount.negate(), "1");
		return msg(business + "成功，金额：" + money(amount));
	}

	private List<Acct> group(Acct main) {
		List<Acct> g = new ArrayList<>(List.of(main));
		accounts.values().stream().filter(x -> x.kind.equals("S") && main.id.equals(x.link)).forEach(g::add);
		return g;
	}

	private Reply fundAccounts(Req q) {
		List<Rec> rows = new ArrayList<>();
		for (Acct x : group(q.a)) {
			Rec bank = first(mine("bank", x));
			Rec r = new Rec().with("资金账号", x.id).with("账号名称", x.name).with("帐户类别", x == q.a ? "主" : "辅");
			for (String col : new String[] { "银行代码", "银行名称", "银行账号", "币种", "转入密码", "转出密码", "密码标志" }) {
				r.with(col, bank == null ? "" : bank.s(col));
			}
			rows.add(r.with("可用资金", money(avail(x, 0))));
		}
		return table("", rows, "资金账号", "账号名称", "帐户类别", "银行代码", "银行名称", "银行账号", "币种", "转入密码", "转出密码", "密码标志", "可用资金");
	}

	/** "50": type, user, password, out account, in account, out password, "", "0", amount. */
	private Reply moveCash(Req q) {
		List<Acct> g = group(q.a);
		Acct out = accounts.get(q.f(3)), in = accounts.get(q.f(4));
		if (out == null || in == null || out == in || !g.contains(out) || !g.contains(in)) {
			return err("1001", "资金账号错误");
		}
		if (!out.pwd.equals(q.f(5))) {
			return err("1002", "转出账户资金密码错误");
		}
		return move(out, in, dec(q.f(8)));
	}

	private Reply move(Acct out, Acct in, BigDecimal amount) {
		if (amount.signum() <= 0 || amount.compareTo(avail(out, 0)) > 0) {
			return err("2001", "转出账户可用资金不足");
		}
		addCash(out, 0, amount.negate());
		addCash(in, 0, amount);
		flow(out, "主辅划出", null, null, 0, amount.negate(), "2");
		flow(in, "主辅划入", null, null, 0, amount, "2");
		return msg("资金划转成功，金额：" + money(amount));
	}

	private Reply sweep(Req q) {
		if (!q.a.pwd.equals(q.f(6))) {
			return err("1002", "资金密码错误");
		}
		BigDecimal total = BigDecimal.ZERO;
		for (Acct x : group(q.a)) {
			if (x != q.a && avail(x, 0).signum() > 0) {
				total = total.add(avail(x, 0));
				move(x, q.a, avail(x, 0));
			}
		}
		return msg("资金归集完成，归集金额：" + money(total));
	}

	// ------------------------------------------------------------------ open-end funds

	/**
	 * "43": type, user, password, business (0 认购, 1 申购, 2 赎回, 3 转换, 4 开户), company, fund (转换: the
	 * fund converted out, as FundOptActivity sends its fundCode), 转换's target fund, amount.
	 */
	private Reply fundBusiness(Req q) {
		Acct a = q.a;
		String type = q.f(3);
		if (type.equals("4")) {
			if (a.fundAccts.containsKey(q.f(4))) {
				return err("2007", "已开立该基金公司账户");
			}
			a.fundAccts.put(q.f(4), "F" + q.f(4) + a.id);
			return msg("基金开户成功，基金账号：" + a.fundAccts.get(q.f(4)));
		}
		Rec fund = first(filter("fund", r -> r.s("基金代码").equals(type.equals("3") ? q.f(6) : q.f(5))));
		if (fund == null) {
			return err("2003", "基金代码不存在");
		}
		if (!a.fundAccts.containsKey(fund.s("公司代码"))) {
			return err("2007", "请先开立该基金公司账户");
		}
		BigDecimal amount = dec(q.f(7)), nav = dec(fund.s("基金净值"));
		if (amount.signum() <= 0) {
			return err("2005", "委托金额或份额错误");
		}
		Rec o = new Rec().with("委托日期", today()).with("基金代码", fund.s("基金代码")).with("基金公司代码", fund.s("公司代码"))
				.with("基金名称", fund.s("基金名称")).with("委托编号", "" + (++serial)).with("状态", "已报").with("_acct", a.id);
		switch (type) {
		case "0":
		case "1": {
			if (amount.compareTo(avail(a, 0)) > 0) {
				return err("2001", "可用资金不足");
			}
			BigDecimal shares = amount.divide(nav, 2, RoundingMode.DOWN);
			addCash(a, 0, amount.negate());
			a.shares.merge(fund.s("基金代码"), shares, BigDecimal::add);
			o.with("业务名称", type.equals("0") ? "认购" : "申购").with("委托金额", money(amount)).with("委托份额", shares.toPlainString())
					.with("_cash", money(amount)).with("_sh", shares.toPlainString());
			break;
		}
		case "2":
		case "3": {
			String outCode = type.equals("2") ? fund.s("基金代码") : q.f(5);
			Rec outFund = first(filter("fund", r -> r.s("基金代码").equals(outCode)));
			if (outFund == null || a.shares.getOrDefault(outCode, BigDecimal.ZERO).compareTo(amount) < 0) {
				return err("2002", "可用份额不足");
			}
			BigDecimal value = amount.multiply(dec(outFund.s("基金净值"))).setScale(2, RoundingMode.DOWN);
			a.shares.merge(outCode, amount.negate(), BigDecimal::add);
			if (type.equals("2")) {
				addCash(a, 0, value);
				o.with("_cash", money(value.negate()));
			} else {
				BigDecimal in = value.divide(nav, 2, RoundingMode.DOWN);
				a.shares.merge(fund.s("基金代码"), in, BigDecimal::add);
				o.with("_sh", in.toPlainString());
			}
			o.with("业务名称", type.equals("2") ? "赎回" : "转换").with("委托金额", money(value)).with("委托份额", amount.toPlainString())
					.with("_out", outCode).with("_outsh", amount.toPlainString());
			break;
		}
		default:
			return err("2007", "不支持的基金业务：" + type);
		}
		list("fundorder").add(0, o);
		return msg("委托已提交，委托编号：" + o.s("委托编号"));
	}

	private Reply fundCancel(Req q) {
		Rec o = first(filter(mine("fundorder", q.a), r -> r.s("委托编号").equals(q.f(5)) && r.s("状态").equals("已报")));
		if (o == null) {
			return err("2006", "该基金委托不能撤单");
		}
		addCash(q.a, 0, dec(o.s("_cash")));
		q.a.shares.merge(o.s("基金代码"), dec(o.s("_sh")).negate(), BigDecimal::add);
		if (!o.s("_out").isEmpty()) {
			q.a.shares.merge(o.s("_out"), dec(o.s("_outsh")), BigDecimal::add);
		}
		o.with("状态", "已撤");
		return msg("基金撤单成功，委托编号：" + o.s("委托编号"));
	}

	private Reply fundShares(Acct a) {
		List<Rec> rows = new ArrayList<>();
		a.shares.forEach((code, sh) -> {
			Rec fund = first(filter("fund", r -> r.s("基金代码").equals(code)));
			if (fund != null && sh.signum() > 0) {
				rows.add(new Rec().with("基金代码", code).with("基金公司代码", fund.s("公司代码")).with("基金名称", fund.s("基金名称"))
						.with("最新净值", fund.s("基金净值")).with("可用份额", sh.toPlainString()).with("分红方式", a.dividend.getOrDefault(code, "现金分红")));
			}
		});
		return table("", rows, "基金代码", "基金公司代码", "基金名称", "最新净值", "可用份额", "分红方式");
	}

	private Reply fundCompanyAccounts(Req q) {
		boolean opened = !"1".equals(q.f(3));
		List<Rec> rows = new ArrayList<>();
		for (Rec c : list("company")) {
			if (q.a.fundAccts.containsKey(c.s("公司代码")) == opened) {
				rows.add(new Rec().with("基金公司代码", c.s("公司代码")).with("基金公司名称", c.s("公司名称"))
						.with("基金账号", q.a.fundAccts.getOrDefault(c.s("公司代码"), "未开户")));
			}
		}
		return paged(q, table("", rows, "基金公司代码", "基金公司名称", "基金账号"));
	}

	// ------------------------------------------------------------------ 报价回购

	/** "z1": market, holder, password, product, operation (1 new, 2 end now, 3 reserve end, 5 undo reserve), count, auto, approval no, end, trade date, date. */
	private Reply repoOrder(Req q) {
		Acct a = q.a;
		String op = q.f(4);
		BigDecimal unit = dec(setting("repoUnit"));
		if (op.equals("1")) {
			Rec p = first(filter("repo", r -> r.s("产品代码").equals(q.f(3))));
			long count = num(q.f(5));
			if (p == null) {
				return err("2003", "产品代码不存在");
			}
			if (count <= 0 || unit.multiply(BigDecimal.valueOf(count)).compareTo(avail(a, 0)) > 0) {
				return err("2001", "买入数量无效或可用资金不足");
			}
			addCash(a, 0, unit.multiply(BigDecimal.valueOf(count)).negate());
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DAY_OF_MONTH, num(p.s("_days")));
			Rec o = new Rec().with("委托编号", "" + (++serial)).with("产品代码", p.s("产品代码")).with("产品名称", p.s("产品名称"))
					.with("审批单号", "SP" + serial).with("交易日期", today()).with("自动续做标志", "1".equals(q.f(6)) ? "是" : "否")
					.with("股东代码", q.f(1)).with("委托数量", "" + count).with("市场代码", p.s("市场代码"))
					.with("到期日期", new SimpleDateFormat("yyyyMMdd").format(end.getTime())).with("状态", "未到期").with("_acct", a.id);
			list("repoorder").add(0, o);
			return msg("回购委托已提交，委托编号：" + o.s("委托编号"));
		}
		Rec o = first(filter(mine("repoorder", a), r -> r.s("审批单号").equals(q.f(7)) && !r.s("状态").equals("已终止")));
		if (o == null) {
			return err("2006", "审批单号不存在或已终止");
		}
		switch (op) {
		case "2":
			addCash(a, 0, unit.multiply(dec(o.s("委托数量"))));
			o.with("状态", "已终止");
			return msg("提前终止成功");
		case "3":
			o.with("状态", "预约提前终止" + q.f(10));
			return msg("预约提前终止成功");
		case "5":
			o.with("状态", "未到期");
			return msg("已取消预约提前终止");
		default:
			return err("2007", "不支持的回购操作：" + op);
		}
	}

	private Reply repoFlag(Req q, String approval, String date, String done) {
		Rec o = first(filter(mine("repoorder", q.a), r -> r.s("审批单号").equals(approval)));
		if (o == null) {
			return err("2006", "审批单号不存在");
		}
		o.with("自动续做标志", "否").with("状态", date.isEmpty() ? o.s("状态") : "展期终止" + date);
		return msg(done);
	}

	// ------------------------------------------------------------------ margin

	private void contract(Acct a, Stock s, String type, long qty, BigDecimal amount) {
		list("contract").add(new Rec().with("合约编号", "HT" + (++serial)).with("开仓日期", today()).with("证券代码", s.code)
				.with("证券名称", s.name).with("合约类型", type).with("合约数量", "" + qty).with("合约金额", money(amount))
				.with("未还数量", "" + qty).with("未还金额", money(amount)).with("合约状态", "未平仓").with("_acct", a.id));
	}

	private List<Rec> open(Acct a, String type) {
		return filter(mine("contract", a), r -> r.s("合约类型").equals(type) && live(r));
	}

	private BigDecimal debt(Acct a) {
		return open(a, "融资").stream().map(r -> dec(r.s("未还金额"))).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private BigDecimal interest(Acct a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Rec r : open(a, "融资")) {
			long days = Math.max(1, (System.currentTimeMillis() - parseDate(r.s("开仓日期"))) / 86400000L);
			sum = sum.add(dec(r.s("未还金额")).multiply(a.limit(7)).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP));
		}
		return sum;
	}

	private long shortOpen(Acct a, String code) {
		return open(a, "融券").stream().filter(r -> r.s("证券代码").equals(code)).mapToLong(r -> num(r.s("未还数量"))).sum();
	}

	private BigDecimal shortUsed(Acct a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Rec r : open(a, "融券")) {
			sum = sum.add(stocks.get(r.s("证券代码")).last.multiply(dec(r.s("未还数量"))));
		}
		return sum;
	}

	private BigDecimal finAvail(Acct a) {
		return a.limit(1).subtract(debt(a)).max(BigDecimal.ZERO);
	}

	private BigDecimal shortAvail(Acct a) {
		return a.limit(2).subtract(shortUsed(a)).max(BigDecimal.ZERO);
	}

	/** Repays financing: payType 0 interest then principal, 1 principal only, 2 interest only. Returns what was paid. */
	private BigDecimal repay(Acct a, BigDecimal amount, String payType) {
		BigDecimal left = amount;
		if (!"1".equals(payType)) {
			BigDecimal paid = interest(a).min(left);
			left = left.subtract(paid);
			if (paid.compareTo(interest(a)) >= 0) {
				open(a, "融资").forEach(r -> r.with("开仓日期", today()));
			}
		}
		if (!"2".equals(payType)) {
			for (Rec r : open(a, "融资")) {
				BigDecimal part = dec(r.s("未还金额")).min(left);
				left = left.subtract(part);
				r.with("未还金额", money(dec(r.s("未还金额")).subtract(part)));
				if (dec(r.s("未还金额")).signum() == 0) {
					r.with("未还数量", "0").with("合约状态", "已平仓");
				}
			}
		}
		return amount.subtract(left);
	}

	private void returnShares(Acct a, String code, long qty) {
		for (Rec r : open(a, "融券")) {
			if (r.s("证券代码").equals(code) && qty > 0) {
				long part = Math.min(qty, num(r.s("未还数量")));
				qty -= part;
				r.with("未还数量", "" + (num(r.s("未还数量")) - part));
				if (num(r.s("未还数量")) == 0) {
					r.with("未还金额", "0.00").with("合约状态", "已平仓");
				}
			}
		}
	}

	private Reply creditFunds(Req q) {
		Acct a = q.a;
		BigDecimal value = BigDecimal.ZERO;
		for (Map.Entry<String, Pos> e : a.pos.entrySet()) {
			value = value.add(stocks.get(e.getKey()).last.multiply(BigDecimal.valueOf(e.getValue().qty)));
		}
		BigDecimal assets = a.cash.getOrDefault(0, BigDecimal.ZERO).add(value);
		BigDecimal liabilities = debt(a).add(interest(a)).add(shortUsed(a));
		Rec r = new Rec().with("币种", "人民币").with("资金余额", money(a.cash.getOrDefault(0, BigDecimal.ZERO))).with("可用资金", money(avail(a, 0)))
				.with("证券市值", money(value)).with("总资产", money(assets)).with("融资负债", money(debt(a))).with("融券负债", money(shortUsed(a)))
				.with("维持担保比例", liabilities.signum() == 0 ? "--" : assets.multiply(BigDecimal.valueOf(100)).divide(liabilities, 2, RoundingMode.HALF_UP) + "%")
				.with("可用融资额度", money(finAvail(a))).with("可用融券额度", money(shortAvail(a)));
		return table("", List.of(r), r.keySet().toArray(new String[0]));
	}

	private Reply limits(Req q) {
		Acct a = q.a;
		Rec r = new Rec().with("总额度", money(a.limit(0))).with("融资额度", money(a.limit(1))).with("融券额度", money(a.limit(2)))
				.with("可用融资额度", money(finAvail(a))).with("可用融券额度", money(shortAvail(a))).with("融资起始额度", money(a.limit(3)))
				.with("融资终止额度", money(a.limit(4))).with("融券起始额度", money(a.limit(5))).with("融券终止额度", money(a.limit(6)));
		return table("", List.of(r), r.keySet().toArray(new String[0]));
	}

	/** "85": "6", user, password, "0", financing limit, short limit. */
	private Reply setLimits(Req q) {
		Acct a = q.a;
		BigDecimal fin = dec(q.f(4)), sh = dec(q.f(5));
		if (fin.compareTo(a.limit(3)) < 0 || fin.compareTo(a.limit(4)) > 0 || sh.compareTo(a.limit(5)) < 0 || sh.compareTo(a.limit(6)) > 0
				|| fin.add(sh).compareTo(a.limit(0)) > 0 || fin.compareTo(debt(a)) < 0 || sh.compareTo(shortUsed(a)) < 0) {
			return err("2005", "拟调整的额度超出范围");
		}
		a.limits[1] = fin;
		a.limits[2] = sh;
		return msg("额度调整成功");
	}

	private List<Rec> targetRows(char flag, String col, String value) {
		List<Rec> rows = new ArrayList<>();
		for (Stock s : stocks.values()) {
			if (s.flags.indexOf(flag) >= 0) {
				rows.add(new Rec().with("证券代码", s.code).with("证券名称", s.name).with(col, value).with("市场名称", mktName(s.market)));
			}
		}
		return rows;
	}

	private Reply targets(char flag, String col, String value) {
		return table("", targetRows(flag, col, value), "证券代码", "证券名称", col, "市场名称");
	}

	// ------------------------------------------------------------------ state helpers

	private Pos pos(Acct a, String code) {
		return a.pos.computeIfAbsent(code, c -> new Pos());
	}

	private long held(Acct a, String code) {
		Pos p = a == null ? null : a.pos.get(code);
		return p == null ? 0 : p.qty - p.frozen;
	}

	private static BigDecimal avail(Acct a, int cur) {
		return a.cash.getOrDefault(cur, BigDecimal.ZERO).subtract(a.frozen.getOrDefault(cur, BigDecimal.ZERO));
	}

	private static void addCash(Acct a, int cur, BigDecimal amount) {
		a.cash.merge(cur, amount, BigDecimal::add);
	}

	private static long lots(BigDecimal money, BigDecimal price) {
		return price.signum() <= 0 ? 0 : money.divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100;
	}

	private void flow(Acct a, String business, Stock s, BigDecimal price, long qty, BigDecimal amount, String kind) {
		int cur = s == null ? 0 : currency(s.market);
		list("flow").add(0, new Rec().with("发生日期", today()).with("发生时间", now()).with("业务名称", business)
				.with("证券代码", s == null ? "" : s.code).with("证券名称", s == null ? "" : s.name).with("成交价格", s == null ? "" : s.p(price))
				.with("成交数量", "" + qty).with("发生金额", money(amount)).with("资金余额", money(a.cash.getOrDefault(cur, BigDecimal.ZERO)))
				.with("币种", curName(cur)).with("_acct", a.id).with("_kind", kind));
	}

	private List<Rec> list(String kind) {
		return lists.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private List<Rec> filter(String kind, Predicate<Rec> p) {
		return filter(list(kind), p);
	}

	private static List<Rec> filter(List<Rec> rows, Predicate<Rec> p) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : rows) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	private List<Rec> mine(String kind, Acct a) {
		return filter(kind, r -> a != null && r.s("_acct").equals(a.id));
	}

	private List<Rec> myOrders(Acct a) {
		return mine("order", a);
	}

	/** Rows whose date column lies in [from, to] (yyyyMMdd; an empty bound is open). */
	private static List<Rec> dated(List<Rec> rows, String col, String from, String to) {
		return filter(rows, r -> (from.isEmpty() || r.s(col).compareTo(from) >= 0) && (to.isEmpty() || r.s(col).compareTo(to) <= 0));
	}

	private static Rec first(List<Rec> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private String setting(String name) {
		return settings.get(name);
	}

	// ------------------------------------------------------------------ replies

	private static Reply err(String code, String msg) {
		Reply r = new Reply();
		r.code = code;
		r.msg = msg;
		return r;
	}

	private static Reply msg(String msg) {
		return err("0000", msg);
	}

	private static Reply table(String msg, List<Rec> recs, String... cols) {
		Reply r = msg(msg);
		r.head = cols;
		for (Rec rec : recs) {
			String[] row = new String[cols.length];
			for (int i = 0; i < cols.length; i++) {
				row[i] = rec.s(cols[i]);
			}
			r.rows.add(row);
		}
		return r;
	}

	/** The reply with its column from renamed to to (the same values). */
	private static Reply renamed(Reply r, String from, String to) {
		r.head = r.head.clone();
		for (int i = 0; i < r.head.length; i++) {
			if (r.head[i].equals(from)) {
				r.head[i] = to;
			}
		}
		return r;
	}

	private static Reply paged(Req q, Reply r) {
		if (q.size > 0 && r.head != null) {
			int from = Math.min((q.page - 1) * q.size, r.rows.size()), to = Math.min(from + q.size, r.rows.size());
			r.more = to < r.rows.size();
			r.rows = new ArrayList<>(r.rows.subList(from, to));
		}
		return r;
	}

	// ------------------------------------------------------------------ formats

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private static String now() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	private static long parseDate(String yyyyMMdd) {
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime();
		} catch (java.text.ParseException e) {
			return System.currentTimeMillis();
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal dec(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static int num(String s) {
		return dec(s).intValue();
	}

	private static String mkt(int m) {
		switch (m) {
		case 1: return "沪A";
		case 2: return "深A";
		case 3: return "沪B";
		case 4: return "深B";
		case 12: return "三板A";
		case 13: return "三板B";
		case 14: return "三板G";
		default: return "";
		}
	}

	/** 市场名称 as TradeQueryResultConfirmDialogListener maps it back to a market code (三板 with a leading "("). */
	private static String mktName(int m) {
		return m >= 12 ? "(" + mkt(m) : mkt(m);
	}

	private static int currency(int market) {
		return market == 3 ? 1 : market == 4 ? 2 : 0;
	}

	private static String curName(int cur) {
		return cur == 1 ? "美元" : cur == 2 ? "港币" : "人民币";
	}

	private static String label(String bs) {
		switch (bs) {
		case "0": return "买入";
		case "1": return "卖出";
		case "2": return "行权";
		case "F0": return "基金认购";
		case "F1": return "基金申购";
		case "F2": return "基金赎回";
		case "F5": return "基金分拆";
		case "F6": return "基金合并";
		case "S0": return "定价买入";
		case "S1": return "定价卖出";
		case "S2": return "意向买入";
		case "S3": return "意向卖出";
		case "S4": return "成交确认买入";
		default: return "成交确认卖出";
		}
	}

	// ------------------------------------------------------------------ data file

	private void load() {
		InputStream in = TradeServer.class.getResourceAsStream("trade.txt");
		if (in == null) {
			throw new IllegalStateException("trade.txt not found next to TradeServer");
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (!line.isBlank() && !line.startsWith("#")) {
					String[] f = Arrays.copyOf(line.split("\\|", -1), 12);
					for (int i = 0; i < f.length; i++) {
						f[i] = f[i] == null ? "" : f[i].trim();
					}
					record(f);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void record(String[] f) {
		Acct a = accounts.get(f[1]);
		switch (f[0]) {
		case "setting": settings.put(f[1], f[2]); break;
		case "broker": list("broker").add(new Rec().with("code", f[1]).with("name", f[2]).with("logintype", f[3]).with("businesstag", f[4])); break;
		case "server": list("server").add(new Rec().with("_broker", f[1]).with("name", f[2]).with("path", f[3]).with("nettype", f[4])); break;
		case "area": list("area").add(new Rec().with("地区代码", f[1]).with("地区名称", f[2])); break;
		case "dept": list("dept").add(new Rec().with("_area", f[1]).with("营业部代码", f[2]).with("营业部名称", f[3])); break;
		case "account": {
			Acct n = new Acct();
			n.id = f[1]; n.pwd = f[2]; n.kind = f[3]; n.name = f[4]; n.cust = f[5]; n.home = f[6]; n.mobile = f[7]; n.link = f[8]; n.notice = f[9]; n.risk = f[10];
			accounts.put(n.id, n);
			break;
		}
		case "holder": a.holders.put(num(f[2]), f[3]); break;
		case "cash": a.cash.put(num(f[2]), dec(f[3])); break;
		case "stock": {
			Stock s = new Stock();
			s.code = f[1]; s.market = num(f[2]); s.name = f[3]; s.close = dec(f[4]); s.last = dec(f[5]); s.depth = num(f[6]); s.flags = f[7]; s.risk = f[8];
			s.dec = f[5].contains(".") ? f[5].length() - f[5].indexOf('.') - 1 : 2;
			stocks.put(s.code, s);
			break;
		}
		case "position": {
			Pos p = pos(a, f[2]);
			p.qty = num(f[3]);
			p.cost = dec(f[4]);
			break;
		}
		case "order": {
			Stock s = stocks.get(f[5]);
			long qty = num(f[8]), filled = num(f[9]);
			int side = "0".equals(f[6]) ? 1 : -1;
			Rec o = new Rec().with("委托日期", f[3]).with("委托时间", f[4]).with("证券代码", s.code).with("证券名称", s.name).with("买卖标志", label(f[6]))
					.with("委托价格", s.p(dec(f[7]))).with("委托数量", "" + qty).with("成交数量", "" + filled).with("成交均价", s.p(filled > 0 ? dec(f[7]) : BigDecimal.ZERO))
					.with("委托状态", "已报".equals(f[10]) ? "已报" : filled >= qty ? "已成" : "已撤").with("委托序号", f[2]).with("股东代码", a.holders.getOrDefault(s.market, a.id))
					.with("市场名称", mktName(s.market)).with("资金账号", a.id).with("_acct", a.id).with("_side", "" + side);
			list("order").add(o);
			if (live(o) && side > 0) {
				a.frozen.merge(currency(s.market), dec(f[7]).multiply(BigDecimal.valueOf(qty)), BigDecimal::add);
			} else if (live(o)) {
				pos(a, s.code).frozen += qty;
			}
			if (filled > 0) {
				list("fill").add(new Rec().with("成交日期", f[3]).with("成交时间", f[4]).with("证券代码", s.code).with("证券名称", s.name)
						.with("买卖标志", label(f[6])).with("成交价格", s.p(dec(f[7]))).with("成交数量", "" + filled)
						.with("成交金额", money(dec(f[7]).multiply(BigDecimal.valueOf(filled)))).with("成交编号", "C" + f[2]).with("委托序号", f[2])
						.with("股东代码", o.s("股东代码")).with("市场名称", o.s("市场名称")).with("_acct", a.id));
				list("flow").add(new Rec().with("发生日期", f[3]).with("发生时间", f[4]).with("业务名称", label(f[6])).with("证券代码", s.code)
						.with("证券名称", s.name).with("成交价格", s.p(dec(f[7]))).with("成交数量", "" + filled)
						.with("发生金额", money(dec(f[7]).multiply(BigDecimal.valueOf(filled * -side)))).with("资金余额", "--")
						.with("币种", curName(currency(s.market))).with("_acct", a.id).with("_kind", "1"));
			}
			serial = Math.max(serial, num(f[2]));
			break;
		}
		case "bank": list("bank").add(new Rec().with("_acct", f[1]).with("银行代码", f[2]).with("银行名称", f[3]).with("银行账号", f[4]).with("币种", f[5])
				.with("转入密码", f[6]).with("转出密码", f[7]).with("密码标志", "0").with("资金账户", f[1]).with("_pwd", f[8]).with("_balance", f[9])); break;
		case "allot": list("allot").add(new Rec().with("_acct", f[1]).with("配号日期", f[2]).with("证券代码", f[3]).with("证券名称", f[4])
				.with("起始配号", f[5]).with("配号数量", f[6])); break;
		case "margin": a.limits = new BigDecimal[8]; for (int i = 0; i < 8; i++) { a.limits[i] = dec(f[i + 2]); } break;
		case "contract": contract(a, stocks.get(f[3]), f[4], num(f[5]), dec(f[6])); list("contract").get(list("contract").size() - 1).with("开仓日期", f[2]); break;
		case "company": list("company").add(new Rec().with("公司代码", f[1]).with("公司名称", f[2])); break;
		case "fund": list("fund").add(new Rec().with("基金代码", f[1]).with("公司代码", f[2]).with("基金名称", f[3]).with("基金净值", f[4]).with("基金状态", f[5])); break;
		case "fundacct": a.fundAccts.put(f[2], f[3]); break;
		case "fundshare": a.shares.put(f[2], dec(f[3])); break;
		case "repo": list("repo").add(new Rec().with("产品代码", f[1]).with("产品名称", f[2]).with("到期利率", f[3]).with("市场代码", f[4])
				.with("市场名称", mktName(num(f[4]))).with("自动续做", f[5]).with("_days", f[6])); break;
		case "intent": list("intent").add(new Rec().with("证券代码", f[1]).with("证券名称", stocks.get(f[1]).name).with("买卖标志", f[2])
				.with("对方席位代码", f[3]).with("约定序号", f[4]).with("价格", f[5]).with("数量", f[6])); break;
		case "agreement": list("agreement").add(new Rec().with("_kind", f[1]).with("协议名称", f[2]).with("协议内容", f[3])); break;
		default: throw new IllegalStateException("unknown record in trade.txt: " + f[0]);
		}
	}

	// ------------------------------------------------------------------ types

	private static final class Req {
		String[] h;
		String[] f;
		Session s;
		Acct a;
		int page = 1;
		int size;

		String f(int i) {
			return i < f.length ? f[i] : "";
		}
	}

	private static final class Reply {
		String code;
		String msg;
		String[] head;
		List<String[]> rows = new ArrayList<>();
		boolean more;
	}

	private static final class Session {
		String key;
		Acct acct;
		String check = "";
		long used;
		final Map<String, Integer> sizes = new HashMap<>();
	}

	private static final class Acct {
		String id, pwd, kind, name, cust, home, mobile, link, notice, risk;
		final Map<Integer, String> holders = new LinkedHashMap<>(); // in trade.txt's order
		final Map<Integer, BigDecimal> cash = new TreeMap<>();
		final Map<Integer, BigDecimal> frozen = new TreeMap<>();
		final Map<String, Pos> pos = new LinkedHashMap<>();
		final Set<String> signed = new HashSet<>();
		final Map<String, String> fundAccts = new LinkedHashMap<>();
		final Map<String, BigDecimal> shares = new LinkedHashMap<>();
		final Map<String, String> dividend = new HashMap<>();
		/** total, financing, short, financing min/max, short min/max, annual interest %. */
		BigDecimal[] limits;

		BigDecimal limit(int i) {
			return limits == null ? BigDecimal.ZERO : limits[i];
		}
	}

	private static final class Pos {
		long qty;
		long frozen;
		BigDecimal cost = BigDecimal.ZERO;
	}

	private static final class Stock {
		String code, name, flags, risk;
		int market, dec;
		long depth;
		BigDecimal close, last;

		BigDecimal tick() {
			return BigDecimal.ONE.movePointLeft(dec);
		}

		/**
		 * Every stock gets a band of plus or minus 10% of the previous close, rounded to the
		 * stock's decimals, so close 10.00 gives limits of 11.00 and 9.00. Exchanges set other
		 * bands for some boards and securities.
		 */
		BigDecimal up() {
			return close.multiply(new BigDecimal("1.1")).setScale(dec, RoundingMode.HALF_UP);
		}

		BigDecimal down() {
			return close.multiply(new BigDecimal("0.9")).setScale(dec, RoundingMode.HALF_UP);
		}

		String p(BigDecimal v) {
			return v.setScale(dec, RoundingMode.HALF_UP).toPlainString();
		}
	}

	private static final class Rec extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;

		Rec with(String key, String value) {
			put(key, value == null ? "" : value);
			return this;
		}

		String s(String key) {
			return getOrDefault(key, "");
		}
	}
}
