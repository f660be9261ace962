package meldalix.fundActivity.myfund;

import android.content.DialogInterface;

/**
 * 取消 of the "清空我的基金" dialog: closes it and keeps the saved funds.
 */
final class ClearCancelListener implements DialogInterface.OnClickListener {
	private MyFundOptionActivity activity;

	ClearCancelListener(MyFundOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
