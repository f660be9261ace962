package data;

import util.ByteUtil;

/**
 * The result list of a stock-selection model: the reply to status 112. The engine keeps one
 * StockListData for all requests. All integers big-endian.
 *
 * Body (parse):
 *   int16 nColumns
 *   nColumns x int16 columnIds   the field ids to show, in order (0 = none; see QuoteItem)
 *   int16 count
 *   count x QuoteItem full record, QuoteItem.SIZE = 169 bytes each (StockInfo + values,
 *           see QuoteItem); every value is sent, whatever the columns
 */
public final class StockListData {
  public short[] columnIds = new short[0];
  public QuoteItem[] items = new QuoteItem[0];

  public final void parse(byte[] dataBuffer, int startPos) {
    int cursor = startPos;
    short[] ids = new short[ByteUtil.readShort(dataBuffer, cursor)];
    cursor += 2;
    for (int i = 0; i < ids.length; i++) {
      ids[i] = ByteUtil.readShort(dataBuffer, cursor);
      cursor += 2;
    }

    QuoteItem[] rows = new QuoteItem[ByteUtil.readShort(dataBuffer, cursor)];
    cursor += 2;
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new QuoteItem();
      rows[i].parse(dataBuffer, cursor);
      cursor += QuoteItem.SIZE;
    }
    this.columnIds = ids;
    this.items = rows;
  }
}
