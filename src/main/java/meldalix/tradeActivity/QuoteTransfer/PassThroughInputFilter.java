/*
 * Input filter that accepts every edit as typed, since returning null from filter tells Android to
 * keep the source text unchanged.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.text.InputFilter;
import android.text.Spanned;

final class PassThroughInputFilter implements InputFilter {
	private QuoteTransferBuySellActivity activity;
	
	PassThroughInputFilter(QuoteTransferBuySellActivity activity){
		this.activity = activity;
	}
	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		return null;
	}
}
