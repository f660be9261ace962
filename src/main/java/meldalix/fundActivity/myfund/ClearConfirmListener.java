package meldalix.fundActivity.myfund;

import android.content.DialogInterface;

/**
 * 确定 of the "清空我的基金" dialog: empties the saved funds, the rows and the stored record.
 */
final class ClearConfirmListener implements DialogInterface.OnClickListener {
	private MyFundOptionActivity activity;

	ClearConfirmListener(MyFundOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MyFundOptionActivity.clearOptions(activity);
	}
}
