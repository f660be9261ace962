package meldalix.control.indicator;

import app.baseclass.BaseControl;

/**
 * RSI 6, 12, 24: SMA(MAX(C - C', 0), N, 1) / SMA(|C - C'|, N, 1) * 100 (SMA: Y = (X + (N-1)Y') / N,
 * starting at the first change; 50 while nothing moved). Axis 0..100; RSI6 white, RSI12 yellow,
 * RSI24 purple.
 */
public class RsiIndicator extends Indicator {
	private static final int[] PERIODS = {6, 12, 24};

	public RsiIndicator(BaseControl host) {
		super(host);
		fixedMin = 0;
		fixedMax = 100;
	}

	public void calculate() {
		load(host);
		lines = new double[PERIODS.length][];
		for (int p = 0; p < PERIODS.length; p++) {
			double[] rsi = empty();
			double rise = 0;
			double move = 0;
			for (int i = 1; i < n; i++) {
				double change = close[i] - close[i - 1];
				if (i == 1) {
					rise = Math.max(change, 0);
					move = Math.abs(change);
				} else {
					rise = (Math.max(change, 0) + (PERIODS[p] - 1) * rise) / PERIODS[p];
					move = (Math.abs(change) + (PERIODS[p] - 1) * move) / PERIODS[p];
				}
				rsi[i] = move > 0 ? rise / move * 100 : 50;
			}
			lines[p] = rsi;
		}
	}

	/** RSI6, RSI12, RSI24 of bar i. */
	public String[] getValues(int i) {
		return new String[]{text(lines[0][i]), text(lines[1][i]), text(lines[2][i])};
	}

	/** MinChart's name for getValues. */
	public String[] getRsi(int i) {
		return getValues(i);
	}
}
