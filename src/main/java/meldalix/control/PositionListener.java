/*
 * Callback given the first visible index and the visible item count.
 */
package meldalix.control;

public abstract interface PositionListener {
  public abstract void onPosition(int startIndex, int visibleCount);
}
