package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the broker's start-up and account server (port 8889 on the quote host):
 * <ul>
 * <li>{@code POST /v2authctrl} (net.VersionControlThread; read by WaitingActivity.onData, stage 0): the
 * start-up XML. Every URL in it points at the stand-ins on the host the request came to: the quote
 * stand-in (8088), the trade stand-in (8090), this server (8889) and the push stand-in (PushServer,
 * TCP 1920; the app takes the host between "//" and ":" of {@code <PushInfo>} and always uses port
 * 1920). {@code <retcode>}/{@code <retmsg>}/{@code <sessionid>} come from a session created for the
 * request: retcode 1 when the body's mobile and certificate belong to a registered user, else 0.</li>
 * <li>{@code POST /authlogin} ({@code <AuthLogin>}: net.LoginXmlParser, WaitingActivity stage 1; also
 * the {@code goto::xml::} login of the pages): reads userid, deviceid, mobile, certificate from the
 * form body; a known userid logs in, an empty one is found by mobile and certificate (page login) or
 * by deviceid, or is created for the device. Answers
 * {@code <r><logininfo><userid/><sessionid/></logininfo><action/></r>}, action {@code goto::home}
 * ({@code goto::reinit::0} while the setting Update asks for an upgrade, 2 or 3),
 * {@code goto::page::<login page>?...::keys} for an unknown userid, {@code goto::error::<text>} for
 * a page login that doesn't match.</li>
 * <li>{@code /register} ({@code <QSActiveReg>}, GTLoginAuthActivity): the login/registration page with
 * the {@code goto::active::}, {@code goto::onekey::}, {@code goto::reg::}, {@code goto::xml::} and
 * {@code goto::home} links LoginAuthWebViewClient understands; {@code POST /activate}
 * ({@code <QSActivate>}, the activation poll): registers the mobile (or the random id of the one-key
 * SMS) and answers retcode/qsuserid/sessionid/certificate/mobile.</li>
 * <li>{@code /page/<name>}: the info, news and service pages of the data file (home tabs and modules,
 * GTinformationActivity, the about and disclaimer pages), filled from the request's user.</li>
 * <li>{@code POST /notice} ({@code <Notice>}): {@code <r><NoticeInfo NoticeNum url/></r>} counting the
 * user's notices; {@code /notices} lists them. {@code POST /savepushaccount} ({@code <SavePushAccount>},
 * PushAccountSaver) stores the push ids of the session's user. {@code POST /stockalert}
 * ({@code <StockAlert>}, MyStocksWarningActivity, ManageMyStocksActivity, the {@code delall} of a new
 * registration): the stock alerts of the JSON's userid, {@code "method":"download"} answered
 * {@code {"method","result","stocks":[{"stockcode","marketid","rules":[{"ruletype","fieldindex","value","operation"}]}]}},
 * {@code "upload"} applies each of its {@code "stocks"} ({@code "method":"update"} replaces the stock's
 * rules by those sent, {@code "del"} drops them), {@code "delall"} drops all. {@code POST /mystocks}
 * ({@code <AutoReg>}, StocksListActivity): upload and download of the user's watch list as JSON
 * {@code {"userid","mobile","method":"upload"|"download","stocks":[{"stockcode","marketid","stockname"}]}},
 * answered {@code {"method","result":"success"|"failure","stocks":[...]}}. {@code /update/app.apk}
 * ({@code <UpdateUrl>}): the upgrade package.</li>
 * </ul>
 * Users, pages, notices and settings come from startup.txt (read with getResourceAsStream); users
 * created by requests live in memory until close().
 */
public final class StartupServer implements Closeable {

	static final String CLIENT_VERSION = "ax_android_ax01_1.0.0.1_010";

