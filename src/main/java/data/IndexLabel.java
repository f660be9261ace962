package data;

/**
 * One row of the K-line legend box: name ("开:"), formatted value and its text colour.
 */
public final class IndexLabel {
  public String name;
  public String value;
  public int color;

  public IndexLabel(String name, String value, int color) {
    this.name = name;
    this.value = value;
    this.color = color;
  }
}
