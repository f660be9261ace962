package data;

import util.ByteUtil;

public final class PointData {
  public float price;
  public long volume;
  public float change;
  public long amount;
  public long openInterest;
  public short flags;
  public long turnover;
  public int position = 0;
  public float scale = 1.0F;
  private long extraValue;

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