	/** One user of the data file or created by a request. */
	static final class User {
		String userid;
		String qsuserid;
		String mobile;
		String certificate;
		String deviceid;
		String pushid = "";
		String appid = "";
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final StartupData data;
	private final Map<String, User> sessions = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	public StartupServer(int port) throws IOException {
		data = StartupData.load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/v2authctrl", e -> answer(e, "text/xml", startupXml(e, form(e))));
		server.createContext("/authlogin", e -> answer(e, "text/xml", deviceLogin(e, form(e))));
		server.createContext("/activate", e -> answer(e, "text/plain", activate(form(e))));
		server.createContext("/register", e -> answer(e, "text/html", registerPage(e, form(e))));
		server.createContext("/page/", e -> page(e, form(e)));
		server.createContext("/notice", e -> answer(e, "text/xml", notice(e, form(e))));
		server.createContext("/notices", e -> answer(e, "text/html", noticesPage(form(e))));
		server.createContext("/savepushaccount", e -> answer(e, "text/xml", savePushAccount(form(e))));
		server.createContext("/stockalert", e -> answer(e, "application/json", stockAlert(body(e))));
		server.createContext("/mystocks", e -> answer(e, "application/json", myStocks(body(e))));
		server.createContext("/update/", e -> answer(e, "application/vnd.android.package-archive",
				"APK " + data.setting("UpdateVersion")));
		server.createContext("/fund/", new FundPages());
		server.setExecutor(executor);
		server.start();
	}

	/** Overrides a setting of the data file (for example ConnectionType "net") for later answers. */
	public StartupServer setting(String name, String value) {
		data.settings.put(name, value);
		return this;
	}

	@Override
	public void close() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---- start-up XML ----

