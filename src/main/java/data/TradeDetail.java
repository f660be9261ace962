package data;

import util.ByteUtil;

/**
 * Money flow by order size (逐单资金), one item per minute point of the intraday chart; MinChart
 * draws its 逐单/DDX/BBD sub-charts from it. Byte layout of parse(buf, start), integers
 * big-endian:
 * <pre>
 * i32 total         number of points the server holds for the day
 * i64 floatShares   tradable shares, same unit as the volumes below (DDX = netInflow*100/floatShares)
 * i16 startIndex    index of the first item below. Used only when packType is 2: the items
 *                   before it are kept and the items below replace everything from it on.
 *                   Otherwise it is ignored and the items below are the whole series.
 * i16 n             number of items that follow, oldest first
 * n x item, 40 bytes each:
 *   i64 superLarge, i64 large, i64 medium, i64 small   traded volume per order size
 *   i64 netInflow   net volume bought by large orders
 * </pre>
 * count is the number of items held.
 */
public class TradeDetail {
  public static final int ITEM_SIZE = 40;

  /** One minute point. */
  public static final class Item {
    public long superLarge;
    public long large;
    public long medium;
    public long small;
    public long netInflow;
  }

  byte packType;
  public int count;
  public int total;
  public long floatShares;
  public Item[] items = new Item[0];

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public void parse(byte[] buf, int start) {
    int cursor = start;
    this.total = ByteUtil.readInt(buf, cursor);
    cursor += 4;
    this.floatShares = ByteUtil.readLong(buf, cursor);
    cursor += 8;
    int startIndex = ByteUtil.readShort(buf, cursor);
    cursor += 2;
    int n = ByteUtil.readShort(buf, cursor);
    cursor += 2;

    if (this.packType != 2) {
      startIndex = 0;
    } else if (startIndex > this.items.length) {
      startIndex = this.items.length;
    }
    Item[] list = new Item[startIndex + n];
    System.arraycopy(this.items, 0, list, 0, startIndex);
    for (int i = 0; i < n; i++) {
      Item item = new Item();
      item.superLarge = ByteUtil.readLong(buf, cursor);
      item.large = ByteUtil.readLong(buf, cursor + 8);
      item.medium = ByteUtil.readLong(buf, cursor + 16);
      item.small = ByteUtil.readLong(buf, cursor + 24);
      item.netInflow = ByteUtil.readLong(buf, cursor + 32);
      cursor += ITEM_SIZE;
      list[startIndex + i] = item;
    }
    this.items = list;
    this.count = list.length;
  }
}
