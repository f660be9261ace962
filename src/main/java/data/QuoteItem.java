package data;

import util.ByteUtil;

/**
 * One quote row: an element of QuoteSet.items, StockListData.items and TickData.tick.
 * All integers big-endian. Prices and percentages are integers scaled by 10^stock.decimals
 * (a percentage of 2.35% with decimals 2 is 235); volumes are in hands, amounts in yuan.
 * The number in brackets is the field id that requests and StockListData.columnIds use for the value.
 *
 * Full record, SIZE = 169 bytes (parse):
 *   33 bytes StockInfo (see StockInfo)                                       [0]
 *   then the value part, VALUES_SIZE = 136 bytes (parseValues):
 *   int32 price            latest price                                     [8]
 *   int32 prevClose        previous close                                   [4]
 *   int32 open                                                              [5]
 *   int32 high                                                              [6]
 *   int32 low                                                               [7]
 *   int32 change           price - prevClose                                [35]
 *   int32 changeRate       change in percent of prevClose                   [34]
 *   int64 volume           total volume                                     [9]
 *   int64 currentVolume    volume of the last trade                         [10]
 *   int64 amount           turnover amount                                  [11]
 *   int32 turnoverRate     percent                                          [37]
 *   int32 volumeRatio      scaled like a price                              [33]
 *   int32 amplitude        percent                                          [41]
 *   int32 peRatio          scaled like a price                              [40]
 *   int32 commissionRatio  percent, signed                                  [38]
 *   int64 commissionDiff   signed                                           [39]
 *   int32 fiveMinChangePercent  percent, signed                             [36]
 *   int64 fiveDayAvgVolume                                                  [43]
 *   int32 fiveDayChange    percent                                          [2041]
 *   int32 tenDayChange     percent                                          [2042]
 *   int32 closePrice                                                        [2043]
 *   int32 weekOpen                                                          [2002]
 *   int32 weekClose                                                         [2000]
 *   int32 weekChangePercent      scaled like a price                        [2001]
 *   int32 weekPriceChangePercent scaled like a price                        [2021]
 *   int32 weekTurnoverRate percent                                          [2003]
 *   int32 weekVolumeChange shown as the plain number                        [2020]
 *   int16 upDays           shown as the plain number                        [2010]
 *   int16 downDays         shown as the plain number                        [2011]
 *   int32 attention        shown as the plain number                        [2031]
 */
public final class QuoteItem {
  public static final int VALUES_SIZE = 136;
  public static final int SIZE = StockInfo.SIZE + VALUES_SIZE;

  public StockInfo stock = new StockInfo();
  public int price;
  public int prevClose;
  public int open;
  public int high;
  public int low;
  public int change;
  public int changeRate;
  public long volume;
  public long currentVolume;
  public long amount;
  public int turnoverRate;
  public int volumeRatio;
  public int amplitude;
  public int peRatio;
  public int commissionRatio;
  public long commissionDiff;
  public int fiveMinChangePercent;
  public long fiveDayAvgVolume;
  public int fiveDayChange;
  public int tenDayChange;
  public int closePrice;
  public int weekOpen;
  public int weekClose;
  public int weekChangePercent;
  public int weekPriceChangePercent;
  public int weekTurnoverRate;
  public int weekVolumeChange;
  public short upDays;
  public short downDays;
  public int attention;

  /** Reads the full record (StockInfo and values), SIZE bytes from startPos. */
  public final void parse(byte[] dataBuffer, int startPos) {
    this.stock.parse(dataBuffer, startPos);
    parseValues(dataBuffer, startPos + StockInfo.SIZE);
  }

  /** Reads the value part only, VALUES_SIZE bytes from startPos; stock is left as it is. */
  public final void parseValues(byte[] dataBuffer, int startPos) {
    int cursor = startPos;
    this.price = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.prevClose = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.open = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.high = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.low = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.change = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.changeRate = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.volume = ByteUtil.readLong(dataBuffer, cursor);
    cursor += 8;
    this.currentVolume = ByteUtil.readLong(dataBuffer, cursor);
    cursor += 8;
    this.amount = ByteUtil.readLong(dataBuffer, cursor);
    cursor += 8;
    this.turnoverRate = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.volumeRatio = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.amplitude = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.peRatio = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.commissionRatio = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.commissionDiff = ByteUtil.readLong(dataBuffer, cursor);
    cursor += 8;
    this.fiveMinChangePercent = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.fiveDayAvgVolume = ByteUtil.readLong(dataBuffer, cursor);
    cursor += 8;
    this.fiveDayChange = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.tenDayChange = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.closePrice = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.weekOpen = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.weekClose = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.weekChangePercent = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.weekPriceChangePercent = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.weekTurnoverRate = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.weekVolumeChange = ByteUtil.readInt(dataBuffer, cursor);
    cursor += 4;
    this.upDays = ByteUtil.readShort(dataBuffer, cursor);
    cursor += 2;
    this.downDays = ByteUtil.readShort(dataBuffer, cursor);
    cursor += 2;
    this.attention = ByteUtil.readInt(dataBuffer, cursor);
  }
}
