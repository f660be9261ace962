/*
 * Deletes one watchlist entry when its row's delete icon is tapped, using the view id that
 * FundOptionAdapter set to the row position.
 */
package meldalix.fundActivity.myfund;

import android.view.View;

final class OptionDeleteClickListener implements View.OnClickListener {
	private FundOptionAdapter adapter;

	OptionDeleteClickListener(FundOptionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		// The same id goes to the activity's removeOption and then to the static removeOptionItem,
		// in that order.
		adapter.activity.removeOption(view.getId());
		MyFundOptionActivity.removeOptionItem(adapter.activity, view.getId());
	}
}
