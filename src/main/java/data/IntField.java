/*
 * Reads one int at a given offset and leaves cursor 4 bytes past it.
 */
package data;

import util.ByteUtil;

public final class IntField {
  public int value;
  int cursor;

  public final void readInt(byte[] data, int startIndex) {
    this.cursor = startIndex;
    this.value = ByteUtil.readInt(data, this.cursor);
    this.cursor += 4;
  }
}
