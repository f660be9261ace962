/*
 * Android InputFilter that lets every edit through as typed; it holds the buy/sell activity it was
 * built with.
 */
package meldalix.tradeActivity.margin;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Passes through all input unchanged.
 */
final class AcceptAllInputFilter  implements InputFilter 
{
	private MarginBuySellActivity activity;
	
	AcceptAllInputFilter(MarginBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Null tells the framework to accept the source text unchanged.
		return null;
	}
}