	private String startupXml(HttpExchange e, Map<String, String> form) {
		String host = host(e);
		String base = "http://" + host + ":8889";
		String quote = "http://" + host + ":8088/v2cnservice?";
		String trade = "http://" + host + ":8090";
		User user = data.findByMobile(form.get("mobile"));
		boolean ok = user != null && user.certificate.equals(form.get("certificate"));
		String session = newSession(ok ? user : null);

		StringBuilder stations = new StringBuilder();
		for (String name : data.stations) {
			stations.append(stations.length() > 0 ? "," : "").append(name).append('|').append(quote)
					.append('|').append(quote);
		}
		Map<String, String> tags = new LinkedHashMap<>();
		tags.put("Quote", stations.toString());
		tags.put("Info", base + "/page/info");
		tags.put("Headline", base + "/page/headline");
		tags.put("MyFeed", base + "/page/myfeed");
		tags.put("MySelInfo", base + "/page/myselinfo");
		tags.put("MySpace", base + "/page/myspace");
		tags.put("ServiceCenter", base + "/page/service");
		tags.put("StockResearch", base + "/page/research");
		tags.put("PositionAnalysis", base + "/page/position");
		tags.put("F10", base + "/page/f10");
		tags.put("FundMarket", base + "/fund/fundmarket");
		tags.put("TableInfo", base + "/fund/tableinfo");
		tags.put("TableInfo2", base + "/fund/tableinfo2");
		tags.put("EndFundInfo", base + "/fund/endfundinfo");
		tags.put("QsFundMarket", base + "/fund/qsfundmarket");
		tags.put("QsOpenNav", base + "/fund/qsopennav");
		tags.put("OpenNav", base + "/fund/opennav");
		tags.put("HistoryNav", base + "/fund/historynav");
		tags.put("FundCompare", base + "/page/fundcompare");
		tags.put("FundFilter", base + "/page/fundfilter");
		tags.put("FinancialClass", base + "/page/class");
		tags.put("OnlineExpert", base + "/page/expert");
		tags.put("Feedback", base + "/page/feedback?");
		tags.put("VideoBroadcast", base + "/page/video");
		tags.put("RevAccount", base + "/page/account");
		tags.put("LogoMsg", base + "/page/about");
		tags.put("Disclaimer", base + "/page/disclaimer");
		tags.put("NewsJump", base + "/page/news?id=");
		tags.put("TradeList", trade + "/tradelist");
		tags.put("Trade", trade + "/trade");
		tags.put("AuthLogin", base + "/authlogin");
		tags.put("QSAuthLogin", base + "/authlogin");
		tags.put("Login", base + "/authlogin");
		tags.put("QSActiveReg", base + "/register");
		tags.put("QSActivate", base + "/activate");
		tags.put("AutoReg", base + "/mystocks");
		tags.put("UserSelAccess", base + "/page/myselinfo");
		tags.put("QSUserSelAccess", base + "/page/myselinfo");
		tags.put("Notice", base + "/notice");
		tags.put("SavePushAccount", base + "/savepushaccount");
		tags.put("SaveUseridAccount", base + "/savepushaccount");
		tags.put("StockAlert", base + "/stockalert");
		tags.put("PushInfo", "http://" + host + ":1920/push");
		tags.put("PushInfoTimeInterval", data.setting("PushInterval"));
		tags.put("SmsRegContent", data.setting("SmsRegContent"));
		tags.put("HKDelayTips", data.setting("HKDelayTips"));
		tags.put("ConnectionType", data.setting("ConnectionType"));
		tags.put("SyncTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		tags.put("Update", data.setting("Update"));
		tags.put("UpdateUrl", base + "/update/app.apk");
		tags.put("UpdateMsg", "新版本 " + data.setting("UpdateVersion") + " 已发布");

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n");
		xml.append("<retcode>").append(ok ? 1 : 0).append("</retcode><retmsg>")
				.append(ok ? "ok" : user == null ? "unregistered" : "invalid certificate")
				.append("</retmsg><sessionid>").append(session).append("</sessionid>\n");
		for (Map.Entry<String, String> t : tags.entrySet()) {
			xml.append('<').append(t.getKey()).append('>').append(escape(t.getValue())).append("</")
					.append(t.getKey()).append(">\n");
		}
		xml.append("<TradingHours>\n");
		for (String[] m : data.markets) {
			xml.append("<Market id=\"").append(m[1]).append("\" firstopen=\"").append(m[2])
					.append("\" firstclose=\"").append(m[3]).append("\" midscale=\"").append(m[4])
					.append("\" secondopen=\"").append(m[5]).append("\" secondclose=\"").append(m[6])
					.append("\"/>\n");
		}
		xml.append("</TradingHours>\n</config>\n");
		return xml.toString();
	}

	// ---- device login and page login ----

	private String deviceLogin(HttpExchange e, Map<String, String> form) {
		String userid = form.getOrDefault("userid", "");
		String mobile = form.getOrDefault("mobile", "");
		String deviceid = form.getOrDefault("deviceid", "");
		User user;
		// the app passes the <Update> prompt of the start-up XML on to Home only after goto::reinit
		String action = data.setting("Update").matches("[23]") ? "goto::reinit::0" : "goto::home";
		if (userid.length() > 0 && !"null".equals(userid)) {
			user = data.findByUserid(userid);
			if (user == null) {
				action = "goto::page::http://" + host(e) + ":8889/register?clientversion=" + CLIENT_VERSION
						+ "::deviceid,mobile";
			}
		} else if (mobile.length() > 0 && !"null".equals(mobile)) {
			user = data.findByMobile(mobile);
			if (user == null || !user.certificate.equals(form.get("certificate"))) {
				user = null;
				action = "goto::error::手机号码未激活，请先激活";
			}
		} else {
			user = data.findByDevice(deviceid);
			if (user == null) {
				user = data.newUser(null, deviceid);
			}
		}
		if (user != null && deviceid.length() > 0 && !"null".equals(deviceid)) {
			user.deviceid = deviceid;
		}
		String session = user == null ? "" : newSession(user);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r><logininfo><userid>"
				+ (user == null ? "" : user.userid) + "</userid><sessionid>" + session
				+ "</sessionid></logininfo><action>" + escape(action) + "</action></r>\n";
	}

	// ---- registration ----

	private String registerPage(HttpExchange e, Map<String, String> form) {
		String base = "http://" + host(e) + ":8889";
		String sms = data.setting("SmsNumber");
		return html("用户登录", "<p>已激活的手机请直接登录，新用户请先激活。</p>"
				+ "<p>手机号码 <input id=\"m\" type=\"tel\" value=\"" + escape(form.getOrDefault("mobile", ""))
				+ "\"/> <a href=\"#\" onclick=\"location.href='goto::active::'+document.getElementById('m').value;"
				+ "return false;\">激活</a></p>"
				+ "<p><a href=\"goto::onekey::" + sms + "\">一键注册</a> <a href=\"goto::reg::" + sms
				+ "\">短信注册</a></p>"
				+ "<p><a href=\"goto::xml::" + base
				+ "/authlogin?clientversion=" + CLIENT_VERSION
				+ "::deviceid,devicetype,os,resolution,operator,mobile,certificate,qsuserid\">登录</a></p>"
				+ "<p><a href=\"goto::home\">先逛逛</a></p>");
	}

	private String activate(Map<String, String> form) {
		String mobile = form.getOrDefault("mobile", "");
		String randid = form.getOrDefault("randid", "");
		User user;
		if (mobile.length() > 0) {
			if (!mobile.matches("1\\d{10}")) {
				return "<retcode>0</retcode><errmsg>手机号码有误: " + escape(mobile) + "</errmsg>";
			}
			user = data.findByMobile(mobile);
			if (user == null) {
				user = data.newUser(mobile, form.get("deviceid"));
			}
		} else if (randid.length() >= 6) {
			// the one-key SMS carries the random id; this stand-in takes it as received at once
			user = data.newUser(null, form.get("deviceid"));
		} else {
			return "<retcode>0</retcode><errmsg>未收到短信，请稍候</errmsg>";
		}
		return "<retcode>1</retcode><qsuserid>" + user.qsuserid + "</qsuserid><sessionid>" + newSession(user)
				+ "</sessionid><certificate>" + user.certificate + "</certificate><mobile>" + user.mobile
				+ "</mobile>";
	}

	private String stockAlert(String body) {
		String method = jsonValue(body, "method");
		String userid = jsonValue(body, "userid");
		User user = data.findByUserid(userid);
		if (user == null || !("download".equals(method) || "upload".equals(method) || "delall".equals(method))) {
			return "{\"method\":\"" + method + "\",\"result\":\"failure\"}";
		}
		Map<String, String> alerts = data.alerts.computeIfAbsent(user.qsuserid, k -> new LinkedHashMap<>());
		synchronized (alerts) {
			if ("delall".equals(method)) {
				alerts.clear();
			}
			for (String stock : "upload".equals(method) ? jsonObjects(body, "stocks") : new ArrayList<String>()) {
				String code = jsonValue(stock, "stockcode");
				String market = jsonValue(stock, "marketid");
				int rules = stock.indexOf('[', Math.max(0, stock.indexOf("\"rules\"")));
				if ("del".equals(jsonValue(stock, "method"))) {
					alerts.remove(code + "," + market);
				} else if (rules > 0) {
					alerts.put(code + "," + market, alert(code, market, stock.substring(rules, stock.lastIndexOf(']') + 1)));
				}
			}
			return "{\"method\":\"" + method + "\",\"userid\":\"" + userid + "\",\"result\":\"success\""
					+ ("download".equals(method) ? ",\"stocks\":[" + String.join(",", alerts.values()) + "]" : "") + "}";
		}
	}

	/** One stock's alerts as the download lists them. */
	static String alert(String code, String market, String rules) {
		return "{\"stockcode\":\"" + code + "\",\"marketid\":" + market + ",\"rules\":" + rules + "}";
	}

	/** Watch-list sync: an upload keeps the stocks array for the user, a download returns it. */
	private String myStocks(String body) {
		String method = jsonValue(body, "method");
		User user = data.findByUserid(jsonValue(body, "userid"));
		if (user == null) {
			user = data.findByMobile(jsonValue(body, "mobile"));
		}
		if (user == null || !("upload".equals(method) || "download".equals(method))) {
			return "{\"method\":\"" + method + "\",\"result\":\"failure\"}";
		}
		if ("upload".equals(method)) {
			int from = body.indexOf('[', body.indexOf("\"stocks\""));
			int to = body.lastIndexOf(']');
			if (from < 0 || to < from) {
				return "{\"method\":\"upload\",\"result\":\"failure\"}";
			}
			data.myStocks.put(user.qsuserid, body.substring(from, to + 1));
			return "{\"method\":\"upload\",\"result\":\"success\"}";
		}
		return "{\"method\":\"download\",\"result\":\"success\",\"stocks\":"
				+ data.myStocks.getOrDefault(user.qsuserid, "[]") + "}";
	}

	// ---- pages, notice, push account ----

	private void page(HttpExchange e, Map<String, String> form) throws IOException {
		String name = e.getRequestURI().getPath().substring("/page/".length());
		String[] page = data.pages.get(name);
		if (page == null) {
			byte[] none = html("没有此页", "<p>" + escape(name) + "</p>").getBytes(StandardCharsets.UTF_8);
			e.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			e.sendResponseHeaders(404, none.length);
			e.getResponseBody().write(none);
			e.close();
			return;
		}
		User user = userOf(form);
		String text = page[3].replace("{base}", "http://" + host(e) + ":8889")
				.replace("{quote}", "http://" + host(e) + ":8088/v2cnservice?")
				.replace("{userid}", user == null ? "游客" : user.userid)
				.replace("{qsuserid}", user == null ? "" : user.qsuserid)
				.replace("{mobile}", user == null ? "" : user.mobile)
				.replace("{id}", escape(form.getOrDefault("id", form.getOrDefault("stockcode", ""))));
		answer(e, "text/html", html(page[2], text));
	}

	private String notice(HttpExchange e, Map<String, String> form) {
		User user = userOf(form);
		List<String[]> list = data.notices(user);
		String url = "http://" + host(e) + ":8889/notices?qsuserid=" + (user == null ? "" : user.qsuserid);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r><NoticeInfo NoticeNum=\"" + list.size()
				+ "\" url=\"" + escape(url) + "\"/></r>\n";
	}

	private String noticesPage(Map<String, String> form) {
		User user = userOf(form);
		StringBuilder text = new StringBuilder("<ul>");
		for (String[] n : data.notices(user)) {
			text.append("<li><b>").append(escape(n[2])).append("</b> ").append(escape(n[3])).append("</li>");
		}
		return html("公告", text.append("</ul>").toString());
	}

	private String savePushAccount(Map<String, String> form) {
		User user = userOf(form);
		if (user == null) {
			return "<r><retcode>0</retcode><retmsg>no session</retmsg></r>";
		}
		user.pushid = form.getOrDefault("pushid", "");
		user.appid = form.getOrDefault("appid", "");
		if (form.getOrDefault("deviceid", "").length() > 0) {
			user.deviceid = form.get("deviceid");
		}
		return "<r><retcode>1</retcode><retmsg>saved for " + user.userid + "</retmsg></r>";
	}

	/** The user of a request: by its session, else its userid (app or broker id, also "uid"), else mobile. */
	private User userOf(Map<String, String> form) {
		User user = sessions.get(form.getOrDefault("sessionid", ""));
		if (user == null) {
			user = data.findByUserid(form.getOrDefault("userid", form.getOrDefault("uid", "")));
		}
		if (user == null) {
			user = data.findByUserid(form.getOrDefault("qsuserid", ""));
		}
		if (user == null) {
			user = data.findByMobile(form.get("mobile"));
		}
		return user;
	}

	private String newSession(User user) {
		byte[] id = new byte[16];
		random.nextBytes(id);
		StringBuilder hex = new StringBuilder();
		for (byte b : id) {
			hex.append(String.format("%02x", b & 0xff));
		}
		if (user != null) {
			sessions.put(hex.toString(), user);
		}
		return hex.toString();
	}

	// ---- HTTP helpers ----

	/** The host the request came to (its Host header without the port), else the local address. */
	private static String host(HttpExchange e) {
		String host = e.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			return e.getLocalAddress().getAddress().getHostAddress();
		}
		int colon = host.lastIndexOf(':');
		return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
	}

