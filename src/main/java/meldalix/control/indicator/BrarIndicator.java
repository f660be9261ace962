package meldalix.control.indicator;

import meldalix.control.KLine;

/**
 * BRAR(26): BR = SUM(MAX(0, H - C'), 26) / SUM(MAX(0, C' - L), 26) * 100,
 * AR = SUM(H - O, 26) / SUM(O - L, 26) * 100 (no value while a denominator is 0). BR white,
 * AR yellow.
 */
public class BrarIndicator extends Indicator {
	private static final int PERIOD = 26;

	public BrarIndicator(KLine kline) {
		super(kline);
	}

	public void bind(KLine kline) {
		load(kline);
		double[] br = empty();
		double[] ar = empty();
		for (int i = 0; i < n; i++) {
			double brUp = 0;
			double brDown = 0;
			double arUp = 0;
			double arDown = 0;
			for (int j = Math.max(0, i - PERIOD + 1); j <= i; j++) {
				if (j > 0) {
					brUp += Math.max(0, high[j] - close[j - 1]);
					brDown += Math.max(0, close[j - 1] - low[j]);
				}
				arUp += high[j] - open[j];
				arDown += open[j] - low[j];
			}
			if (brDown > 0) {
				br[i] = brUp / brDown * 100;
			}
			if (arDown > 0) {
				ar[i] = arUp / arDown * 100;
			}
		}
		lines = new double[][]{br, ar};
	}

	public String getBr(int i) {
		return text(lines[0][i]);
	}

	public String getAr(int i) {
		return text(lines[1][i]);
	}
}
