package meldalix.control.indicator;

import meldalix.control.KLine;

/**
 * CCI(14): TP = (H + L + C) / 3, CCI = (TP - MA(TP,14)) / (0.015 * AVEDEV(TP,14)), AVEDEV the
 * mean absolute deviation from that MA (0 when it is 0). One white line.
 */
public class CciIndicator extends Indicator {
	private static final int PERIOD = 14;

	public CciIndicator(KLine kline) {
		super(kline);
	}

	public void bind(KLine kline) {
		load(kline);
		double[] tp = new double[n];
		for (int i = 0; i < n; i++) {
			tp[i] = (high[i] + low[i] + close[i]) / 3;
		}
		double[] ma = ma(tp, PERIOD);
		double[] cci = new double[n];
		for (int i = 0; i < n; i++) {
			int from = Math.max(0, i - PERIOD + 1);
			double dev = 0;
			for (int j = from; j <= i; j++) {
				dev += Math.abs(tp[j] - ma[i]);
			}
			dev /= i - from + 1;
			cci[i] = dev > 0 ? (tp[i] - ma[i]) / (0.015 * dev) : 0;
		}
		lines = new double[][]{cci};
	}

	public String getCci(int i) {
		return text(lines[0][i]);
	}
}
