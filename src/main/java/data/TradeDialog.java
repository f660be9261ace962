package data;

/**
 * Declared as a field type by KLineActivity and MinChartActivity; no member is used.
 */
public final class TradeDialog {
}
