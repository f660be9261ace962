package data;

/**
 * One point of a fund's value series (PriceSeries): date yyyyMMdd and value x 10000.
 */
public final class PricePoint {
  public int date;
  public long value;
}
