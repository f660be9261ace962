package meldalix.control.indicator;

import meldalix.control.KLine;

/**
 * BOLL(26,2): M = MA(C,26), U = M + 2σ, L = M - 2σ, σ the standard deviation of the close over the
 * same 26 bars (fewer at the start). M white, U yellow, L purple, drawn in the sub-chart.
 */
public class BollIndicator extends Indicator {
	private static final int PERIOD = 26;
	private static final int WIDTH = 2;

	public BollIndicator(KLine kline) {
		super(kline);
	}

	public void calculate() {
		load(host);
		double[] mid = ma(close, PERIOD);
		double[] upper = new double[n];
		double[] lower = new double[n];
		for (int i = 0; i < n; i++) {
			int from = Math.max(0, i - PERIOD + 1);
			double sum = 0;
			for (int j = from; j <= i; j++) {
				sum += (close[j] - mid[i]) * (close[j] - mid[i]);
			}
			double sd = Math.sqrt(sum / (i - from + 1));
			upper[i] = mid[i] + WIDTH * sd;
			lower[i] = mid[i] - WIDTH * sd;
		}
		lines = new double[][]{mid, upper, lower};
	}

	/** M, U, L of bar i. */
	public String[] getValues(int i) {
		return new String[]{text(lines[0][i]), text(lines[1][i]), text(lines[2][i])};
	}
}
