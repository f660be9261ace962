/*
 * Mutable holder for a single long value.
 */
package data;

public final class Timestamp {
  public long value;
}
