package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The market of the quote stand-in (standin.QuoteServer): market.txt (its format is described at
 * the top of that file) and what follows from it. For each instrument the file gives a few numbers
 * of one day; from them, seeded by the code, this class makes the day's minute points (a path from
 * the open through the day's high and low to the close), its trades (three a minute), the 5-level
 * book, level-2 cancellations and 260 earlier daily bars ending at the previous close. Prices are
 * integers scaled by 10^decimals as the wire carries them; volumes are in hands.
 */
final class QuoteMarket {
  static final int POINTS = 241;
  private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

  int date;
  int time;
  byte[] dicVersion = new byte[0];
  final List<Stock> stocks = new ArrayList<>();
  final Map<Long, Group> boards = new LinkedHashMap<>();
  final Map<Long, Group> plates = new LinkedHashMap<>();
  final List<int[]> nodes = new ArrayList<>(); // {id, parent, leaf}
  final Map<Integer, String> nodeNames = new LinkedHashMap<>();
  final Map<Integer, String[]> models = new LinkedHashMap<>(); // sortField, asc|desc, columns, filter
  final List<String[]> news = new ArrayList<>(); // code, yyyyMMddHHmmss, title, url

  /** A board or hot sector: its name and members. */
  static final class Group {
    String name;
    final List<Stock> members = new ArrayList<>();
  }

  /** One day of an instrument: its bar and, once made, its minute points. */
  static final class Day {
    int date;
    long prevClose, open, high, low, close, volume, amount;
    int n; // minute points held (241, fewer for today before the close)
    long[] price, vol, amt, avg, hold; // per point; avg = average price x 10000
  }

  /** A trade: time HHmmss, price, volume, 'B'/'S', number of deals, minute point index. */
  static final class Tick {
    int time, point, deals;
    long price, volume;
    byte side;
  }

  /** A level-2 cancellation: time HHmmss, price, volume. */
  static final class Cancel {
    int time;
    long price, volume;
  }

  static final class Stock {
    byte market, type, decimals;
    String code, name, pinyin, alias;
    long scale, floatShares, pe;
    long seed;
    Day today;
    final List<Day> days = new ArrayList<>(); // oldest first, today last
    final List<Tick> ticks = new ArrayList<>();
    final List<Cancel> buyCancels = new ArrayList<>(), sellCancels = new ArrayList<>();
    final long[] bidPrice = new long[5], bidVol = new long[5], askPrice = new long[5], askVol = new long[5];

    long price() {
      return today.n > 0 ? today.close : today.prevClose;
    }

    boolean isIndex() {
      return type == 1;
    }
  }

