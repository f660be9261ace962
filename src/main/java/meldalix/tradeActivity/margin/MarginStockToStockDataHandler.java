/*
 * Refreshes MarginStockToStockActivity from its queryResult. A message whose obj is "clean" first
 * empties rows, fieldValues and the four fields. Then, for every message, a non-null queryResult
 * is parsed again, the market spinner moves to the matching entry of stockNames, and the name and
 * available-count fields are filled. rootLayout is redrawn on each path.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class MarginStockToStockDataHandler extends Handler{
	private MarginStockToStockActivity activity;
	MarginStockToStockDataHandler(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
		// With a null obj, this test is false and the reset is skipped.
		if("clean".equals(msg.obj)){
			activity.rows.removeAllElements();
			activity.fieldValues.clear();
			
			activity.codeEditText.setText("");
			activity.nameTextView.setText("");
			activity.maxCountTextView.setText("");
			activity.tradeSizeEditText.setText("");
		}

		// If queryResult still holds data, fields cleared by "clean" are filled again straight
		// away.
		String[][] datas = activity.queryResult;
		if (datas != null) {
			activity.rows.removeAllElements();
			activity.fieldValues.clear();

			// the first row holds the column names, later rows the values
			for (int i = 0; i < datas.length; ++i) {
				String[] tempData = datas[i];
				for (int j = 0; j < tempData.length; ++j) {
					if (i <= 0) {
						activity.rows.addElement(tempData[j]);
						activity.fieldValues.put(tempData[j], "");
					} else {
						activity.fieldValues.put(activity.rows.elementAt(j),
								tempData[j]);
					}
				}

			}

		}

		// With no fields, only the redraw happens, and the views keep their text.
		if (activity.fieldValues == null || activity.fieldValues.size() <= 0) {
			activity.rootLayout.postInvalidate();
			return;
		}

		if (activity.marketSpinner != null) {
			// indexOf matches with equals, so only an exact market value moves the spinner; an
			// absent value gives -1 and leaves it alone.
			int index = activity.stockNames
					.indexOf(activity.fieldValues
							.get("\u5e02\u573a\u7c7b\u522b"));
			if (index >= 0) {
				activity.marketSpinner.setSelection(index);
			}
		}

		activity.nameTextView.setText((String) activity.fieldValues
				.get("\u80a1\u7968\u540d\u79f0"));
		String maxCountStr = (String) activity.fieldValues
				.get("\u53ef\u7528\u80a1\u6570");
		// A missing available-count column shows "0", while a missing name gives null text.
		if (maxCountStr == null) {
			maxCountStr = "0";
		}

		activity.maxCountTextView.setText(maxCountStr);

		activity.rootLayout.postInvalidate();
	}
}
