package meldalix.control.indicator;

import data.IndexConfig;

import meldalix.control.KLine;

import util.ValueFormatter;

import java.util.Arrays;

/**
 * 均量均额 from the host's IndexConfig (key "junliangje"), matched to the bars by date:
 * 每笔均额 = amount / trades (red line, on the axis) and 每笔均量 = bar volume / trades (yellow
 * bars on their own scale).
 */
public class AmountIndicator extends Indicator {
	private double[] amounts = new double[0];
	private double[] volumes = new double[0];

	public AmountIndicator(KLine kline) {
		super(kline);
		lineColors = new int[]{0xFFFF0000};
		barScale = true;
	}

	public void calculate() {
		load(host);
		amounts = empty();
		volumes = empty();
		IndexConfig config = ((KLine) host).getIndexConfig();
		if (config != null) {
			int[] rows = rowsByDate(config.dates);
			for (int i = 0; i < n; i++) {
				int r = rows[i];
				if (r >= 0 && r < config.tradeCounts.length && r < config.amounts.length && config.tradeCounts[r] > 0) {
					amounts[i] = config.amounts[r] / config.tradeCounts[r];
					volumes[i] = (double) volume[i] / config.tradeCounts[r];
				}
			}
		}
		lines = new double[][]{amounts};
		bars = volumes;
		barColors = new int[n];
		Arrays.fill(barColors, YELLOW);
	}

	/** 每笔均额 and 每笔均量 of bar i; null when there is no trade count for that bar. */
	public double[] getValues(int i) {
		return Double.isNaN(amounts[i]) ? null : new double[]{amounts[i], volumes[i]};
	}

	@Override
	protected String axisText(double value) {
		return ValueFormatter.formatVolume((long) value);
	}
}
