package data;

import util.ByteUtil;

/**
 * The stock header record that quote replies carry, 33 bytes:
 * u8 market, u8 type, u8 decimals (prices are scaled by 10^decimals),
 * 6 bytes code, 24 bytes name (platform charset, padded, trimmed here).
 */
public final class StockInfo {
  public static final int SIZE = 33;
  public byte marketId;
  public byte type;
  public byte decimals;
  public String code;
  public String name;

  public final void parse(byte[] dataBuffer, int startPos) {
    int cursor = startPos;
    this.marketId = ByteUtil.byteAt(dataBuffer, cursor++);
    this.type = ByteUtil.byteAt(dataBuffer, cursor++);
    this.decimals = ByteUtil.byteAt(dataBuffer, cursor++);
    this.code = new String(ByteUtil.copyRange(dataBuffer, cursor, 6)).trim();
    cursor += 6;
    this.name = new String(ByteUtil.copyRange(dataBuffer, cursor, 24)).trim();
  }
}
