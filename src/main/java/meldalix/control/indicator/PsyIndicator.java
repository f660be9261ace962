package meldalix.control.indicator;

import app.baseclass.BaseControl;

import meldalix.control.KLine;
import meldalix.control.MinChart;

/**
 * PSY(12,6): PSY = COUNT(C > C', 12) / 12 * 100 (fewer bars at the start: divided by the changes
 * there are), PSYMA = MA(PSY,6). Axis 0..100; PSY white, PSYMA yellow.
 */
public class PsyIndicator extends Indicator {
	public PsyIndicator(BaseControl host) {
		super(host);
		fixedMin = 0;
		fixedMax = 100;
	}

	public void bind(KLine kline) {
		compute(kline);
	}

	public void calculate(MinChart chart) {
		compute(chart);
	}

	private void compute(BaseControl src) {
		load(src);
		double[] psy = empty();
		for (int i = 1; i < n; i++) {
			int from = Math.max(1, i - 11);
			int ups = 0;
			for (int j = from; j <= i; j++) {
				if (close[j] > close[j - 1]) {
					ups++;
				}
			}
			psy[i] = ups * 100.0 / (i - from + 1);
		}
		lines = new double[][]{psy, ma(psy, 6)};
	}

	public String getPsy(int i) {
		return text(lines[0][i]);
	}
}
