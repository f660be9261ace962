package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.QuoteMarket.Cancel;
import standin.QuoteMarket.Day;
import standin.QuoteMarket.Group;
import standin.QuoteMarket.Stock;
import standin.QuoteMarket.Tick;

/**
 * Stands in for the broker's quote server, which every quote screen reaches through
 * core.QuoteDataEngine, over both of its transports:
 * <ul>
 * <li>HTTP on httpPort (timer mode; the {@code Quote} URL, e.g. http://127.0.0.1:8088/v2cnservice?,
 * any path): a POST body of one or more request packets is answered with the reply frames of all of
 * them, back to back (an empty body when none has a reply).</li>
 * <li>TCP on socketPort (socket mode, app.socket, always 8110 in the app): the server speaks first
 * with a key frame {@code [int32 24][u8 1][u8 0][23 key bytes]}; the client's 62-byte auth block
 * must carry {@code 00 00 00 21 01 04}, then the 16 products {@code key[i] * salt[i]} (u16, salt =
 * "YOUR_SALT" + key[16..22]), a user id and a session UUID; the answer {@code [int32 5][u8 1][u8 0]
 * [int32 r]} has r = -1 (accepted) or -16 (wrong key: the client gives up and asks for a relogin).
 * Then request packets come as they are built, and 5 zero bytes are the client's heartbeat and
 * acknowledgement. Every request with a lasting reply stays subscribed on the connection until a
 * cancel list (0x11) names it; every 10 s the subscriptions are answered again, or a heartbeat (5
 * zero bytes) is sent when there are none, so HeartbeatMonitor keeps the connection.</li>
 * </ul>
 * Request packet (data.ProtocolState): {@code int32 L, u8 prefix, u8 version, u8 channel, u16, u8 5,
 * u8 command, u8 flags, u16 reqId, body}. Reply frame (core.PacketReader): {@code int32 length
 * (bytes after it - 1), u8 version 2, u8 flags 0, u8 kind, u16 session, u8 channel, u8 status,
 * u8 mode, u16 sequence = reqId, body}; kind is the request's channel (2 = incremental for QuoteSet
 * and QuoteData), status the command, except as listed. Request → reply (layouts in the data
 * classes' comments):
 * <pre>
 * 0x01 dictionary version        1   u16 n, version, u16 count, count x 39-byte entries (QuoteDicUpdater):
 *                                    every instrument when the client's version differs, none else
 * 0x11 cancel list               -   drops the socket subscriptions named
 * 0x20 codes + field ids         32  QuoteSet of the known codes (unknown ones left out), fields not
 *                                    asked for sent as 0; kind 2 = values only
 * 0x21 code + field ids          33  QuoteEvent with the 5-level book
 * 0x24 code + start index        48  kind 2: the minute points from the start index on (incremental)
 * 0x26 code, start, count        38  DetailResponse: count trades from start, -1 = the latest
 * 0x28 board key, first row,     40  i64 key, i32 total, QuoteSet: the board sorted by the field id
 *      sort field, direction         (0 = file order; direction 1 descending), 15 rows from first row
 * 0x2A a, b, c, type, fields     42  u16 total, QuoteSet: as 0x28 with board a, first row b, sort c
 * 0x2B/0x2D/0x2E                 43/45/46 QuoteSet of every instrument
 * 0x2C code, type                44  FundChartData XML {@code <root><stockinfo><title/><url/><date/>}:
 *                                    type 1 the stock's items of the day (marks), else all
 * 0x30 code + descriptors        48  QuoteData: the day's minute points so far
 * 0x31 code, period, count       49  IndexData: the latest count bars (33 day .. 40 month)
 * 0x32 code, yyyyMMdd            50  QuoteData (finished): that day's minute points
 * 0x40 plate id, page, sort, dir 64  JSON text: id 0 the sector list (sort 1102 name, 1103 change,
 *                                    1104 amount, else file order), else the sector's stocks
 * 0x50 code, start, count        80  DetailResponse (level-2 latest trades)
 * 0x51 code, start, count        81  TradeDetailData: traded volume by order size per minute point
 * 0x53 code                      83  MinuteData
 * 0x54 side, code, count         84  OrderBook: the count largest cancellations of the side (1 buy,
 *                                    2 sell), in time order
 * 0x5A code                      90  DkpStats: the day's buy and sell volume by order size
 * 0x70 1110, model id            112 StockListData: the model's stocks and columns
 * 0x71 node id                   113 TableHeader: the node's children (flag = its parent)
 * </pre>
 * Unknown codes, boards, sectors, nodes, models, dates, periods and commands are answered with
 * status 16: a zero byte, then the UTF-8 text. All data comes from market.txt (standin.QuoteMarket).
 */
public final class QuoteServer implements Closeable {
  private static final int PUSH_SECONDS = 10;
  /** QuoteItem value fields in record order (their field ids) and their byte sizes. */
  private static final int[] ITEM_FIELDS = {8, 4, 5, 6, 7, 35, 34, 9, 10, 11, 37, 33, 41, 40, 38, 39, 36, 43,
      2041, 2042, 2043, 2002, 2000, 2001, 2021, 2003, 2020, 2010, 2011, 2031};
  private static final int[] ITEM_SIZES = {4, 4, 4, 4, 4, 4, 4, 8, 8, 8, 4, 4, 4, 4, 4, 8, 4, 8,
      4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2, 4};

