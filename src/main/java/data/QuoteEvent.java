package data;

import util.ByteUtil;

/**
 * The quote of one stock with its five-level order book: the reply to status 33. The engine
 * keeps one QuoteEvent for all requests; every parse puts a new Record into data.
 * All integers big-endian. Prices and percentages are integers scaled by 10^stock.decimals
 * (as in QuoteItem); volumes are in hands, amounts in yuan.
 *
 * Body (parse), one Record, 257 bytes:
 *   33 bytes StockInfo stock (see StockInfo)
 *   int32 time            HHmmss
 *   int32 price           latest price
 *   int32 prevClose       previous close
 *   int32 open
 *   int32 high
 *   int32 low
 *   int32 change          price - prevClose
 *   int32 changeRate      change in percent of prevClose
 *   int32 average         average price
 *   int32 volumeRatio     scaled like a price
 *   int32 turnoverRate    percent
 *   int32 commissionRatio percent, signed
 *   int64 volume          total volume
 *   int64 currentVolume   volume of the last trade
 *   int64 amount          turnover amount
 *   int64 commissionDiff  signed
 *   int64 outerVolume     volume traded at the ask (the inner volume is volume - outerVolume)
 *   5 x int32 buyPrice1..buyPrice5    bid prices, best first
 *   5 x int64 buyVolume1..buyVolume5  bid volumes, best first
 *   5 x int32 sellPrice1..sellPrice5  ask prices, best first
 *   5 x int64 sellVolume1..sellVolume5 ask volumes, best first
 *   int64 startTime       upper limit price in 1/10000 (MinChart.setData); 0 = none
 *   int64 endTime         lower limit price in 1/10000 (MinChart.setData); 0 = none
 */
public final class QuoteEvent {
  public Record data = new Record();

  public final void parse(byte[] dataBuffer, int startPos) {
    Record record = new Record();
    record.parse(dataBuffer, startPos);
    this.data = record;
  }

  public static final class Record {
    public StockInfo stock = new StockInfo();
    public int time;
    public int price;
    public int prevClose;
    public int open;
    public int high;
    public int low;
    public int change;
    public int changeRate;
    public int average;
    public int volumeRatio;
    public int turnoverRate;
    public int commissionRatio;
    public long volume;
    public long currentVolume;
    public long amount;
    public long commissionDiff;
    public long outerVolume;
    public int buyPrice1, buyPrice2, buyPrice3, buyPrice4, buyPrice5;
    public long buyVolume1, buyVolume2, buyVolume3, buyVolume4, buyVolume5;
    public int sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5;
    public long sellVolume1, sellVolume2, sellVolume3, sellVolume4, sellVolume5;
    public long startTime;
    public long endTime;

    final void parse(byte[] dataBuffer, int startPos) {
      int cursor = startPos;
      this.stock.parse(dataBuffer, cursor);
      cursor += StockInfo.SIZE;
      int[] ints = new int[12];
      for (int i = 0; i < ints.length; i++) {
        ints[i] = ByteUtil.readInt(dataBuffer, cursor);
        cursor += 4;
      }
      this.time = ints[0];
      this.price = ints[1];
      this.prevClose = ints[2];
      this.open = ints[3];
      this.high = ints[4];
      this.low = ints[5];
      this.change = ints[6];
      this.changeRate = ints[7];
      this.average = ints[8];
      this.volumeRatio = ints[9];
      this.turnoverRate = ints[10];
      this.commissionRatio = ints[11];
      long[] longs = new long[5];
      for (int i = 0; i < longs.length; i++) {
        longs[i] = ByteUtil.readLong(dataBuffer, cursor);
        cursor += 8;
      }
      this.volume = longs[0];
      this.currentVolume = longs[1];
      this.amount = longs[2];
      this.commissionDiff = longs[3];
      this.outerVolume = longs[4];

      int[] buyPrices = new int[5];
      long[] buyVolumes = new long[5];
      int[] sellPrices = new int[5];
      long[] sellVolumes = new long[5];
      for (int i = 0; i < 5; i++) {
        buyPrices[i] = ByteUtil.readInt(dataBuffer, cursor);
        cursor += 4;
      }
      for (int i = 0; i < 5; i++) {
        buyVolumes[i] = ByteUtil.readLong(dataBuffer, cursor);
        cursor += 8;
      }
      for (int i = 0; i < 5; i++) {
        sellPrices[i] = ByteUtil.readInt(dataBuffer, cursor);
        cursor += 4;
      }
      for (int i = 0; i < 5; i++) {
        sellVolumes[i] = ByteUtil.readLong(dataBuffer, cursor);
        cursor += 8;
      }
      this.buyPrice1 = buyPrices[0];
      this.buyPrice2 = buyPrices[1];
      this.buyPrice3 = buyPrices[2];
      this.buyPrice4 = buyPrices[3];
      this.buyPrice5 = buyPrices[4];
      this.buyVolume1 = buyVolumes[0];
      this.buyVolume2 = buyVolumes[1];
      this.buyVolume3 = buyVolumes[2];
      this.buyVolume4 = buyVolumes[3];
      this.buyVolume5 = buyVolumes[4];
      this.sellPrice1 = sellPrices[0];
      this.sellPrice2 = sellPrices[1];
      this.sellPrice3 = sellPrices[2];
      this.sellPrice4 = sellPrices[3];
      this.sellPrice5 = sellPrices[4];
      this.sellVolume1 = sellVolumes[0];
      this.sellVolume2 = sellVolumes[1];
      this.sellVolume3 = sellVolumes[2];
      this.sellVolume4 = sellVolumes[3];
      this.sellVolume5 = sellVolumes[4];

      this.startTime = ByteUtil.readLong(dataBuffer, cursor);
      cursor += 8;
      this.endTime = ByteUtil.readLong(dataBuffer, cursor);
    }
  }
}
