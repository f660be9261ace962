package data;

import util.ByteUtil;

/**
 * K-line (candlestick) reply, status 49 (answer to request 0x31) and status 34, one shared
 * holder in the engine. Byte layout of parse(buf, start), integers big-endian:
 * <pre>
 * if packType != 2:
 *   StockInfo   33 bytes (see StockInfo; decimals: prices are integers scaled by 10^decimals)
 *   u8  type    period of the bars: 33 day, 34 1-min, 35 5-min, 36 15-min, 37 30-min,
 *               38 60-min, 39 week, 40 month
 * i16 startIndex  index of the first bar below. Used only when packType is 2: the bars before
 *                 it are kept and the bars below replace everything from it on. Otherwise it is
 *                 ignored and the bars below are the whole series.
 * i16 n           number of bars that follow, oldest first
 * n x bar, 48 bytes each:
 *   i64 date      yyyyMMdd (types 33, 39, 40) or yyMMddHHmm (minute bars)
 *   i32 open, i32 high, i32 low, i32 close    price x 10^decimals
 *   i64 volume
 *   i32 ma5, i32 ma10, i32 ma20               moving averages of close, x 10^decimals, 0 = none
 *   i32 percent   turnover rate in 1/100 % (123 = 1.23%)
 * </pre>
 * packType 2 is an incremental update of the series held so far (no header, same type).
 */
public final class IndexData {
  public static final int BAR_SIZE = 48;

  /** One K-line bar. */
  public static final class Bar {
    public long date;
    public int open;
    public int high;
    public int low;
    public int close;
    public long volume;
    public int ma5;
    public int ma10;
    public int ma20;
    public int percent;
    byte type;

    /** The period code of the reply this bar came in (33..40). */
    public final byte getType() {
      return this.type;
    }
  }

  private byte packType;
  public StockInfo stockInfo = new StockInfo();
  /** Period code of the bars, see the layout. */
  public byte type;
  public Bar[] items = new Bar[0];
  /** Number of bars held, the most the chart may show at once. */
  public int maxVisible;
  /** Bars added by the last incremental update (packType 2); 0 after a full reply. */
  public int updateCount;

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] buf, int start) {
    int cursor = start;
    if (this.packType != 2) {
      this.stockInfo.parse(buf, cursor);
      cursor += StockInfo.SIZE;
      this.type = ByteUtil.byteAt(buf, cursor);
      cursor += 1;
    }
    int startIndex = ByteUtil.readShort(buf, cursor);
    cursor += 2;
    int count = ByteUtil.readShort(buf, cursor);
    cursor += 2;

    int oldLength = this.items.length;
    if (this.packType != 2) {
      startIndex = 0;
    } else if (startIndex > oldLength) {
      startIndex = oldLength;
    }
    Bar[] bars = new Bar[startIndex + count];
    System.arraycopy(this.items, 0, bars, 0, startIndex);
    for (int i = 0; i < count; i++) {
      Bar bar = new Bar();
      bar.type = this.type;
      bar.date = ByteUtil.readLong(buf, cursor);
      bar.open = ByteUtil.readInt(buf, cursor + 8);
      bar.high = ByteUtil.readInt(buf, cursor + 12);
      bar.low = ByteUtil.readInt(buf, cursor + 16);
      bar.close = ByteUtil.readInt(buf, cursor + 20);
      bar.volume = ByteUtil.readLong(buf, cursor + 24);
      bar.ma5 = ByteUtil.readInt(buf, cursor + 32);
      bar.ma10 = ByteUtil.readInt(buf, cursor + 36);
      bar.ma20 = ByteUtil.readInt(buf, cursor + 40);
      bar.percent = ByteUtil.readInt(buf, cursor + 44);
      cursor += BAR_SIZE;
      bars[startIndex + i] = bar;
    }
    this.items = bars;
    this.maxVisible = bars.length;
    this.updateCount = (this.packType == 2 && bars.length > oldLength) ? bars.length - oldLength : 0;
  }
}
