package data;

import util.ByteUtil;

/**
 * One minute-chart point. parse(buf, start, tag): tag is a byte[] of descriptor codes; for each
 * code in that order one var-length value is read from buf, starting at start (position ends after
 * the last value). Var-length value: 7 data bits per byte, most significant group first, bit 0x80
 * set when another byte follows, bit 0x40 of the first byte = negative (sign-extended).
 * Codes: 0 none; 1 price (int, divided by scale = 10^decimals); 2 long, kept unused; 3 volume;
 * 4 change = average price (int / 10000); 5 amount; 6 openInterest = holding; 7 flags (short,
 * index strength); 8 turnover; 9 bidVolume; 10 askVolume. QuoteData adds the previous point's
 * value to codes 1 and 3-8 (deltas); 9 and 10 are absolute.
 */
public final class PointData implements Cloneable {
  public float price;
  public long volume;
  public float change;
  public long amount;
  public long openInterest;
  public short flags;
  public long turnover;
  public long bidVolume;
  public long askVolume;
  public int position = 0;
  public float scale = 1.0F;
  private long extraValue;

  /** A copy of this point; QuoteData fills a gap of missing minutes with copies of the last one. */
  final PointData copy() {
    try {
      return (PointData) clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  public final void parse(byte[] dataBuffer, int startPos, Object tag)
  {
    byte[] descriptors = (byte[])tag;
    this.position = startPos;

    try
    {
      for (int i = 0; i < descriptors.length; i++) {
        switch (descriptors[i]) {
        case 2:
          this.extraValue = ByteUtil.readVarLong(dataBuffer, this);
          break;
        case 3:
          this.volume = ByteUtil.readVarLong(dataBuffer, this);
          break;
        case 4:
          this.change = ByteUtil.readVarInt(dataBuffer, this);
          this.change /= 10000.0F;
          break;
        case 5:
          this.amount = ByteUtil.readVarLong(dataBuffer, this);
          break;
        case 6:
          this.openInterest = ByteUtil.readVarLong(dataBuffer, this);
          break;
        case 7:
          this.flags = ByteUtil.readVarShort(dataBuffer, this);
          break;
        case 8:
          this.turnover = ByteUtil.readVarLong(dataBuffer, this);
          break;
        case 9:
          this.bidVolume = ByteUtil.readVarLong(dataBuffer, this);
          break;
        case 10:
          this.askVolume = ByteUtil.readVarLong(dataBuffer, this);
          break;
        case 1:
          this.price = ByteUtil.readVarInt(dataBuffer, this);
          this.price = ((this.price + 0.0F) / this.scale);
        case 0:
        }
      }
    }
    catch (Exception ignored) {
    }
  }
}
