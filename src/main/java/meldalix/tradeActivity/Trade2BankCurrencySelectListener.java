/*
 * Reacts to a currency choice on the bank-transfer screen by updating the currency label from the
 * selected bank entry. It also shows or hides the two password rows according to that entry's
 * password flag.
 */
package meldalix.tradeActivity;

import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.R;

/**
 * 银证转账页面的币种选择侦听器。
 */
final class Trade2BankCurrencySelectListener implements
		AdapterView.OnItemSelectedListener {
	
	private Trade2BankActivity activity;
	
	Trade2BankCurrencySelectListener(Trade2BankActivity activity){
		this.activity = activity ;
	}

	/**
	 * 当选择币种时：
	 * #1 修改币种标签的文本
	 * #2 根据选中项来控制密码输入位置的种类
	 */
	@Override
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		try {
			// The spinner position indexes activity.banks directly, so the spinner items must
			// follow that array's order.
			activity.moneyTypeLabel.setText("货币类型："
					+ Trade2BankActivity
							.currencyName(activity.banks[arg2].moneyType));

			String pwdtype = null;
			// Mode 0 reads the in-flag and mode 1 reads the out-flag. Any other mode leaves
			// pwdtype null, so both rows keep their current visibility.
			if (activity.mode == 0) {
				pwdtype = activity.banks[arg2].inPasswordFlag;
			} else if (activity.mode == 1) {
				pwdtype = activity.banks[arg2].outPasswordFlag;
			}

			if (pwdtype != null) {
				// Flag 1 shows only the passwordLine row, 2 only the bankPasswordLine row, 3 both
				// rows and 0 neither; any other value changes nothing.
				if (pwdtype.equals("1")) {
					activity.findViewById(R.id.passwordLine).setVisibility(
							View.VISIBLE);
					activity.findViewById(R.id.bankPasswordLine).setVisibility(
							View.GONE);
				} else if (pwdtype.equals("2")) {
					activity.findViewById(R.id.passwordLine).setVisibility(
							View.GONE);
					activity.findViewById(R.id.bankPasswordLine).setVisibility(
							View.VISIBLE);
				} else if (pwdtype.equals("3")) {
					activity.findViewById(R.id.passwordLine).setVisibility(
							View.VISIBLE);
					activity.findViewById(R.id.bankPasswordLine).setVisibility(
							View.VISIBLE);
				} else if (pwdtype.equals("0")) {
					activity.findViewById(R.id.passwordLine).setVisibility(
							View.GONE);
					activity.findViewById(R.id.bankPasswordLine).setVisibility(
							View.GONE);
				}
			}
		} catch (Exception e) {
			// An out-of-range position or a null bank entry ends here; the stack trace is printed
			// and the remaining updates are skipped.
			e.printStackTrace();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}

}
