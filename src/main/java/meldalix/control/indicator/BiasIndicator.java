/*
 * Computes three BIAS lines from the close of either a KLine or a MinChart, and formats one bar's
 * values as text.
 */
package meldalix.control.indicator;

import app.baseclass.BaseControl;

import meldalix.control.KLine;
import meldalix.control.MinChart;

/**
 * BIAS 6, 12, 24: (C - MA(C,N)) / MA(C,N) * 100. BIAS1 white, BIAS2 yellow, BIAS3 purple.
 */
public class BiasIndicator extends Indicator {
	private static final int[] PERIODS = {6, 12, 24};

	public BiasIndicator(BaseControl host) {
		super(host);
	}

	public void bind(KLine kline) {
		compute(kline);
	}

	public void calculate(MinChart chart) {
		compute(chart);
	}

	/**
	 * Fills lines in PERIODS order, so lines[0] is the 6-bar line that getBias1 reads.
	 */
	private void compute(BaseControl src) {
		load(src);
		lines = new double[PERIODS.length][];
		for (int p = 0; p < PERIODS.length; p++) {
			double[] ma = ma(close, PERIODS[p]);
			lines[p] = new double[n];
			for (int i = 0; i < n; i++) {
				// A zero average gives 0 instead of a division; for example, close 10.5 over MA 10
				// gives 0.5 / 10 * 100 = 5.
				lines[p][i] = ma[i] != 0 ? (close[i] - ma[i]) / ma[i] * 100 : 0;
			}
		}
	}

	public String getBias1(int i) {
		return text(lines[0][i]);
	}

	public String getBias2(int i) {
		return text(lines[1][i]);
	}

	public String getBias3(int i) {
		return text(lines[2][i]);
	}
}
