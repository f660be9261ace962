/*
 * Applies query results to the warrant form. A message whose obj is "clean" first empties the
 * stored columns, values and form fields. When resultRows is set, columnOrder and fieldValues are
 * rebuilt from it, then the name, price and available count are filled from fieldValues, or only a
 * redraw happens if there are no values.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class TradeWarrantUpdateHandler extends Handler {
	private TradeWarrantActivity tradeWarrantActivity;

	TradeWarrantUpdateHandler(TradeWarrantActivity activity) {
		tradeWarrantActivity = activity;
	}

	public final void handleMessage(Message msg) {
		if ("clean".equals(msg.obj)) {
			tradeWarrantActivity.columnOrder.removeAllElements();
			tradeWarrantActivity.fieldValues.clear();
			tradeWarrantActivity.codeEdit.setText("");
			tradeWarrantActivity.nameView.setText("");
			tradeWarrantActivity.priceEdit.setText("");
			tradeWarrantActivity.countEdit.setText("");
			tradeWarrantActivity.buyCountView.setText("");
		}

		String value;
		if (tradeWarrantActivity.resultRows != null) {
			String colValues[][] = tradeWarrantActivity.resultRows;
			tradeWarrantActivity.columnOrder.removeAllElements();
			tradeWarrantActivity.fieldValues.clear();
			// the first row holds the column names, the following rows their values
			for (int i = 0; i < colValues.length; i++) {
				String cellValues[] = colValues[i];

				for (int j = 0; j < cellValues.length; j++)
					if (i <= 0) {
						tradeWarrantActivity.columnOrder.addElement(cellValues[j]);
						tradeWarrantActivity.fieldValues.put(cellValues[j], "");
					} else {

						// Values match headers by position and a later row overwrites an earlier
						// one: headers [A, B] with rows [1, 2] and [3, 4] leave A=3 and B=4.
						tradeWarrantActivity.fieldValues
								.put((String) tradeWarrantActivity.columnOrder.elementAt(j), cellValues[j]);
					}
			}

		}
		if (tradeWarrantActivity.fieldValues == null || tradeWarrantActivity.fieldValues.size() <= 0) {
			tradeWarrantActivity.tradeBuySellLayout.postInvalidate();
			return;
		} else {
			tradeWarrantActivity.nameView.setText((CharSequence) tradeWarrantActivity.fieldValues.get("\u80A1\u7968\u540D\u79F0"));
			// The price is only filled when empty, so a price the user typed stays.
			if (tradeWarrantActivity.priceEdit.getText().length() == 0) {
				String lastPrice = (String) tradeWarrantActivity.fieldValues.get("\u5F53\u524D\u4EF7");
				// A null or zero price ("0.0", "0.00" or "0.000") falls through to the second
				// label, then in the same way to the third, whose value is used even if null or
				// zero.
				if (lastPrice == null || lastPrice.equals("0.0") || lastPrice.equals("0.00") || lastPrice.equals("0.000")) {
					lastPrice = (String) tradeWarrantActivity.fieldValues.get("\u6700\u8FD1\u4EF7\u683C");
					if (lastPrice == null || lastPrice.equals("0.0") || lastPrice.equals("0.00") || lastPrice.equals("0.000"))
						lastPrice = (String) tradeWarrantActivity.fieldValues.get("\u6628\u6536\u76D8");
				}
				tradeWarrantActivity.priceEdit.setText(lastPrice);
			}
			value = (String) tradeWarrantActivity.fieldValues.get("\u53EF\u7528\u80A1\u6570");
			// A missing count becomes "0", which also feeds lastCode for the fill listener.
			if (value == null)
				value = "0";
			tradeWarrantActivity.lastCode = value;
			tradeWarrantActivity.buyCountView.setText(value);
			tradeWarrantActivity.tradeBuySellLayout.postInvalidate();
		}
	}
}