  QuoteMarket(InputStream in) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    List<String[]> later = new ArrayList<>();
    for (String line; (line = r.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      String[] f = line.split("\\s+");
      switch (f[0]) {
        case "day":
          date = Integer.parseInt(f[1]);
          time = Integer.parseInt(f[2]);
          break;
        case "dic":
          dicVersion = hex(f[1]);
          break;
        case "stock":
          stocks.add(stock(f));
          break;
        default:
          later.add(f);
      }
    }
    for (String[] f : later) {
      switch (f[0]) {
        case "board":
        case "plate":
          Group g = new Group();
          g.name = f[2];
          for (int i = 3; i < f.length; i++) {
            g.members.add(byCode(f[i]));
          }
          (f[0].equals("board") ? boards : plates).put(Long.parseLong(f[1]), g);
          break;
        case "node":
          nodes.add(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])});
          nodeNames.put(Integer.parseInt(f[1]), f[4]);
          break;
        case "model":
          models.put(Integer.parseInt(f[1]), Arrays.copyOfRange(f, 2, f.length));
          break;
        case "news":
          news.add(new String[] {f[1], f[2], String.join(" ", Arrays.copyOfRange(f, 3, f.length - 1)), f[f.length - 1]});
          break;
        default:
          throw new IOException("market.txt: unknown record " + f[0]);
      }
    }
  }

  private Stock stock(String[] f) {
    Stock s = new Stock();
    s.market = Byte.parseByte(f[1]);
    s.type = Byte.parseByte(f[2]);
    s.code = f[3];
    s.name = f[4];
    s.pinyin = f[5];
    s.decimals = Byte.parseByte(f[6]);
    s.scale = (long) Math.pow(10, s.decimals);
    Day d = new Day();
    d.date = date;
    d.prevClose = scaled(f[7], s);
    d.open = scaled(f[8], s);
    d.high = scaled(f[9], s);
    d.low = scaled(f[10], s);
    d.close = scaled(f[11], s);
    d.volume = Long.parseLong(f[12]);
    s.floatShares = Long.parseLong(f[13]);
    s.pe = scaled(f[14], s);
    s.alias = f.length > 15 ? f[15] : null;
    s.seed = s.code.hashCode() * 1000003L + s.market;
    makeMinutes(s, d, s.seed);
    cutToday(d);
    s.today = d;
    makeHistory(s);
    makeTicks(s);
    makeBook(s);
    return s;
  }

  private static long scaled(String text, Stock s) {
    return new BigDecimal(text).movePointRight(s.decimals).longValue();
  }

  Stock byCode(String code) {
    for (Stock s : stocks) {
      if (s.code.equals(code)) {
        return s;
      }
    }
    throw new IllegalArgumentException("market.txt: no stock " + code);
  }

  /** The instrument asked for as code in market, or null. */
  Stock find(byte market, String code) {
    for (Stock s : stocks) {
      if (s.market == market && (s.code.equals(code) || code.equals(s.alias))) {
        return s;
      }
    }
    return null;
  }

  /** HHmm of minute point i: 0 = 09:30, 1..120 = 09:31..11:30, 121..240 = 13:01..15:00. */
  static int pointTime(int i) {
    int m = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + (i - 120);
    return m / 60 * 100 + m % 60;
  }

  /** HHmmss of second sec of the minute that point i (i > 0) closes. */
  static int inMinute(int i, int sec) {
    int m = pointTime(i) / 100 * 60 + pointTime(i) % 100 - 1;
    return m / 60 * 10000 + m % 60 * 100 + sec;
  }

  /** Number of minute points at HHmmss t. */
  static int pointsAt(int t) {
    int m = t / 10000 * 60 + t / 100 % 100;
    if (m < 9 * 60 + 30) {
      return 0;
    }
    if (m <= 11 * 60 + 30) {
      return m - (9 * 60 + 30) + 1;
    }
    if (m <= 13 * 60) {
      return 121;
    }
    return Math.min(POINTS, 121 + m - 13 * 60);
  }

  /** The day's 241 points: a path from open through high and low to close, volume U-shaped. */
  private static void makeMinutes(Stock s, Day d, long seed) {
    Random r = new Random(seed);
    int hiAt = 10 + r.nextInt(220);
    int loAt = 10 + r.nextInt(220);
    if (Math.abs(hiAt - loAt) < 5) {
      loAt = (hiAt + 90) % 220 + 10;
    }
    int[] at = {0, Math.min(hiAt, loAt), Math.max(hiAt, loAt), 240};
    long[] val = {d.open, hiAt < loAt ? d.high : d.low, hiAt < loAt ? d.low : d.high, d.close};
    d.price = new long[POINTS];
    double noise = 0;
    for (int k = 0; k < 3; k++) {
      for (int i = at[k]; i <= at[k + 1]; i++) {
        double f = at[k + 1] == at[k] ? 0 : (i - at[k]) / (double) (at[k + 1] - at[k]);
        noise = 0.8 * noise + 0.2 * r.nextGaussian();
        double p = val[k] + (val[k + 1] - val[k]) * f + Math.sin(Math.PI * f) * noise * (d.high - d.low) * 0.25;
        d.price[i] = Math.max(d.low, Math.min(d.high, Math.round(p)));
      }
    }
    double[] w = new double[POINTS];
    double sum = 0;
    for (int i = 0; i < POINTS; i++) {
      w[i] = 1 + 2 * Math.exp(-i / 20.0) + 1.2 * Math.exp(-(240 - i) / 25.0) + 0.4 * r.nextDouble();
      sum += w[i];
    }
    d.vol = new long[POINTS];
    d.amt = new long[POINTS];
    d.avg = new long[POINTS];
    d.hold = new long[POINTS];
    long left = d.volume, cumVol = 0, cumAmt = 0, hold = s.type == 4 ? s.floatShares : 0;
    for (int i = POINTS - 1; i >= 0; i--) {
      d.vol[i] = i == 0 ? left : (long) (d.volume * w[i] / sum);
      left -= d.vol[i];
    }
    for (int i = 0; i < POINTS; i++) {
      d.amt[i] = d.vol[i] * 100 * d.price[i] / s.scale;
      cumVol += d.vol[i];
      cumAmt += d.amt[i];
      d.avg[i] = cumVol == 0 ? d.price[i] * 10000 / s.scale : cumAmt * 100 / cumVol;
      if (hold > 0) {
        hold += Math.round(r.nextGaussian() * hold * 0.002);
      }
      d.hold[i] = hold;
    }
    d.n = POINTS;
  }

  /** Today as it stands at the file's time: the bar made from the points so far. */
  private void cutToday(Day d) {
    d.n = pointsAt(time);
    d.volume = 0;
    d.amount = 0;
    if (d.n == 0) {
      d.open = d.high = d.low = d.close = 0;
      return;
    }
    d.high = Long.MIN_VALUE;
    d.low = Long.MAX_VALUE;
    for (int i = 0; i < d.n; i++) {
      d.high = Math.max(d.high, d.price[i]);
      d.low = Math.min(d.low, d.price[i]);
      d.volume += d.vol[i];
      d.amount += d.amt[i];
    }
    d.open = d.price[0];
    d.close = d.price[d.n - 1];
  }

  /** 260 trading days (Monday to Friday) before today, a random walk back from the previous close. */
  private void makeHistory(Stock s) {
    LocalDate day = LocalDate.parse(String.valueOf(date), YMD);
    long close = s.today.prevClose;
    long base = s.today.volume > 0 ? s.today.volume : 1000;
    Random r = new Random(s.seed ^ 0x5DEECE66DL);
    List<Day> back = new ArrayList<>();
    for (int k = 0; k < 260; k++) {
      do {
        day = day.minusDays(1);
      } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
      Day d = new Day();
      d.date = Integer.parseInt(day.format(YMD));
      d.close = close;
      d.prevClose = Math.max(1, Math.round(close / (1 + r.nextGaussian() * 0.015)));
      d.open = Math.max(1, d.prevClose + Math.round(d.prevClose * r.nextGaussian() * 0.005));
      d.high = Math.max(d.open, d.close) + Math.round(Math.abs(r.nextGaussian()) * 0.008 * close);
      d.low = Math.max(1, Math.min(d.open, d.close) - Math.round(Math.abs(r.nextGaussian()) * 0.008 * close));
      d.volume = (long) (base * (0.6 + 0.8 * r.nextDouble()));
      d.amount = d.volume * 100 * (d.open + d.high + d.low + d.close) / 4 / s.scale;
      back.add(d);
      close = d.prevClose;
    }
    Collections.reverse(back);
    s.days.addAll(back);
    s.days.add(s.today);
  }

  /** A past day (or today) of s by yyyyMMdd, with its minute points made; null if none. */
  synchronized Day day(Stock s, int yyyyMMdd) {
    for (Day d : s.days) {
      if (d.date == yyyyMMdd) {
        if (d.price == null) {
          makeMinutes(s, d, s.seed * 31 + yyyyMMdd);
        }
        return d;
      }
    }
    return null;
  }

  /** Three trades a minute (one at 09:25 for the opening point), prices between the points. */
  private static void makeTicks(Stock s) {
    Day d = s.today;
    Random r = new Random(s.seed + 7);
    long last = d.prevClose;
    byte side = 'B';
    for (int i = 0; i < d.n; i++) {
      int parts = i == 0 ? 1 : 3;
      long from = i == 0 ? d.price[0] : d.price[i - 1];
      int start = i == 0 ? 92500 : inMinute(i, 0);
      double[] share = new double[parts];
      double sum = 0;
      for (int k = 0; k < parts; k++) {
        share[k] = 0.2 + r.nextDouble() * r.nextDouble();
        sum += share[k];
      }
      long left = d.vol[i];
      for (int k = 0; k < parts; k++) {
        Tick t = new Tick();
        t.point = i;
        t.time = start + (i == 0 ? 0 : 10 + 20 * k);
        t.price = k == parts - 1 ? d.price[i] : from + Math.round((d.price[i] - from) * r.nextDouble());
        t.volume = k == parts - 1 ? left : (long) (d.vol[i] * share[k] / sum);
        left -= t.volume;
        side = t.price > last ? (byte) 'B' : t.price < last ? (byte) 'S' : r.nextBoolean() ? (byte) 'B' : (byte) 'S';
        t.side = side;
        t.deals = (int) (1 + t.volume / 30);
        last = t.price;
        s.ticks.add(t);
      }
    }
    for (int k = 0; k < 2 && d.n > 1; k++) {
      List<Cancel> list = k == 0 ? s.buyCancels : s.sellCancels;
      for (int j = 0; j < 40; j++) {
        int i = 1 + r.nextInt(d.n - 1);
        Cancel c = new Cancel();
        c.time = inMinute(i, r.nextInt(60));
        c.price = Math.max(1, d.price[i] + (k == 0 ? -1 : 1) * (1 + r.nextInt(8)));
        c.volume = 50 + r.nextInt(3000);
        list.add(c);
      }
      list.sort((a, b) -> Integer.compare(a.time, b.time));
    }
  }

  /** Bids one unit apart from the price down, asks from one unit above up; none for indexes. */
  private static void makeBook(Stock s) {
    if (s.isIndex() || s.today.n == 0) {
      return;
    }
    Random r = new Random(s.seed + 11);
    for (int k = 0; k < 5; k++) {
      s.bidPrice[k] = Math.max(1, s.price() - k);
      s.askPrice[k] = s.price() + 1 + k;
      s.bidVol[k] = 5 + r.nextInt(800);
      s.askVol[k] = 5 + r.nextInt(800);
    }
  }

  /** Order size of a trade by its amount in yuan: 0 small, 1 medium, 2 large, 3 huge. */
  static int size(Stock s, Tick t) {
    long yuan = t.volume * 100 * t.price / s.scale;
    return yuan < 50000 ? 0 : yuan < 300000 ? 1 : yuan < 1000000 ? 2 : 3;
  }

  /** ISO week number and year of a yyyyMMdd date, as one comparable int. */
  static int week(int yyyyMMdd) {
    LocalDate d = LocalDate.parse(String.valueOf(yyyyMMdd), YMD);
    return d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
  }

  private static byte[] hex(String h) {
    byte[] b = new byte[h.length() / 2];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
    }
    return b;
  }
}
