/*
 * Switches the login screen between the normal and the margin account kind when the selection
 * changes. It reloads the remembered account, user type and remember flag from TradeConfigStore,
 * rebuilds spinnerAcc from the matching market-name list, and preselects the entry whose user type
 * matches the stored one.
 */
package meldalix.tradeActivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import trade.TradeConfigStore;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类是选择不同的登录账户的入口类。
 */
final class TradeLoginAccountSpinnerListener implements AdapterView.OnItemSelectedListener {
	private TradeLoginActivity activity;
	/**
	 * 构造器
	 */
	TradeLoginAccountSpinnerListener(TradeLoginActivity activity){
		this.activity = activity;
	}

	
	@Override
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		activity.accountEdit.setText("");
		String[] marketNames = null;
		boolean recordThis;
		// Position 0 reads store keys 2, 0 and 1 and marks a normal user. Any other position reads
		// keys 10, 9 and 11 for the same three values and marks a margin user.
		if (arg2 == 0) {
			activity.savedAccount = TradeConfigStore.getInstance().get(2);
			// parseBoolean is true only for the text true in any letter case. A null or other
			// stored value therefore leaves the account field empty and, at the end, the checkbox
			// unchecked.
			recordThis = Boolean.parseBoolean(activity.savedAccount);
			if (recordThis) {
				activity.accountEdit.setText(TradeConfigStore.getInstance().get(0));
			}
			activity.curUserType = TradeConfigStore.getInstance().get(1);
			marketNames = activity.normalMarketNames;
			activity.normalUser = true;
			activity.marginUser = false;
			activity.passwordEdit.setText("");
		} else {
			activity.savedAccount = TradeConfigStore.getInstance().get(10);
			recordThis = Boolean.parseBoolean(activity.savedAccount);
			if (recordThis) {
				activity.accountEdit.setText(TradeConfigStore.getInstance().get(9));
			}
			activity.curUserType = TradeConfigStore.getInstance().get(11);
			marketNames = activity.marginMarketNames;
			activity.normalUser = false;
			activity.marginUser = true;
			activity.passwordEdit.setText("");
		}
		
		activity.accountSpinner = (Spinner) activity.findViewById(R.id.spinnerAcc);
		List<String> list = new ArrayList<String>();
		 
		for (int i = 0; i < marketNames.length; i++) {
			list.add(marketNames[i]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.my_simple_spinner_item, list);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		// 第一步：添加一个下拉列表项的list，这里添加的项就是下拉列表的菜单项
		// 第二步：为下拉列表定义一个适配器，这里就用到里前面定义的list
		// 第三步：为适配器设置下拉列表下拉时的菜单样式
		// 第四步：将适配器添加到下拉列表上
		activity.accountSpinner.setAdapter(adapter); // 设置显示调整的列表
		// 获取默认的用户类型
		if (activity.curUserType == null || activity.curUserType.trim().length() <= 0) {
			activity.curUserType = "0";
		}

		// The first matching entry wins: stored type 3 with userTypes {0, 3} selects index 1. With
		// no match, the new adapter's default selection stays.
		for (int i = 0; i < activity.userTypes.length; i++) {
			if (activity.userTypes[i] == Integer.parseInt(activity.curUserType)) {
				activity.accountSpinner.setSelection(i);
				break;
			}
		}
		
		activity.recordAccCheck.setChecked(recordThis);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {

	}

}
