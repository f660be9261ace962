package data;

import util.ByteUtil;

/**
 * Level-2 executed-order statistics (成交统计) by order size, status 90, the answer to request
 * 0x5A. Byte layout of parse(buf, start), integers big-endian, 64 bytes:
 * <pre>
 * i64 buySmall, i64 buyMedium, i64 buyLarge, i64 buyHuge       buy volume (lots) per order size
 * i64 sellSmall, i64 sellMedium, i64 sellLarge, i64 sellHuge   sell volume (lots) per order size
 * </pre>
 * packType 2 is incremental: the eight values are added to those held so far.
 */
public final class DkpStats {
  private byte packType;
  public long buySmall;
  public long buyMedium;
  public long buyLarge;
  public long buyHuge;
  public long sellSmall;
  public long sellMedium;
  public long sellLarge;
  public long sellHuge;

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] buf, int start) {
    long[] v = new long[8];
    for (int i = 0; i < 8; i++) {
      v[i] = ByteUtil.readLong(buf, start + i * 8);
    }
    if (this.packType == 2) {
      v[0] += this.buySmall;
      v[1] += this.buyMedium;
      v[2] += this.buyLarge;
      v[3] += this.buyHuge;
      v[4] += this.sellSmall;
      v[5] += this.sellMedium;
      v[6] += this.sellLarge;
      v[7] += this.sellHuge;
    }
    this.buySmall = v[0];
    this.buyMedium = v[1];
    this.buyLarge = v[2];
    this.buyHuge = v[3];
    this.sellSmall = v[4];
    this.sellMedium = v[5];
    this.sellLarge = v[6];
    this.sellHuge = v[7];
  }
}
