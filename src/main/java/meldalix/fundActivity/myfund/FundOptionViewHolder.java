package meldalix.fundActivity.myfund;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one managerstock_list_item row, kept as the row's tag by FundOptionAdapter.
 */
final class FundOptionViewHolder {
	TextView nameText;
	TextView codeText;
	ImageView deleteButton;
	final MyFundOptionActivity activity;

	FundOptionViewHolder(MyFundOptionActivity activity) {
		this.activity = activity;
	}
}
