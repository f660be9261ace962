package data;

import util.ByteUtil;

/**
 * Fund value (net asset value) series for the fund chart, the body of the reply to the fund chart
 * request (command 57) that MyFundChartActivity sends itself. Byte layout of load(buf, start),
 * integers big-endian:
 * <pre>
 * StockInfo   33 bytes (see StockInfo; decimals = digits shown)
 * i16 n       number of points that follow, oldest first
 * n x point, 12 bytes each:
 *   i32 date    yyyyMMdd
 *   i64 value   value x 10000
 * </pre>
 */
public final class PriceSeries {
  public static final int POINT_SIZE = 12;

  public StockInfo info = new StockInfo();
  public PricePoint[] items = new PricePoint[0];

  public final void load(byte[] buf, int start) {
    int cursor = start;
    this.info.parse(buf, cursor);
    cursor += StockInfo.SIZE;
    int n = ByteUtil.readShort(buf, cursor);
    cursor += 2;
    PricePoint[] list = new PricePoint[n];
    for (int i = 0; i < n; i++) {
      PricePoint point = new PricePoint();
      point.date = ByteUtil.readInt(buf, cursor);
      point.value = ByteUtil.readLong(buf, cursor + 4);
      cursor += POINT_SIZE;
      list[i] = point;
    }
    this.items = list;
  }
}
