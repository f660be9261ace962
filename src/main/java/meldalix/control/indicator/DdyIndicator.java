package meldalix.control.indicator;

import meldalix.control.KLine;

/**
 * DDY (涨跌动因) from the SubIndexData series "ddy": DDY the daily value (bars), DDY1/DDY2/DDY3
 * its 5/10/20-bar averages, as DdxIndicator.
 */
public class DdyIndicator extends DdxIndicator {
	public DdyIndicator(KLine kline) {
		super(kline, "ddy", new int[]{5, 10, 20});
	}
}
