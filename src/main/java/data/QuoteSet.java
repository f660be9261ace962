package data;

import util.ByteUtil;

/**
 * A list of quote rows: the reply to statuses 32, 40, 42, 43, 45 and 46. The engine keeps one
 * QuoteSet per request sequence, so a later reply of the same request updates this one.
 * All integers big-endian.
 *
 * Before the body the engine itself reads, by status (and sets the pack type as said):
 *   40: 8 bytes (skipped), int32 totalCount; pack type 1
 *   42: int16 totalCount; pack type 1
 *   32, 43, 45, 46: nothing; pack type = the reply's kind byte
 *   (45: the engine sets totalCount = count after parse)
 * Body (parse):
 *   int16 count
 *   pack type != 2: count x QuoteItem full record (QuoteItem.SIZE = 169 bytes each: StockInfo + values)
 *   pack type 2:    count x QuoteItem value part (QuoteItem.VALUES_SIZE = 136 bytes each), no
 *                   StockInfo: row i keeps the stock of row i of the previous reply of this request
 *                   (an empty StockInfo if there was none).
 * See QuoteItem for the record layout.
 */
public final class QuoteSet {
  private byte packType;
  public int totalCount;
  public short count;
  public QuoteItem[] items = new QuoteItem[0];

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] dataBuffer, int startPos) {
    int cursor = startPos;
    this.count = ByteUtil.readShort(dataBuffer, cursor);
    cursor += 2;

    QuoteItem[] previous = this.items;
    QuoteItem[] rows = new QuoteItem[this.count];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new QuoteItem();
      if (this.packType == 2) {
        if (i < previous.length) {
          rows[i].stock = previous[i].stock;
        }
        rows[i].parseValues(dataBuffer, cursor);
        cursor += QuoteItem.VALUES_SIZE;
      } else {
        rows[i].parse(dataBuffer, cursor);
        cursor += QuoteItem.SIZE;
      }
    }
    this.items = rows;
  }
}
