/*
 * Parses a table header: a short flag and a short column count, then one 33-byte record per column
 * holding a 2-byte code, a 30-byte name and a 1-byte active flag.
 */
package data;

import util.ByteUtil;

public final class TableHeader {
  public short flag;
  public NamedItem[] items;
  private int cursor = 0;

  public final void parse(byte[] dataBuffer, int dataStart) {
    this.cursor = dataStart;

    this.flag = ByteUtil.readShort(dataBuffer, this.cursor);
    this.cursor += 2;

    short columnCount = ByteUtil.readShort(dataBuffer, this.cursor);
    this.cursor += 2;

    // A fresh array each call, so items always holds exactly columnCount newly created entries.
    this.items = new NamedItem[columnCount];

    for (int i = 0; i < this.items.length; i++) {
      if (this.items[i] == null) {
        this.items[i] = new NamedItem();
      }
      this.items[i].code = ByteUtil.readShort(dataBuffer, this.cursor);
      this.cursor += 2;

      byte[] tmpName = ByteUtil.copyRange(dataBuffer, this.cursor, 30);
      // The name bytes are decoded with the platform default charset, and trim removes padding and
      // surrounding whitespace.
      this.items[i].name = new String(tmpName).trim();
      this.cursor += 30;
      this.items[i].active = ByteUtil.byteAt(dataBuffer, this.cursor);
      this.cursor += 1;
    }
  }
}
