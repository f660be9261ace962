package meldalix.tradeActivity;

import android.text.InputFilter;
import android.text.Spanned;

final class TradeBuySellInputFilter implements InputFilter {
	private TradeBuySellActivity tradeBuySellActivity;

	TradeBuySellInputFilter(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	// rejects insertions and keeps deleted text, so the field cannot be edited
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		// A non-empty source is typed or pasted text, and returning the old span drops it and keeps
		// any selected characters. An empty source is a deletion, and returning the old span undoes it.
		if (source.length() > 0) {
			return dest.subSequence(dstart, dend);
		} else {
			return dest.subSequence(dstart, dend);
		}
	}
}
