/*
 * Input filter that lets every edit through: returning null from filter tells Android to keep the
 * typed source text unchanged.
 */
package meldalix.tradeActivity;

import android.text.InputFilter;
import android.text.Spanned;

final class TradeBuySellNullFilter implements InputFilter {
	private TradeBuySellActivity tradeBuySellActivity;

	TradeBuySellNullFilter(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		return null;
	}
}
