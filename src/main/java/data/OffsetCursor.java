package data;

/**
 * Read position in a byte buffer, advanced by the ByteUtil readers that take it.
 */
public final class OffsetCursor {
  public int offset;
}
