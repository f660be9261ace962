/*
 * A named column entry: short code, name, and active flag.
 */
package data;

public final class NamedItem {
  public String name;
  public short code;
  byte active;

  /**
   * Any non-zero byte counts as active.
   */
  public final boolean isActive() {
    return this.active != 0;
  }
}
