package data;

/**
 * Trade detail reply, status 81 (answer to request 0x51), for the level-2 order-queue screen: the
 * money flow of TradeDetail with the stock in front. Byte layout of parse(buf, start):
 * <pre>
 * if packType != 2:
 *   StockInfo   33 bytes (see StockInfo)
 * TradeDetail body (see TradeDetail: i32 total, i64 floatShares, i16 startIndex, i16 n, n x 40 bytes)
 * </pre>
 * packType 2 is an incremental update as described in TradeDetail (no header).
 */
public final class TradeDetailData extends TradeDetail {
  public StockInfo stockInfo = new StockInfo();

  @Override
  public final void parse(byte[] buf, int start) {
    int cursor = start;
    if (this.packType != 2) {
      this.stockInfo.parse(buf, cursor);
      cursor += StockInfo.SIZE;
    }
    super.parse(buf, cursor);
  }
}
