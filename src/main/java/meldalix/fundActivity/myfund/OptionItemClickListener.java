/*
 * Handles taps in the fund-management popup grid by position. Rows 0 and 1 reopen
 * MyFundMainActivity at level 4 (quotes) or level 3 (agency funds), and row 2 opens the 恒远理财 list
 * with indexID 0; each of these finishes the management screen. Row 3 asks for confirmation before
 * clearing the saved funds.
 */
package meldalix.fundActivity.myfund;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
	
	private MyFundOptionActivity activity;
	
	OptionItemClickListener(MyFundOptionActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (index == 0) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("actionIndex", 4);
			intent.putExtras(bundle);
			intent.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (index == 1) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("actionIndex", 3);
			intent.putExtras(bundle);
			intent.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (index == 2) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("title","恒远理财" );
			bundle.putInt("indexID",0);
			intent.putExtras(bundle);
			intent.setClass(activity, MyFundListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (index == 3) {	
			// The clearing itself is left to ClearConfirmListener; the popup closes at once while
			// the dialog stays up.
			new AlertDialog.Builder(activity).setTitle("提示")
			.setMessage("您是否清空我的基金")
			.setPositiveButton("确定", new ClearConfirmListener(activity))
			.setNegativeButton("取消", new ClearCancelListener(activity))
			.show();
			activity.popupWindow.dismiss();
		}
	}
}
