package meldalix.tradeActivity.margin;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Blocks all edits: inserted text is replaced by nothing and deleted text is kept.
 */
final class EmptyInputFilter implements InputFilter {

	private MarginBuySellActivity activity;
	
	EmptyInputFilter(MarginBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		// An empty source means a deletion: returning the replaced range of dest keeps the deleted
		// characters. An insertion returns the same range, so typed text is dropped and any selected
		// characters stay. Example: deleting "5" from "15" returns "5", and "15" stays.
		if(source.length() <= 0)
		{
			return dest.subSequence(dstart, dend);
		}
		else
		{
			return dest.subSequence(dstart, dend);
		}
		
	}
}
