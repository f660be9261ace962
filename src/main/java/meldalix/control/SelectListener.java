/*
 * Callback interface that receives one integer value per selection.
 */
package meldalix.control;

public abstract interface SelectListener {
  public abstract void onSelect(int value);
}
