package meldalix.control.indicator;

import data.SubIndexData;

import meldalix.control.KLine;

/**
 * DDX (大单动向) from the host's SubIndexData series "ddx", matched to the bars by date:
 * DDX the daily value (up/down bars), DDX1/DDX2/DDX3 its 5/10/20-bar averages (yellow, purple,
 * green lines). DdyIndicator and DdzIndicator read their own key the same way.
 */
public class DdxIndicator extends Indicator {
	private final String key;
	private final int[] periods;
	private double[] values = new double[0];

	public DdxIndicator(KLine kline) {
		this(kline, "ddx", new int[]{5, 10, 20});
	}

	DdxIndicator(KLine kline, String key, int[] periods) {
		super(kline);
		this.key = key;
		this.periods = periods;
	}

	public void calculate() {
		load(host);
		values = empty();
		SubIndexData sub = ((KLine) host).getSubData();
		for (int k = 0; sub != null && k < sub.keys.length; k++) {
			if (key.equals(sub.keys[k])) {
				int[] rows = rowsByDate(sub.dates);
				for (int i = 0; i < n; i++) {
					if (rows[i] >= 0 && rows[i] < sub.values[k].length) {
						values[i] = sub.values[k][rows[i]];
					}
				}
			}
		}
		bars = values;
		lines = new double[periods.length][];
		for (int p = 0; p < periods.length; p++) {
			lines[p] = ma(values, periods[p]);
		}
		lineColors = new int[]{YELLOW, PURPLE, GREEN};
	}

	/** The value of bar i, then its averages; null when the server sent none for that bar. */
	public float[] getValues(int i) {
		if (Double.isNaN(values[i])) {
			return null;
		}
		float[] out = new float[1 + periods.length];
		out[0] = (float) values[i];
		for (int p = 0; p < periods.length; p++) {
			out[p + 1] = (float) lines[p][i];
		}
		return out;
	}
}
