package data;

/**
 * One (type, value) pair of a K-line request; the engine writes it as two bytes, type then value.
 */
public final class PeriodSpec {
  public byte type;
  public byte value;

  public PeriodSpec(byte type, byte value) {
    this.type = type;
    this.value = value;
  }
}
