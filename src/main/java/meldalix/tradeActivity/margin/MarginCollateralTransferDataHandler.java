/*
 * Applies query results to MarginCollateralTransferActivity. Message 0 clears the code, name,
 * maximum and amount fields. Message 1 rebuilds itemList and stockInfoMap from queryResult, fills
 * the name and maximum fields, and moves both account spinners to the first entry containing the
 * stock's market value. Every message ends with a redraw of rootLayout.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class MarginCollateralTransferDataHandler extends Handler{
	private MarginCollateralTransferActivity activity;
	MarginCollateralTransferDataHandler(MarginCollateralTransferActivity activity){
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			activity.stockCodeInput.setText("");
			activity.maxAmountText.setText("");
			activity.stockNameText.setText("");
			activity.transferAmountInput.setText("");
			break;
		}

		case 1: {
			// queryResult is read when the message is handled, so it must be stored on the
			// activity before message 1 is sent.
			String[][] datas = activity.queryResult;
			if (datas != null) {
				activity.itemList.removeAllElements();
				activity.stockInfoMap.clear();

				// the first row holds the column names, later rows the values
				for (int i = 0; i < datas.length; ++i) {
					String[] tempData = datas[i];
					for (int j = 0; j < tempData.length; ++j) {
						if (i <= 0) {
							activity.itemList.addElement(tempData[j]);
							activity.stockInfoMap.put(tempData[j], "");
						} else {
							activity.stockInfoMap.put(
									activity.itemList.elementAt(j),
									tempData[j]);
						}
					}

				}

			}

			// A null queryResult leaves the map untouched, so values from an earlier query can
			// still pass this check.
			if (activity.stockInfoMap == null
					|| activity.stockInfoMap.size() <= 0) {
				break;
			}

			activity.stockNameText.setText((String) activity.stockInfoMap
					.get("\u80a1\u7968\u540d\u79f0"));
			activity.maxAmountText.setText((String) activity.stockInfoMap
					.get("\u53ef\u7528\u80a1\u6570"));
			String stockMarket = (String) activity.stockInfoMap
					.get("\u5e02\u573a\u7c7b\u522b");

			// stockMarket must be non-null here, since String.contains throws on null. With no
			// match, the spinner keeps its current selection.
			for (int i = 0; i < activity.marginStockAccounts.length; ++i) {
				if (activity.marginStockAccounts[i].contains(stockMarket)) {
					activity.marginAccountSpinner.setSelection(i);
					break;
				}
			}

			for (int i = 0; i < activity.normalStockAccounts.length; ++i) {
				if (activity.normalStockAccounts[i].contains(stockMarket)) {
					activity.normalAccountSpinner.setSelection(i);
					break;
				}
			}
			break;
		}

		default:
			break;
		}

		// postInvalidate may be called from any thread and only schedules the redraw.
		activity.rootLayout.postInvalidate();
	}
}
