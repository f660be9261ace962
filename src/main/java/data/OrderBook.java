package data;

import util.ByteUtil;

/**
 * Level-2 cancelled-order list (撤单), status 84, the answer to request 0x54 (type 1 buy side,
 * type 2 sell side, one reply per request id). Byte layout of parse(buf, start), integers
 * big-endian:
 * <pre>
 * if packType != 2:
 *   StockInfo   33 bytes (see StockInfo; decimals: prices are integers scaled by 10^decimals)
 *   i32 preClose   previous close x 10^decimals
 * i16 n            number of orders that follow, oldest first
 * n x order, 16 bytes each:
 *   i32 time       HHmmss of the cancellation
 *   i32 price      order price x 10^decimals
 *   i64 volume     cancelled volume
 * </pre>
 * packType 2 appends the orders to those held so far (no header).
 */
public final class OrderBook {
  public static final int ORDER_SIZE = 16;

  /** One cancelled order. */
  public static final class Order {
    public int time;
    public int price;
    public long volume;
  }

  private byte packType;
  public StockInfo stock = new StockInfo();
  public int preClose;
  public Order[] orders = new Order[0];

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] buf, int start) {
    int cursor = start;
    if (this.packType != 2) {
      this.stock.parse(buf, cursor);
      cursor += StockInfo.SIZE;
      this.preClose = ByteUtil.readInt(buf, cursor);
      cursor += 4;
    }
    int count = ByteUtil.readShort(buf, cursor);
    cursor += 2;

    int kept = this.packType == 2 ? this.orders.length : 0;
    Order[] list = new Order[kept + count];
    System.arraycopy(this.orders, 0, list, 0, kept);
    for (int i = 0; i < count; i++) {
      Order order = new Order();
      order.time = ByteUtil.readInt(buf, cursor);
      order.price = ByteUtil.readInt(buf, cursor + 4);
      order.volume = ByteUtil.readLong(buf, cursor + 8);
      cursor += ORDER_SIZE;
      list[kept + i] = order;
    }
    this.orders = list;
  }
}
