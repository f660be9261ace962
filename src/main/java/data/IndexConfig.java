package data;

/**
 * Data of the 均量均额 (average amount / average volume per trade) indicator, which the
 * K-line chart asks its host for with event 101 (KLine.getIndexConfig, key "junliangje"). No reply
 * fills it yet. Entry r belongs to the K-line bar whose date is dates[r] (as IndexData.Bar.date).
 */
public final class IndexConfig {
  public long[] dates = new long[0];
  /** Traded amount of the bar, yuan. */
  public double[] amounts = new double[0];
  /** Number of trades (成交笔数) of the bar. */
  public long[] tradeCounts = new long[0];
}
