package data;

/**
 * Settings of the 均量均额 (average amount / average volume per trade) indicator, which the
 * K-line chart asks its host for with event 101 (KLine.getIndexConfig). No member is read yet and
 * no reply fills it.
 */
public final class IndexConfig {
}
