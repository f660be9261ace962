/*
 * Handles the fund list's popup menu. Positions 0 to 2 leave the list: to MyFundMainActivity with
 * actionIndex 4, or to a fresh MyFundListActivity with indexID 0 or 4 and a matching title,
 * finishing the current one. Position 3 adds the selected fund to the watchlist and reports the
 * result in a toast.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.baseclass.StockEntry;
import util.StringUtils;

final class FundListPopupItemClickListener implements
		AdapterView.OnItemClickListener {

	private MyFundListActivity activity;

	FundListPopupItemClickListener(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		activity.menuPopup.dismiss();

		if (position == 0) {
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("actionIndex", 4);
			it.putExtras(bundle);
			it.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(it);
			activity.finish();
		}

		if (position == 1) {
			Intent it = new Intent();
			Bundle b = new Bundle();
			b.putString("title", "星河理财");
			// Here a category switch starts a new list activity instance; the other list listeners
			// call loadCategory and reload on the existing one instead.
			b.putInt("indexID", 0);
			it.putExtras(b);
			it.setClass(activity, MyFundListActivity.class);
			activity.startActivity(it);
			activity.finish();
		}

		if (position == 2) {
			Intent it = new Intent();
			Bundle b = new Bundle();
			b.putString("title", "我的基金");
			b.putInt("indexID", 4);
			it.putExtras(b);
			it.setClass(activity, MyFundListActivity.class);
			activity.startActivity(it);
			activity.finish();
		}

		// 添加到我的基金
		if (position == 3) {

			// The add runs only when listCtrl exists and is not empty; otherwise the tap just
			// closes the popup.
			if (activity.listCtrl != null && !(activity.listCtrl.isEmpty())) {
				int nLine = activity.listCtrl.pageOffset();
				String[] lines = MyFundListActivity.splitPair(activity.rowActions[nLine]);
				String param = lines[1];
				int sep = StringUtils.indexOf(param, ",");
				String market = lines[1].substring(sep);
				String code = param.substring(0, sep - 1);
				// The name comes from row nLine + 1 in the 基金名称 column, while the code and market
				// come from rowActions[nLine].
				String name = activity.listCtrl
						.textAt(nLine + 1, activity.listCtrl
								.indexOfText("基金名称"));
				StockEntry stockSelected = new StockEntry();
				stockSelected.setMarket(Byte.parseByte(market));
				stockSelected.setCode(code);
				stockSelected.setName(name);
				String message = name + " " + code;
				if (MyFundOptionActivity.addOption(stockSelected)) {
					message += "添加到我的基金！";
				} else {
					message += "已是自选基金，无需添加！";
				}
				Toast toast = Toast.makeText(activity.getApplicationContext(),
						message, Toast.LENGTH_SHORT);
				toast.show();
			}

		}
	}
}
