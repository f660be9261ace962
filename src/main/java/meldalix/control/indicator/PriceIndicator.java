package meldalix.control.indicator;

import meldalix.control.KLine;

import util.ColorUtil;
import util.ValueFormatter;

/**
 * VOL sub-chart: one volume bar per K-line bar, in the up colour (hollow) when the candle rises
 * and the down colour (filled) when it falls, by the same rule as KLine's candles. The axis shows
 * volumes as ValueFormatter.formatVolume.
 */
public class PriceIndicator extends Indicator {
	public PriceIndicator(KLine kline) {
		super(kline);
	}

	public void bind(KLine kline) {
		load(kline);
		bars = new double[n];
		barColors = new int[n];
		for (int i = 0; i < n; i++) {
			bars[i] = volume[i];
			double preClose = i > 0 ? close[i - 1] : close[i];
			boolean rising = close[i] >= open[i] && (close[i] >= preClose || close[i] != open[i]);
			barColors[i] = rising ? ColorUtil.upColor() : ColorUtil.downColor();
		}
	}

	@Override
	protected String axisText(double value) {
		return ValueFormatter.formatVolume((long) value);
	}
}