	private static String body(HttpExchange e) throws IOException {
		InputStream in = e.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			out.write(chunk, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * The parameters of the query and the form body. Bodies the app sends may start with "&" or be a
	 * whole URL followed by "&k=v" (the notice request), so both are split at '?' and '&'.
	 */
	private static Map<String, String> form(HttpExchange e) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		String query = e.getRequestURI().getRawQuery();
		for (String text : new String[] { query == null ? "" : query, body(e) }) {
			for (String pair : text.split("[?&]")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String key = pair.substring(0, eq);
					String value = pair.substring(eq + 1);
					try {
						value = URLDecoder.decode(value, StandardCharsets.UTF_8);
					} catch (IllegalArgumentException ex) {
						// not url-encoded: keep as sent
					}
					map.put(key, value);
				}
			}
		}
		return map;
	}

	private static void answer(HttpExchange e, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		e.sendResponseHeaders(200, bytes.length);
		OutputStream out = e.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title)
				+ "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The objects of the array under key, as text (strings holding braces are skipped over). */
	private static List<String> jsonObjects(String json, String key) {
		List<String> objects = new ArrayList<>();
		int at = json.indexOf("\"" + key + "\"");
		int depth = 0, start = 0;
		boolean quoted = false;
		for (int i = at < 0 ? json.length() : json.indexOf('[', at) + 1; i > 0 && i < json.length(); i++) {
			char c = json.charAt(i);
			if (quoted) {
				quoted = c != '"' || json.charAt(i - 1) == '\\';
			} else if (c == '"') {
				quoted = true;
			} else if (c == '{' && depth++ == 0) {
				start = i;
			} else if (c == '}' && --depth == 0) {
				objects.add(json.substring(start, i + 1));
			} else if (c == ']' && depth == 0) {
				break;
			}
		}
		return objects;
	}

