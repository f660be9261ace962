package meldalix.control.indicator;

import app.baseclass.BaseControl;

/**
 * KDJ(9,3,3): RSV = (C - LLV(L,9)) / (HHV(H,9) - LLV(L,9)) * 100 (50 when the range is 0),
 * K = (2K' + RSV) / 3, D = (2D' + K) / 3 starting at 50, J = 3K - 2D. On minute data H = L = C =
 * price. K white, D yellow, J purple.
 */
public class KdjIndicator extends Indicator {
	private double[] k = new double[0];
	private double[] d = new double[0];
	private double[] j = new double[0];

	public KdjIndicator(BaseControl host) {
		super(host);
	}

	public void calculate() {
		load(host);
		k = new double[n];
		d = new double[n];
		j = new double[n];
		double lastK = 50;
		double lastD = 50;
		for (int i = 0; i < n; i++) {
			double hh = highest(high, i, 9);
			double ll = lowest(low, i, 9);
			double rsv = hh > ll ? (close[i] - ll) / (hh - ll) * 100 : 50;
			lastK = k[i] = (2 * lastK + rsv) / 3;
			lastD = d[i] = (2 * lastD + lastK) / 3;
			j[i] = 3 * lastK - 2 * lastD;
		}
		lines = new double[][]{k, d, j};
	}

	public String getK(int i) {
		return text(k[i]);
	}

	public String getD(int i) {
		return text(d[i]);
	}

	public String getJ(int i) {
		return text(j[i]);
	}
}
