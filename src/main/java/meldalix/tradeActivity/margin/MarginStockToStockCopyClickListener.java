/*
 * Click handler that copies the text in maxCountTextView into tradeSizeEditText. It copies even
 * empty text, replacing any typed size.
 */
package meldalix.tradeActivity.margin;

import android.view.View;

final class MarginStockToStockCopyClickListener implements View.OnClickListener{
	private MarginStockToStockActivity activity;
	MarginStockToStockCopyClickListener(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.tradeSizeEditText.setText(activity.maxCountTextView
				.getText());		
	}
}
