package meldalix.control.indicator;

import data.SubIndexData;

import meldalix.control.KLine;

import util.ValueFormatter;

/**
 * Capital sub-charts from the host's SubIndexData, matched to the bars by date. Mode 0 散户持仓
 * (key "sanhucc") and 1 主力持仓 ("zhulicc"): the holding as a white line and 当日增减度 (holding
 * minus the previous bar's) as up/down bars on their own scale. Mode 2 BBD ("bbdzijinjz"): the
 * daily net amount in yuan as up/down bars.
 */
public class CapitalIndicator extends Indicator {
	private static final String[] KEYS = {"sanhucc", "zhulicc", "bbdzijinjz"};
	private int mode;
	private double[] values = new double[0];
	private double[] changes = new double[0];

	public CapitalIndicator(KLine kline) {
		super(kline);
	}

	/** Selects the series (0 散户持仓, 1 主力持仓, 2 BBD) and reads it from the host. */
	public void setMode(int mode) {
		this.mode = mode;
		load(host);
		values = empty();
		SubIndexData sub = ((KLine) host).getSubData();
		for (int k = 0; sub != null && k < sub.keys.length; k++) {
			if (KEYS[mode].equals(sub.keys[k])) {
				int[] rows = rowsByDate(sub.dates);
				for (int i = 0; i < n; i++) {
					if (rows[i] >= 0 && rows[i] < sub.values[k].length) {
						values[i] = sub.values[k][rows[i]];
					}
				}
			}
		}
		changes = empty();
		for (int i = 1; i < n; i++) {
			changes[i] = values[i] - values[i - 1];
		}
		if (mode == 2) {
			lines = new double[0][];
			bars = values;
			barScale = false;
		} else {
			lines = new double[][]{values};
			bars = changes;
			barScale = true;
		}
	}

	/** 当日增减度 and holding of bar i (modes 0, 1); null when the server sent none for that bar. */
	public double[] getValues(int i) {
		return Double.isNaN(values[i]) ? null : new double[]{changes[i], values[i]};
	}

	/** BBD net amount of bar i in yuan (mode 2); null when the server sent none for that bar. */
	public double[] getBbdValues(int i) {
		return Double.isNaN(values[i]) ? null : new double[]{values[i]};
	}

	@Override
	protected String axisText(double value) {
		return mode == 2 ? ValueFormatter.formatVolume((long) value) : format.format(value);
	}
}
