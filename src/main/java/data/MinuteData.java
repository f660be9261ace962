package data;

/**
 * Reply status 83 (answer to request 0x53) for the level-2 order-queue screen; only the stock is
 * read from it. Byte layout of parse(buf, start):
 * <pre>
 * if packType != 2:
 *   StockInfo   33 bytes (see StockInfo)
 * </pre>
 * A packType 2 reply has an empty body and leaves the held stock unchanged.
 */
public final class MinuteData {
  private byte packType;
  public StockInfo stockInfo = new StockInfo();

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] buf, int start) {
    if (this.packType != 2) {
      this.stockInfo.parse(buf, start);
    }
  }
}