  private final QuoteMarket market;
  private final HttpServer http;
  private final ServerSocket sockets;
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "quote-standin");
    t.setDaemon(true);
    return t;
  });
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "quote-standin-push");
    t.setDaemon(true);
    return t;
  });
  private final List<Conn> conns = new CopyOnWriteArrayList<>();

  /** One authenticated socket client and its subscriptions (reqId → request packet). */
  private static final class Conn {
    final Socket socket;
    final Map<Short, byte[]> subs = new LinkedHashMap<>();

    Conn(Socket socket) {
      this.socket = socket;
    }

    synchronized void write(byte[] bytes) throws IOException {
      OutputStream out = socket.getOutputStream();
      out.write(bytes);
      out.flush();
    }
  }

  /** A request the market cannot answer: sent as status 16 with this text. */
  private static final class Refusal extends RuntimeException {
    Refusal(String text) {
      super(text);
    }
  }

  public QuoteServer(int httpPort, int socketPort) throws IOException {
    try (InputStream in = QuoteServer.class.getResourceAsStream("market.txt")) {
      market = new QuoteMarket(in);
    }
    InetAddress host = InetAddress.getByName("127.0.0.1");
    http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
    http.createContext("/", this::serveHttp);
    http.setExecutor(pool);
    http.start();
    sockets = new ServerSocket(socketPort, 50, host);
    pool.execute(this::acceptSockets);
    timer.scheduleWithFixedDelay(this::push, PUSH_SECONDS, PUSH_SECONDS, TimeUnit.SECONDS);
  }

  @Override
  public void close() {
    timer.shutdownNow();
    http.stop(0);
    try {
      sockets.close();
    } catch (IOException e) {
      // already closed
    }
    for (Conn c : conns) {
      try {
        c.socket.close();
      } catch (IOException e) {
        // already closed
      }
    }
    pool.shutdownNow();
  }

  // ---------------------------------------------------------------- transports

  private void serveHttp(HttpExchange ex) throws IOException {
    byte[] reply = answerAll(ex.getRequestBody().readAllBytes(), null);
    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
    ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(reply);
    }
  }

  private void acceptSockets() {
    while (!sockets.isClosed()) {
      try {
        Socket s = sockets.accept();
        pool.execute(() -> serveSocket(s));
      } catch (IOException e) {
        return;
      }
    }
  }

  private void serveSocket(Socket socket) {
    Conn c = new Conn(socket);
    try (socket) {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      // The client starts its writer thread just before its reader: give it time to wait for work.
      Thread.sleep(200);
      byte[] key = new byte[23];
      new Random().nextBytes(key);
      c.write(ByteBuffer.allocate(29).putInt(24).put((byte) 1).put((byte) 0).put(key).array());
      byte[] auth = new byte[62];
      in.readFully(auth);
      boolean ok = Arrays.equals(Arrays.copyOf(auth, 6), new byte[] {0, 0, 0, 0x21, 1, 4})
          && Arrays.equals(Arrays.copyOfRange(auth, 6, 38), keyProducts(key));
      c.write(ByteBuffer.allocate(10).putInt(5).put((byte) 1).put((byte) 0).putInt(ok ? -1 : -16).array());
      if (!ok) {
        return;
      }
      conns.add(c);
      while (true) {
        int length = in.readInt();
        int type = in.read();
        if (type < 0) {
          return;
        }
        if (type == 0) {
          continue; // heartbeat or acknowledgement
        }
        byte[] packet = new byte[5 + length];
        ByteBuffer.wrap(packet).putInt(length).put((byte) type);
        in.readFully(packet, 5, length);
        byte[] reply;
        synchronized (c) {
          reply = answerAll(packet, c.subs);
        }
        if (reply.length > 0) {
          c.write(reply);
        }
      }
    } catch (IOException | InterruptedException | RuntimeException e) {
      // client gone, server closing, or not a packet stream
    } finally {
      conns.remove(c);
    }
  }

  /** The 32 key bytes of the client's auth block: key[i] * salt[i] as u16, salt = "YOUR_SALT" + key[16..]. */
  private static byte[] keyProducts(byte[] key) {
    byte[] salt = Arrays.copyOf("YOUR_SALT".getBytes(StandardCharsets.US_ASCII), 16);
    System.arraycopy(key, 16, salt, 9, 7);
    ByteBuffer b = ByteBuffer.allocate(32);
    for (int i = 0; i < 16; i++) {
      b.putShort((short) ((key[i] & 0xff) * (salt[i] & 0xff)));
    }
    return b.array();
  }

  private void push() {
    for (Conn c : conns) {
      try {
        byte[] out;
        synchronized (c) {
          ByteArrayOutputStream all = new ByteArrayOutputStream();
          for (byte[] packet : new ArrayList<>(c.subs.values())) {
            all.writeBytes(answerAll(packet, null));
          }
          out = all.size() > 0 ? all.toByteArray() : new byte[5];
        }
        c.write(out);
      } catch (IOException e) {
        conns.remove(c);
      }
    }
  }

  /** The reply frames to the packets of buf; with subs, lasting requests are kept there by reqId. */
  private byte[] answerAll(byte[] buf, Map<Short, byte[]> subs) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int pos = 0; pos + 14 <= buf.length; ) {
      int length = ByteBuffer.wrap(buf, pos, 4).getInt();
      int end = pos + 5 + length;
      if (length < 9 || end > buf.length) {
        break; // not a whole packet
      }
      byte[] packet = Arrays.copyOfRange(buf, pos, end);
      pos = end;
      int command = packet[10] & 0xff;
      short id = ByteBuffer.wrap(packet, 12, 2).getShort();
      byte[] reply;
      try {
        reply = answer(command, packet[6], id, ByteBuffer.wrap(packet, 14, packet.length - 14), subs);
      } catch (RuntimeException e) {
        String text = e instanceof Refusal ? e.getMessage() : "请求格式错误";
        reply = frame(1, 16, id, concat(new byte[1], text.getBytes(StandardCharsets.UTF_8)));
      }
      out.writeBytes(reply);
      int status = reply.length > 10 ? reply[10] & 0xff : 0;
      if (subs != null && reply.length > 0 && status != 1 && status != 16 && status != 50 && status != 64) {
        subs.put(id, packet);
      }
    }
    return out.toByteArray();
  }

  private static byte[] frame(int kind, int status, short seq, byte[] body) {
    return ByteBuffer.allocate(14 + body.length).putInt(9 + body.length).put((byte) 2).put((byte) 0)
        .put((byte) kind).putShort((short) 0).put((byte) 1).put((byte) status).put((byte) 0).putShort(seq)
        .put(body).array();
  }

  // ---------------------------------------------------------------- requests

  private byte[] answer(int command, byte channel, short id, ByteBuffer in, Map<Short, byte[]> subs) {
    Enc o = new Enc();
    switch (command) {
      case 0x01: {
        byte[] version = new byte[in.getShort() & 0xffff];
        in.get(version);
        boolean same = Arrays.equals(version, market.dicVersion);
        o.s(market.dicVersion.length).b(market.dicVersion).s(same ? 0 : market.stocks.size());
        for (Stock s : same ? new ArrayList<Stock>() : market.stocks) {
          o.u8(1).u8(s.market).u8(s.type).text(s.code, 6).text(s.name, 24).text(s.pinyin, 6);
        }
        return frame(1, 1, id, o.bytes());
      }
      case 0x11: {
        for (int n = in.getShort(); n > 0; n--) {
          short cancelled = in.getShort();
          if (subs != null) {
            subs.remove(cancelled);
          }
        }
        return new byte[0];
      }
      case 0x20: {
        List<Stock> rows = new ArrayList<>();
        for (int n = in.getShort(); n > 0; n--) {
          String code = code(in);
          Stock s = market.find(in.get(), code);
          if (s != null) {
            rows.add(s);
          }
        }
        if (rows.isEmpty()) {
          throw new Refusal("代码不存在");
        }
        quoteSet(o, rows, fields(in), channel == 2);
        return frame(channel, 32, id, o.bytes());
      }
      case 0x21: {
        Stock s = stock(in);
        quoteEvent(o, s);
        return frame(1, 33, id, o.bytes());
      }
      case 0x24: {
        Stock s = stock(in);
        int from = in.getShort();
        minutes(o, s, s.today, false, false, Math.max(0, Math.min(from, s.today.n - 1)), bytes(in));
        return frame(2, 48, id, o.bytes());
      }
      case 0x26:
      case 0x50: {
        Stock s = stock(in);
        List<Tick> ticks = window(s.ticks, in.getInt(), in.getShort());
        stockInfo(o, s).i(s.today.prevClose).i(s.ticks.size()).s(ticks.size());
        for (Tick t : ticks) {
          o.i(t.time).i(t.price).l(t.volume).u8(t.side).i(t.deals);
        }
        return frame(1, command == 0x26 ? 38 : 80, id, o.bytes());
      }
      case 0x28: {
        long key = in.getLong();
        int first = in.getInt();
        int rows = in.getShort();
        int sort = in.getShort();
        byte dir = in.get();
        List<Stock> list = ranking(key, sort, dir);
        o.l(key).i(list.size());
        quoteSet(o, window(list, first, rows), fields(in), false);
        return frame(1, 40, id, o.bytes());
      }
      case 0x2A: {
        int key = in.getShort();
        int first = in.getShort();
        int rows = in.getShort();
        int sort = in.getShort();
        byte dir = in.get();
        List<Stock> list = ranking(key, sort, dir);
        o.s(list.size());
        quoteSet(o, window(list, first, rows), fields(in), false);
        return frame(1, 42, id, o.bytes());
      }
      case 0x2B:
      case 0x2D:
      case 0x2E:
        quoteSet(o, market.stocks, null, command == 0x2B && channel == 2);
        return frame(command == 0x2B ? channel : 1, command, id, o.bytes());
      case 0x2C: {
        Stock s = stock(in);
        byte type = in.get();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (String[] n : market.news) {
          if (n[0].equals(s.code) && (type != 1 || n[1].startsWith(String.valueOf(market.date)))) {
            xml.append("<stockinfo><title>").append(esc(n[2])).append("</title><url>").append(esc(n[3]))
                .append("</url><date>").append(n[1]).append("</date></stockinfo>");
          }
        }
        byte[] text = xml.append("</root>").toString().getBytes(StandardCharsets.UTF_8);
        return frame(1, 44, id, o.i(text.length).b(text).bytes());
      }
      case 0x30: {
        Stock s = stock(in);
        in.getShort();
        minutes(o, s, s.today, true, false, 0, bytes(in));
        return frame(1, 48, id, o.bytes());
      }
      case 0x31: {
        Stock s = stock(in);
        byte period = in.get();
        in.getInt();
        in.getShort();
        int count = in.getShort();
        List<long[]> bars = bars(s, period);
        stockInfo(o, s).u8(period).s(0);
        bars = window(bars, -1, count);
        o.s(bars.size());
        for (long[] b : bars) {
          o.l(b[0]).i(b[1]).i(b[2]).i(b[3]).i(b[4]).l(b[5]).i(b[6]).i(b[7]).i(b[8]).i(b[9]);
        }
        return frame(1, 49, id, o.bytes());
      }
      case 0x32: {
        Stock s = stock(in);
        int date = in.getInt();
        in.getInt();
        Day d = market.day(s, date);
        if (d == null) {
          throw new Refusal("没有" + date + "的分时数据");
        }
        minutes(o, s, d, true, true, 0, bytes(in));
        return frame(1, 50, id, o.bytes());
      }
      case 0x40: {
        long plate = in.getLong();
        in.getShort();
        int page = in.getInt();
        int rows = in.getShort();
        return frame(1, 64, id, plate(plate, page, rows, in.getShort(), in.get()));
      }
      case 0x51: {
        Stock s = stock(in);
        int start = in.getInt();
        List<long[]> items = new ArrayList<>();
        for (int i = 0; i < s.today.n; i++) {
          long[] item = new long[5];
          for (Tick t : s.ticks) {
            if (t.point == i) {
              int size = QuoteMarket.size(s, t);
              item[3 - size] += t.volume;
              item[4] += size >= 2 ? (t.side == 'B' ? t.volume : -t.volume) : 0;
            }
          }
          items.add(item);
        }
        List<long[]> shown = window(items, start, in.getShort());
        stockInfo(o, s).i(s.today.n).l(s.floatShares).s(shown.isEmpty() ? 0 : items.indexOf(shown.get(0)))
            .s(shown.size());
        for (long[] item : shown) {
          o.l(item[0]).l(item[1]).l(item[2]).l(item[3]).l(item[4]);
        }
        return frame(1, 81, id, o.bytes());
      }
      case 0x53:
        return frame(1, 83, id, stockInfo(o, stock(in)).bytes());
      case 0x54: {
        byte side = in.get();
        Stock s = stock(in);
        in.getInt();
        int count = in.getShort();
        List<Cancel> top = new ArrayList<>(side == 1 ? s.buyCancels : s.sellCancels);
        top.sort(Comparator.comparingLong((Cancel c) -> -c.volume));
        top = new ArrayList<>(top.subList(0, Math.min(count, top.size())));
        top.sort(Comparator.comparingInt((Cancel c) -> c.time));
        stockInfo(o, s).i(s.today.prevClose).s(top.size());
        for (Cancel c : top) {
          o.i(c.time).i(c.price).l(c.volume);
        }
        return frame(1, 84, id, o.bytes());
      }
      case 0x5A: {
        Stock s = stock(in);
        long[] v = new long[8];
        for (Tick t : s.ticks) {
          v[(t.side == 'B' ? 0 : 4) + QuoteMarket.size(s, t)] += t.volume;
        }
        for (long x : v) {
          o.l(x);
        }
        return frame(1, 90, id, o.bytes());
      }
      case 0x70: {
        in.getLong();
        String[] model = market.models.get((int) in.getShort());
        if (model == null) {
          throw new Refusal("选股模型不存在");
        }
        List<Stock> list = new ArrayList<>();
        for (Stock s : market.stocks) {
          if (s.type == 2 && (model.length < 4 || matches(s, model[3]))) {
            list.add(s);
          }
        }
        sort(list, Integer.parseInt(model[0]), (byte) (model[1].equals("desc") ? 1 : 0));
        String[] cols = model[2].split(",");
        o.s(cols.length);
        for (String c : cols) {
          o.s(Integer.parseInt(c));
        }
        o.s(list.size());
        for (Stock s : list) {
          item(o, s, null, true);
        }
        return frame(1, 112, id, o.bytes());
      }
      case 0x71: {
        int node = in.getShort();
        int parent = -1;
        List<int[]> children = new ArrayList<>();
        for (int[] n : market.nodes) {
          if (n[0] == node && n[2] == 0) {
            parent = n[1];
          }
          if (n[1] == node) {
            children.add(n);
          }
        }
        if (node != 0 && parent < 0) {
          throw new Refusal("栏目不存在");
        }
        o.s(Math.max(parent, 0)).s(children.size());
        for (int[] n : children) {
          o.s(n[0]).text(market.nodeNames.get(n[0]), 30).u8(n[2]);
        }
        return frame(1, 113, id, o.bytes());
      }
      default:
        throw new Refusal("不支持的请求 0x" + Integer.toHexString(command));
    }
  }

  private Stock stock(ByteBuffer in) {
    String code = code(in);
    byte mkt = in.get();
    Stock s = market.find(mkt, code);
    if (s == null) {
      throw new Refusal("代码不存在: " + code);
    }
    return s;
  }

  private static String code(ByteBuffer in) {
    byte[] b = new byte[6];
    in.get(b);
    return new String(b, StandardCharsets.UTF_8).replace("\0", "").trim();
  }

  private static Set<Integer> fields(ByteBuffer in) {
    Set<Integer> f = new HashSet<>();
    for (int n = in.getShort(); n > 0; n--) {
      f.add((int) in.getShort());
    }
    return f;
  }

  private static byte[] bytes(ByteBuffer in) {
    byte[] b = new byte[in.get() & 0xff];
    in.get(b);
    return b;
  }

  /** count items from start; start -1 (or negative) = the last count items. */
  private static <T> List<T> window(List<T> list, int start, int count) {
    int from = start < 0 ? Math.max(0, list.size() - count) : Math.min(start, list.size());
    return list.subList(from, Math.min(list.size(), from + Math.max(0, count)));
  }

  private List<Stock> ranking(long key, int sort, byte dir) {
    Group g = market.boards.get(key);
    if (g == null) {
      throw new Refusal("没有该板块的数据");
    }
    List<Stock> list = new ArrayList<>(g.members);
    sort(list, sort, dir);
    return list;
  }

  /** Sorts by a QuoteItem field (1 = code; other unknown ids keep the order), dir 1 descending. */
  private void sort(List<Stock> list, int field, byte dir) {
    if (field == 1) {
      list.sort(Comparator.comparing((Stock s) -> s.code));
    } else if (Arrays.stream(ITEM_FIELDS).anyMatch(f -> f == field)) {
      Comparator<Stock> c = Comparator.comparingLong(s -> value(s, field));
      list.sort(dir == 1 ? c.reversed() : c);
    }
  }

  private boolean matches(Stock s, String filter) {
    int op = Math.max(filter.indexOf('>'), Math.max(filter.indexOf('<'), filter.indexOf('=')));
    long v = value(s, Integer.parseInt(filter.substring(0, op)));
    long limit = Long.parseLong(filter.substring(op + 1));
    char c = filter.charAt(op);
    return c == '>' ? v > limit : c == '<' ? v < limit : v == limit;
  }

  // ---------------------------------------------------------------- values

  private static long pct(long delta, long base, Stock s) {
    return base == 0 ? 0 : Math.round(delta * 100.0 * s.scale / base);
  }

  private static long bookSum(long[] v) {
    return Arrays.stream(v).sum();
  }

  /** The value of QuoteItem field id f, as the wire carries it. */
  long value(Stock s, int f) {
    Day d = s.today;
    List<Day> days = s.days;
    int last = days.size() - 1;
    long p = s.price();
    long pc = d.prevClose;
    switch (f) {
      case 8:
      case 2000:
      case 2043:
        return p;
      case 4:
        return pc;
      case 5:
        return d.open;
      case 6:
        return d.high;
      case 7:
        return d.low;
      case 35:
        return d.n > 0 ? p - pc : 0;
      case 34:
        return d.n > 0 ? pct(p - pc, pc, s) : 0;
      case 9:
        return d.volume;
      case 10:
        return s.ticks.isEmpty() ? 0 : s.ticks.get(s.ticks.size() - 1).volume;
      case 11:
        return d.amount;
      case 37:
        return turnover(s, d.volume);
      case 33: {
        long avg = value(s, 43);
        return avg == 0 || d.n == 0 ? 0 : Math.round(d.volume * 241.0 * s.scale / (d.n * (double) avg));
      }
      case 41:
        return d.n > 0 ? pct(d.high - d.low, pc, s) : 0;
      case 40:
        return s.pe;
      case 38: {
        long bid = bookSum(s.bidVol), ask = bookSum(s.askVol);
        return bid + ask == 0 ? 0 : Math.round((bid - ask) * 100.0 * s.scale / (bid + ask));
      }
      case 39:
        return bookSum(s.bidVol) - bookSum(s.askVol);
      case 36:
        return d.n > 5 ? pct(p - d.price[d.n - 6], d.price[d.n - 6], s) : 0;
      case 43: {
        long sum = 0;
        for (int k = last - 5; k < last; k++) {
          sum += days.get(k).volume;
        }
        return sum / 5;
      }
      case 2041:
        return pct(p - days.get(last - 5).close, days.get(last - 5).close, s);
      case 2042:
        return pct(p - days.get(last - 10).close, days.get(last - 10).close, s);
      case 2002:
      case 2001:
      case 2021:
      case 2003:
      case 2020: {
        int week = QuoteMarket.week(d.date);
        int k = last;
        long turnover = 0, volume = 0, previous = 0;
        while (k > 0 && QuoteMarket.week(days.get(k - 1).date) == week) {
          k--;
        }
        for (int j = k; j <= last; j++) {
          turnover += turnover(s, days.get(j).volume);
          volume += days.get(j).volume;
        }
        long weekOpen = days.get(k).open, before = days.get(k - 1).close;
        int lastWeek = QuoteMarket.week(days.get(k - 1).date);
        for (int j = k - 1; j >= 0 && QuoteMarket.week(days.get(j).date) == lastWeek; j--) {
          previous += days.get(j).volume;
        }
        return f == 2002 ? weekOpen : f == 2001 ? pct(p - before, before, s) : f == 2021 ? p - before
            : f == 2003 ? turnover : volume - previous;
      }
      case 2010:
      case 2011: {
        int n = 0;
        for (int k = last; k >= 0; k--) {
          long close = k == last ? p : days.get(k).close;
          if (f == 2010 ? close > days.get(k).prevClose : close < days.get(k).prevClose) {
            n++;
          } else {
            break;
          }
        }
        return n;
      }
      case 2031:
        return 1000 + Math.floorMod(s.seed, 9000);
      default:
        return 0;
    }
  }

  private static long turnover(Stock s, long volume) {
    return s.type != 2 || s.floatShares == 0 ? 0 : Math.round(volume * 100.0 * 100 * s.scale / s.floatShares);
  }

  // ---------------------------------------------------------------- encoders

  /** Big-endian writer of reply bodies. */
  private static final class Enc {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buf);

    Enc u8(int v) {
      return run(() -> out.writeByte(v));
    }

    Enc s(int v) {
      return run(() -> out.writeShort(v));
    }

    Enc i(long v) {
      return run(() -> out.writeInt((int) v));
    }

    Enc l(long v) {
      return run(() -> out.writeLong(v));
    }

    Enc b(byte[] v) {
      return run(() -> out.write(v));
    }

    /** UTF-8 text in a fixed field of width bytes, padded with zero bytes. */
    Enc text(String v, int width) {
      return b(Arrays.copyOf(v.getBytes(StandardCharsets.UTF_8), width));
    }

    /** A number of the minute chart: 7 bits a byte, high group first, 0x80 = more, 0x40 of the first = negative. */
    Enc var(long v) {
      int n = 1;
      while (n < 9 && (v < -(1L << (7 * n - 1)) || v >= (1L << (7 * n - 1)))) {
        n++;
      }
      for (int k = n - 1; k >= 0; k--) {
        int g = (int) ((v >> (7 * k)) & 0x7f);
        buf.write(k > 0 ? g | 0x80 : g);
      }
      return this;
    }

    byte[] bytes() {
      return buf.toByteArray();
    }

    private interface Io {
      void run() throws IOException;
    }

    private Enc run(Io w) {
      try {
        w.run();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      return this;
    }
  }

  private static Enc stockInfo(Enc o, Stock s) {
    return o.u8(s.market).u8(s.type).u8(s.decimals).text(s.code, 6).text(s.name, 24);
  }

  /** A QuoteItem record: StockInfo if withStock, then the values (0 for fields not asked for; fields null = all). */
  private void item(Enc o, Stock s, Set<Integer> fields, boolean withStock) {
    if (withStock) {
      stockInfo(o, s);
    }
    for (int k = 0; k < ITEM_FIELDS.length; k++) {
      long v = fields == null || fields.contains(ITEM_FIELDS[k]) ? value(s, ITEM_FIELDS[k]) : 0;
      if (ITEM_SIZES[k] == 2) {
        o.s((int) v);
      } else if (ITEM_SIZES[k] == 4) {
        o.i(v);
      } else {
        o.l(v);
      }
    }
  }

  private void quoteSet(Enc o, List<Stock> rows, Set<Integer> fields, boolean valuesOnly) {
    o.s(rows.size());
    for (Stock s : rows) {
      item(o, s, fields, !valuesOnly);
    }
  }

  private void quoteEvent(Enc o, Stock s) {
    Day d = s.today;
    long outer = 0;
    for (Tick t : s.ticks) {
      outer += t.side == 'B' ? t.volume : 0;
    }
    long average = d.volume == 0 ? 0 : Math.round(d.amount * (double) s.scale / (d.volume * 100));
    stockInfo(o, s).i(market.time).i(s.price()).i(d.prevClose).i(d.open).i(d.high).i(d.low)
        .i(value(s, 35)).i(value(s, 34)).i(average).i(value(s, 33)).i(value(s, 37)).i(value(s, 38))
        .l(d.volume).l(value(s, 10)).l(d.amount).l(value(s, 39)).l(outer);
    for (long[] side : new long[][] {s.bidPrice, s.bidVol, s.askPrice, s.askVol}) {
      for (long v : side) {
        if (side == s.bidPrice || side == s.askPrice) {
          o.i(v);
        } else {
          o.l(v);
        }
      }
    }
    double limit = s.type != 2 ? 0 : s.code.startsWith("300") ? 0.2 : 0.1;
    long up = Math.round(d.prevClose * (1 + limit)), down = Math.round(d.prevClose * (1 - limit));
    o.l(limit == 0 ? 0 : up * 10000 / s.scale).l(limit == 0 ? 0 : down * 10000 / s.scale);
  }

  /** QuoteData: header unless incremental, then points from..n of day d, deltas after the first. */
  private void minutes(Enc o, Stock s, Day d, boolean header, boolean finished, int from, byte[] desc) {
    long amount = 0, volume = 0;
    for (int i = 0; i < d.n; i++) {
      amount += d.amt[i];
      volume += d.vol[i];
    }
    if (header) {
      stockInfo(o, s).i(d.prevClose);
    }
    o.l(amount).l(volume);
    if (!finished) {
      o.s(from);
    }
    o.s(Math.max(0, d.n - from)).u8(desc.length).b(desc);
    for (int i = from; i < d.n; i++) {
      for (byte c : desc) {
        boolean absolute = c == 2 || c == 9 || c == 10;
        o.var(point(s, d, i, c) - (i > from && !absolute ? point(s, d, i - 1, c) : 0));
      }
    }
  }

  /** Value of minute-chart descriptor c at point i (see data.PointData). */
  private static long point(Stock s, Day d, int i, byte c) {
    switch (c) {
      case 1:
        return d.price[i];
      case 3:
        return d.vol[i];
      case 4:
        return d.avg[i];
      case 5:
      case 8:
        return d.amt[i];
      case 6:
        return d.hold[i];
      case 7:
        return s.isIndex() && i > 0 ? Math.max(-3000, Math.min(3000, d.price[i] - d.price[i - 1])) : 0;
      case 9: // 委买, 委卖: the totals of the 5-level book (the one book the stand-in keeps)
        return bookSum(s.bidVol);
      case 10:
        return bookSum(s.askVol);
      default:
        return 0;
    }
  }

  /** K-line bars of a period: {date, open, high, low, close, volume, ma5, ma10, ma20, turnover}. */
  private List<long[]> bars(Stock s, byte period) {
    List<long[]> bars = new ArrayList<>();
    if (period == 33 || period == 39 || period == 40) {
      long[] bar = null;
      int group = 0;
      for (Day d : s.days) {
        if (d.n == 0 && d == s.today) {
          continue;
        }
        int g = period == 33 ? d.date : period == 39 ? QuoteMarket.week(d.date) : d.date / 100;
        if (bar == null || g != group) {
          bar = new long[] {d.date, d.open, d.high, d.low, d.close, 0};
          bars.add(bar);
          group = g;
        }
        bar[0] = d.date;
        bar[2] = Math.max(bar[2], d.high);
        bar[3] = Math.min(bar[3], d.low);
        bar[4] = d.close;
        bar[5] += d.volume;
      }
    } else if (period >= 34 && period <= 38) {
      int size = new int[] {1, 5, 15, 30, 60}[period - 34];
      Day d = s.today;
      long[] bar = null;
      for (int i = 0; i < d.n; i++) {
        int g = i == 0 ? 0 : (i - 1) / size;
        if (bar == null || bars.size() - 1 != g) {
          bar = new long[] {0, 0, Long.MIN_VALUE, Long.MAX_VALUE, 0, 0};
          bars.add(bar);
        }
        for (Tick t : s.ticks) {
          if (t.point == i) {
            bar[1] = bar[1] == 0 ? t.price : bar[1];
            bar[2] = Math.max(bar[2], t.price);
            bar[3] = Math.min(bar[3], t.price);
          }
        }
        bar[0] = d.date % 1000000 * 10000L + QuoteMarket.pointTime(i);
        bar[4] = d.price[i];
        bar[5] += d.vol[i];
      }
    } else {
      throw new Refusal("不支持的周期 " + period);
    }
    List<long[]> out = new ArrayList<>();
    for (int k = 0; k < bars.size(); k++) {
      long[] b = Arrays.copyOf(bars.get(k), 10);
      b[6] = ma(bars, k, 5);
      b[7] = ma(bars, k, 10);
      b[8] = ma(bars, k, 20);
      b[9] = s.type != 2 || s.floatShares == 0 ? 0 : Math.round(b[5] * 100.0 * 10000 / s.floatShares);
      out.add(b);
    }
    return out;
  }

  private static long ma(List<long[]> bars, int k, int n) {
    if (k + 1 < n) {
      return 0;
    }
    long sum = 0;
    for (int j = k - n + 1; j <= k; j++) {
      sum += bars.get(j)[4];
    }
    return Math.round(sum / (double) n);
  }

  /** The JSON of a hot-sector page (HotPlateActivity for id 0, HotPlateSockListActivity else). */
  private byte[] plate(long plateId, int page, int rows, int sort, byte dir) {
    StringBuilder j = new StringBuilder();
    List<String[]> body = new ArrayList<>();
    String title;
    String[][] head;
    if (plateId == 0) {
      title = "热门板块";
      head = new String[][] {{"1102", "板块名称", "platename", "string", "1", "1"},
          {"1103", "涨跌幅", "f0310", "roid0%", "1", "1"}, {"1104", "成交额(万元)", "amount", "amount", "1", "1"},
          {"0", "动作", "action", "string", "0", "0"}};
      List<Map.Entry<Long, Group>> plates = new ArrayList<>(market.plates.entrySet());
      Comparator<Map.Entry<Long, Group>> c = sort == 1103 ? Comparator.comparingLong(e -> plateChange(e.getValue()))
          : sort == 1104 ? Comparator.comparingLong(e -> plateAmount(e.getValue()))
          : sort == 1102 ? Comparator.comparing(e -> e.getValue().name) : null;
      if (c != null) {
        plates.sort(dir == 1 ? c.reversed() : c);
      }
      for (Map.Entry<Long, Group> e : plates) {
        body.add(new String[] {e.getValue().name, String.valueOf(plateChange(e.getValue())),
            String.valueOf(plateAmount(e.getValue()) / 10000), "x:quote:securitylist:" + e.getKey()});
      }
    } else {
      Group g = market.plates.get(plateId);
      if (g == null) {
        throw new Refusal("没有该板块的数据");
      }
      title = g.name;
      head = new String[][] {{"0", "名称", "stockname", "string", "1", "0"}, {"1", "代码", "stockcode", "string", "1", "0"},
          {"8", "最新价", "lastprice", "price", "1", "1"}, {"34", "涨跌幅", "netchangeration", "roid0%", "1", "1"},
          {"35", "涨跌", "netchange", "roid0", "1", "1"}, {"9", "成交量", "volume", "volume", "1", "1"},
          {"5", "开盘", "open", "price", "1", "1"}, {"10", "现手", "lastvolume", "volume", "1", "1"},
          {"6", "最高", "high", "price", "1", "1"}, {"7", "最低", "low", "price", "1", "1"},
          {"40", "市盈率", "pe", "ratio", "1", "1"}, {"37", "换手率", "turnover", "roid0%", "1", "1"},
          {"41", "振幅", "amplitude", "roid0%", "1", "1"}, {"33", "量比", "volumeratio", "ratio", "1", "1"},
          {"38", "委比", "orderratio", "roid0%", "1", "1"}, {"4", "昨收", "preclose", "price", "0", "0"},
          {"3", "精度", "precision", "int", "0", "0"}, {"2", "市场", "marketid", "int", "0", "0"}};
      List<Stock> list = new ArrayList<>(g.members);
      sort(list, sort, dir);
      for (Stock s : list) {
        body.add(new String[] {s.name, s.code, String.valueOf(value(s, 8) * 10000 / s.scale),
            String.valueOf(hundredths(s, 34)), String.valueOf(value(s, 35) * 10000 / s.scale),
            String.valueOf(value(s, 9)), String.valueOf(value(s, 5) * 10000 / s.scale), String.valueOf(value(s, 10)),
            String.valueOf(value(s, 6) * 10000 / s.scale), String.valueOf(value(s, 7) * 10000 / s.scale),
            plain(s, 40), String.valueOf(hundredths(s, 37)), String.valueOf(hundredths(s, 41)), plain(s, 33),
            String.valueOf(hundredths(s, 38)), String.valueOf(value(s, 4) * 10000 / s.scale),
            String.valueOf(s.decimals), String.valueOf(s.market)});
      }
    }
    j.append("{\"result\":{\"code\":\"0\",\"msg\":\"\"},\"title\":\"").append(title).append("\",\"totalrow\":\"")
        .append(body.size()).append("\",\"head\":[");
    for (int k = 0; k < head.length; k++) {
      String[] h = head[k];
      j.append(k > 0 ? "," : "").append("{\"id\":\"").append(h[0]).append("\",\"label\":\"").append(h[1])
          .append("\",\"tag\":\"").append(h[2]).append("\",\"type\":\"").append(h[3]).append("\",\"display\":\"")
          .append(h[4]).append("\",\"sort\":\"").append(h[5]).append("\"}");
    }
    j.append("],\"body\":[");
    List<String[]> shown = window(body, page * rows, rows);
    for (int k = 0; k < shown.size(); k++) {
      j.append(k > 0 ? "," : "").append("[\"").append(String.join("\",\"", shown.get(k))).append("\"]");
    }
    byte[] text = j.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    return new Enc().i(text.length).b(text).bytes();
  }

  /** A percentage field in 1/100 % whatever the decimals. */
  private long hundredths(Stock s, int field) {
    return value(s, field) * 100 / s.scale;
  }

  private String plain(Stock s, int field) {
    return java.math.BigDecimal.valueOf(value(s, field), s.decimals).toPlainString();
  }

  /** Average change of a sector's stocks in 1/100 %. */
  private long plateChange(Group g) {
    long sum = 0;
    for (Stock s : g.members) {
      sum += hundredths(s, 34);
    }
    return g.members.isEmpty() ? 0 : sum / g.members.size();
  }

  private long plateAmount(Group g) {
    long sum = 0;
    for (Stock s : g.members) {
      sum += s.today.amount;
    }
    return sum;
  }

  private static String esc(String t) {
    return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }
}