	private static String jsonValue(String json, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	/** startup.txt, shared with PushServer: settings, stations, markets, users, pages, notices, pushes. */
	static final class StartupData {
		final Map<String, String> settings = new ConcurrentHashMap<>();
		final List<String> stations = new ArrayList<>();
		final List<String[]> markets = new ArrayList<>();
		final List<User> users = new ArrayList<>();
		final Map<String, String[]> pages = new LinkedHashMap<>();
		final List<String[]> noticeRows = new ArrayList<>();
		final List<String[]> pushes = new ArrayList<>();
		/** The watch list of each broker id, as the JSON array the app sends and reads. */
		final Map<String, String> myStocks = new ConcurrentHashMap<>();
		/** The stock alerts of each broker id: "code,marketid" to the stock's alerts as download answers them. */
		final Map<String, Map<String, String>> alerts = new ConcurrentHashMap<>();

		static StartupData load() throws IOException {
			StartupData d = new StartupData();
			InputStream in = StartupServer.class.getResourceAsStream("startup.txt");
			if (in == null) {
				throw new IOException("startup.txt not found beside StartupServer");
			}
			try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;) {
					if (line.isBlank() || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\\|", -1);
					switch (f[0]) {
					case "setting" -> d.settings.put(f[1], f[2]);
					case "station" -> d.stations.add(f[1]);
					case "market" -> d.markets.add(f);
					case "user" -> {
						User u = new User();
						u.userid = f[1];
						u.qsuserid = f[2];
						u.mobile = f[3];
						u.certificate = f[4];
						u.deviceid = f[5];
						d.users.add(u);
					}
					case "page" -> d.pages.put(f[1], f);
					case "notice" -> d.noticeRows.add(f);
					case "push" -> d.pushes.add(f);
					case "mystock" -> d.myStocks.merge(f[1], "[{\"stockcode\":\"" + f[2] + "\",\"marketid\":"
							+ f[3] + ",\"stockname\":\"" + f[4] + "\"}]",
							(a, b) -> a.substring(0, a.length() - 1) + "," + b.substring(1));
					case "alert" -> d.alerts.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2] + "," + f[3],
							alert(f[2], f[3], "[{\"ruletype\":\"1\",\"fieldindex\":\"" + f[4] + "\",\"value\":\""
									+ f[6] + "\",\"operation\":\"" + f[5] + "\"}]"));
					default -> throw new IOException("startup.txt: unknown record " + line);
					}
				}
			}
			return d;
		}

