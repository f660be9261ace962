package meldalix.control.indicator;

import app.baseclass.BaseControl;

import meldalix.control.KLine;
import meldalix.control.MinChart;

/**
 * Williams %R: WR1 = WR(10), WR2 = WR(6), WR(N) = (HHV(H,N) - C) / (HHV(H,N) - LLV(L,N)) * 100
 * (50 when the range is 0). Axis 0..100; WR1 white, WR2 yellow.
 */
public class WrIndicator extends Indicator {
	public WrIndicator(BaseControl host) {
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
		lines = new double[][]{wr(10), wr(6)};
	}

	private double[] wr(int period) {
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			double hh = highest(high, i, period);
			double ll = lowest(low, i, period);
			out[i] = hh > ll ? (hh - close[i]) / (hh - ll) * 100 : 50;
		}
		return out;
	}

	public String getWr1(int i) {
		return text(lines[0][i]);
	}

	public String getWr2(int i) {
		return text(lines[1][i]);
	}
}
