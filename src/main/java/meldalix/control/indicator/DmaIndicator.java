/*
 * Builds the DDD and AMA lines from a KLine's closes for Indicator to draw; bind must run before
 * getDdd or getAma, which read those lines.
 */
package meldalix.control.indicator;

import meldalix.control.KLine;

import java.text.DecimalFormat;

/**
 * DMA(10,50,10): DDD = MA(C,10) - MA(C,50), AMA = MA(DDD,10). DDD white, AMA yellow.
 */
public class DmaIndicator extends Indicator {
	public DmaIndicator(KLine kline) {
		super(kline);
		format = new DecimalFormat("0.000");
	}

	public void bind(KLine kline) {
		load(kline);
		double[] ma10 = ma(close, 10);
		double[] ma50 = ma(close, 50);
		double[] ddd = new double[n];
		for (int i = 0; i < n; i++) {
			// ma averages fewer bars at the start, so at bar 0 both averages equal the close and
			// DDD is 0.
			ddd[i] = ma10[i] - ma50[i];
		}
		lines = new double[][]{ddd, ma(ddd, 10)};
	}

	public String getDdd(int i) {
		return text(lines[0][i]);
	}

	public String getAma(int i) {
		return text(lines[1][i]);
	}
}