		String setting(String name) {
			return settings.getOrDefault(name, "");
		}

		synchronized User findByUserid(String id) {
			for (User u : users) {
				if (id != null && id.length() > 0 && (id.equals(u.userid) || id.equals(u.qsuserid))) {
					return u;
				}
			}
			return null;
		}

		synchronized User findByMobile(String mobile) {
			for (User u : users) {
				if (mobile != null && mobile.length() > 0 && mobile.equals(u.mobile)) {
					return u;
				}
			}
			return null;
		}

		synchronized User findByDevice(String deviceid) {
			for (User u : users) {
				if (deviceid != null && deviceid.length() > 0 && !"null".equals(deviceid)
						&& deviceid.equals(u.deviceid)) {
					return u;
				}
			}
			return null;
		}

		/** A new user: the next app and broker ids; a mobile of its own when none is given. */
		synchronized User newUser(String mobile, String deviceid) {
			long userid = 10001, qsuserid = 900001, phone = 13900000001L;
			for (User u : users) {
				userid = Math.max(userid, Long.parseLong(u.userid) + 1);
				qsuserid = Math.max(qsuserid, Long.parseLong(u.qsuserid) + 1);
				if (u.mobile.startsWith("139")) {
					phone = Math.max(phone, Long.parseLong(u.mobile) + 1);
				}
			}
			User u = new User();
			u.userid = "" + userid;
			u.qsuserid = "" + qsuserid;
			u.mobile = mobile != null ? mobile : "" + phone;
			u.certificate = "CERT" + u.mobile;
			u.deviceid = deviceid == null ? "" : deviceid;
			users.add(u);
			return u;
		}

		/** The notices for user: those for everybody and those for its broker id. */
		List<String[]> notices(User user) {
			List<String[]> list = new ArrayList<>();
			for (String[] n : noticeRows) {
				if ("*".equals(n[1]) || user != null && n[1].equals(user.qsuserid)) {
					list.add(n);
				}
			}
			return list;
		}
	}
}
