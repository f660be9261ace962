/*
 * Reads a fixed 16-byte record at a start offset: an int count, a long value, then an int size.
 */
package data;

import util.ByteUtil;

public final class TimedRecord {
  int cursor;
  public int count;
  public int size;
  public long value;

  public TimedRecord()
  {
  }

  public final void parse(byte[] dataBuffer, int startPos)
  {
    this.cursor = startPos;
    this.count = ByteUtil.readInt(dataBuffer, this.cursor);
    this.cursor += 4;
    this.value = ByteUtil.readLong(dataBuffer, this.cursor);
    this.cursor += 8;
    this.size = ByteUtil.readInt(dataBuffer, this.cursor);
    this.cursor += 4;
  }
}
