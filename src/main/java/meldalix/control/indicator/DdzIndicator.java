package meldalix.control.indicator;

import meldalix.control.KLine;

/**
 * DDZ (大单差分) from the SubIndexData series "ddz": the daily value only, as up/down bars.
 */
public class DdzIndicator extends DdxIndicator {
	public DdzIndicator(KLine kline) {
		super(kline, "ddz", new int[0]);
	}
}
