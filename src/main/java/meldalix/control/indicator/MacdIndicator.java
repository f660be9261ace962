package meldalix.control.indicator;

import app.baseclass.BaseControl;

import meldalix.control.KLine;
import meldalix.control.MinChart;

import java.text.DecimalFormat;

/**
 * MACD(12,26,9) of the close (minute chart: of the price): DIF = EMA12 - EMA26, DEA = EMA9(DIF),
 * MACD = 2 * (DIF - DEA). DIF white and DEA yellow lines, MACD up/down bars around zero.
 */
public class MacdIndicator extends Indicator {
	private double[] dif = new double[0];
	private double[] dea = new double[0];
	private double[] macd = new double[0];

	public MacdIndicator(BaseControl host) {
		super(host);
		format = new DecimalFormat("0.000");
	}

	public void bind(KLine kline) {
		compute(kline);
	}

	public void calculate(MinChart chart) {
		compute(chart);
	}

	private void compute(BaseControl src) {
		load(src);
		double[] ema12 = ema(close, 12);
		double[] ema26 = ema(close, 26);
		dif = new double[n];
		macd = new double[n];
		for (int i = 0; i < n; i++) {
			dif[i] = ema12[i] - ema26[i];
		}
		dea = ema(dif, 9);
		for (int i = 0; i < n; i++) {
			macd[i] = 2 * (dif[i] - dea[i]);
		}
		lines = new double[][]{dif, dea};
		bars = macd;
	}

	public String getDif(int i) {
		return text(dif[i]);
	}

	public String getDea(int i) {
		return text(dea[i]);
	}

	public String getMacd(int i) {
		return text(macd[i]);
	}
}
