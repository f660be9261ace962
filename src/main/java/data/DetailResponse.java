package data;

import util.ByteUtil;

/**
 * Tick detail (分笔明细) reply: status 38 (answer to request 0x26, one page of the day's ticks,
 * new DetailResponse(false)) and status 80 (answer to 0x50, the latest level-2 ticks,
 * new DetailResponse(true)); both have the same layout. Byte layout of parse(buf, start),
 * integers big-endian:
 * <pre>
 * if packType != 2:
 *   StockInfo   33 bytes (see StockInfo; decimals: prices are integers scaled by 10^decimals)
 *   i32 referencePrice   previous close x 10^decimals, the ticks are coloured against it
 *   i32 totalCount       number of ticks the server holds for the day (for paging)
 * i16 n                  number of ticks that follow, oldest first
 * n x tick, 21 bytes each:
 *   i32 time        HHmmss
 *   i32 price       x 10^decimals
 *   i64 volume      lots
 *   u8  bsFlag      'B' buy, 'S' sell, anything else neutral
 *   i32 tradeCount  number of trades in the tick
 * </pre>
 * packType 2 appends the ticks to those held so far (no header) and adds n to totalCount.
 */
public final class DetailResponse {
  public static final int TICK_SIZE = 21;

  /** One tick. */
  public static final class Tick {
    public int time;
    public int price;
    public long volume;
    public byte bsFlag;
    public int tradeCount;
  }

  /** true for the level-2 real-time reply (status 80). */
  public final boolean realTime;
  private byte packType;
  public StockInfo stockInfo = new StockInfo();
  public int referencePrice;
  public int totalCount;
  public Tick[] ticks = new Tick[0];

  public DetailResponse(boolean realTime) {
    this.realTime = realTime;
  }

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] buf, int start) {
    int cursor = start;
    if (this.packType != 2) {
      this.stockInfo.parse(buf, cursor);
      cursor += StockInfo.SIZE;
      this.referencePrice = ByteUtil.readInt(buf, cursor);
      cursor += 4;
      this.totalCount = ByteUtil.readInt(buf, cursor);
      cursor += 4;
    }
    int count = ByteUtil.readShort(buf, cursor);
    cursor += 2;

    int kept = this.packType == 2 ? this.ticks.length : 0;
    Tick[] list = new Tick[kept + count];
    System.arraycopy(this.ticks, 0, list, 0, kept);
    for (int i = 0; i < count; i++) {
      Tick tick = new Tick();
      tick.time = ByteUtil.readInt(buf, cursor);
      tick.price = ByteUtil.readInt(buf, cursor + 4);
      tick.volume = ByteUtil.readLong(buf, cursor + 8);
      tick.bsFlag = ByteUtil.byteAt(buf, cursor + 16);
      tick.tradeCount = ByteUtil.readInt(buf, cursor + 17);
      cursor += TICK_SIZE;
      list[kept + i] = tick;
    }
    this.ticks = list;
    if (this.packType == 2) {
      this.totalCount += count;
    }
  }
}
