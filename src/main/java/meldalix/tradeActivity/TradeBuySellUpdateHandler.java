/*
 * Refreshes the buy/sell screen from quote data. A message whose object is "clean" resets the
 * screen. Any other message rebuilds activity.fieldValues from activity.tableData, using the
 * header row as keys and the data rows as values, then writes those values into the name, price,
 * quantity and six order-book labels. resultItems keeps the column order, and activity.unused is
 * written here for TradeBuySellCopyClickListener to read. A non-blank value in the field tested
 * before showRiskDialog stops the update early.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import qualemex.viewActivity.R;

final class TradeBuySellUpdateHandler extends Handler {

	private TradeBuySellActivity activity;

	TradeBuySellUpdateHandler(TradeBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ("clean".equals(msg.obj)) {
			// Empties both collections and the inputs, then resets each quote label to its prefix
			// plus "--" placeholders, so no figure from the previous lookup stays on screen.
			activity.resultItems.removeAllElements();
			activity.fieldValues.clear();
			activity.codeEditText.setText("");
			activity.nameTextView.setText("");
			activity.priceEditText.setText("");
			activity.countEditText.setText("");
			activity.buyCountTextView.setText("");
			((TextView) activity.findViewById(R.id.sellPrice1TextView))
					.setText("\u5356\u4E00" + "  " + "--" + "  " + "--");
			((TextView) activity.findViewById(R.id.buyPrice1TextView))
					.setText("\u4E70\u4E00" + "  " + "--" + "  " + "--");
			((TextView) activity.findViewById(R.id.sellPrice2TextView))
					.setText("\u5356\u4E8C" + "  " + "--" + "  " + "--");
			((TextView) activity.findViewById(R.id.buyPrice2TextView))
					.setText("\u4E70\u4E8C" + "  " + "--" + "  " + "--");
			((TextView) activity.findViewById(R.id.sellPrice3TextView))
					.setText("\u5356\u4E09" + "  " + "--" + "  " + "--");
			((TextView) activity.findViewById(R.id.buyPrice3TextView))
					.setText("\u4E70\u4E09" + "  " + "--" + "  " + "--");
			((TextView) activity.findViewById(R.id.curTextView))
					.setText("\u6700\u65b0  " + "--");
			((TextView) activity.findViewById(R.id.riseTextView))
					.setText("\u6da8\u5e45  " + "--");
			((TextView) activity.findViewById(R.id.riseStopTextView))
					.setText("\u6da8\u505c  " + "--");
			((TextView) activity.findViewById(R.id.fallStopTextView))
					.setText("\u8dcc\u505c  " + "--");
		} else {
			// When tableData is null, the previous fieldValues are kept, so a plain refresh
			// message redraws the last known values.
			if (activity.tableData != null) {
				activity.resultItems.removeAllElements();
				activity.fieldValues.clear();
				int i = 0;
				// The first row holds the column names, the following rows the values
				for (; i < activity.tableData.length; i++) {
					for (int j = 0; j < activity.tableData[i].length; j++) {
						if (i <= 0) {
							activity.resultItems
									.addElement(activity.tableData[i][j]);
							activity.fieldValues.put(activity.tableData[i][j],
									"");
						} else {
							// Data cells are matched to column names by position j, so each row
							// must follow the header's column order.
							activity.fieldValues.put((String) activity.resultItems
									.elementAt(j), activity.tableData[i][j]);
						}
					}
				}
			}
			if (activity.fieldValues != null && activity.fieldValues.size() > 0) {
				String riskString = null;
				if (activity.fieldValues.containsKey("\u98ce\u9669\u63d0\u793a")) {
					riskString = ((String) activity.fieldValues
							.get("\u98ce\u9669\u63d0\u793a")).trim();
				}
				// If dialogShowing2 is false and the field is non-blank, the risk dialog opens and
				// the method returns at once. Every field below stays untouched and the final
				// postInvalidate is skipped.
				if (!activity.dialogShowing2 && riskString != null
						&& !riskString.equals("")) {
					activity.showRiskDialog();
					return;
				}
				if (activity.marketSpinner != null) {
					int maketType = activity.tradeItemNames
							.indexOf(activity.fieldValues
									.get("\u5e02\u573a\u7c7b\u522b"));
					// indexOf gives -1 when the market value is missing or not in tradeItemNames,
					// and the spinner then keeps its current selection.
					if (maketType >= 0) {
						activity.marketSpinner.setSelection(maketType);
					}
				}
				activity.nameTextView.setText((CharSequence) activity.fieldValues
						.get("\u80a1\u7968\u540d\u79f0"));
				String price0;
				// A price is filled in only when the field is empty, so a price the user already
				// typed survives later updates.
				if (activity.priceEditText.getText().length() == 0) {
					price0 = "";
					if (activity.buysellIndex == 0) {
						// The first candidate is the field shown in sellPrice1TextView. An exact
						// "0.0", "0.00" or "0.000" counts as empty and falls back to a second
						// field, then to a third. "0" or "0.0000" matches none of these and is
						// used as is.
						price0 = (String) activity.fieldValues.get("\u53561\u4ef7");
						if ("0.0".equals(price0) || "0.00".equals(price0)
								|| "0.000".equals(price0)) {
							price0 = (String) activity.fieldValues
									.get("\u6700\u8fd1\u4ef7\u683c");
							if (price0.equals("0.0") || price0.equals("0.00")
									|| price0.equals("0.000")) {
								price0 = (String) activity.fieldValues
										.get("\u6628\u6536\u76d8");
							}
						}
					} else if (activity.buysellIndex == 1) {
						// Side 1 works like side 0 but starts from the field shown in
						// buyPrice1TextView; its second candidate is the field that feeds curPrice
						// for this side. For any other buysellIndex, price0 stays "".
						price0 = (String) activity.fieldValues.get("\u4e701\u4ef7");
						if ("0.0".equals(price0) || "0.00".equals(price0)
								|| "0.000".equals(price0)) {
							price0 = (String) activity.fieldValues
									.get("\u5f53\u524d\u4ef7");
							if (price0.equals("0.0") || price0.equals("0.00")
									|| price0.equals("0.000")) {
								price0 = (String) activity.fieldValues
										.get("\u6628\u6536\u76d8");
							}
						}
					}
					activity.priceEditText.setText(price0);
					// The filter is reapplied after the new text is set, with true only while
					// trustTypeSpinner has its first entry selected.
					TradeBuySellActivity.setPriceFilter(activity, activity.trustTypeSpinner
							.getSelectedItemPosition() == 0);
				}
				if (activity.buysellIndex == 0) {
					activity.countTitleTextView
							.setText("\u53ef\u4e70\u6570\u91cf");
					// Takes the quantity field for the current side, or "0" when that field is
					// absent; countTitleTextView changes its caption to match the side.
					activity.unused = (activity.fieldValues
							.get("\u53ef\u4e70\u6570\u91cf") == null) ? "0"
							: (String) activity.fieldValues
									.get("\u53ef\u4e70\u6570\u91cf");
					activity.buyCountTextView.setText(activity.unused);
				} else if (activity.buysellIndex == 1) {
					activity.countTitleTextView
							.setText("\u53ef\u7528\u80a1\u6570");
					activity.unused = (activity.fieldValues
							.get("\u53ef\u7528\u80a1\u6570") == null) ? "0"
							: (String) activity.fieldValues
									.get("\u53ef\u7528\u80a1\u6570");
					activity.buyCountTextView.setText(activity.unused);
				}
				String price1 = (String) activity.fieldValues
						.get("\u53561\u4ef7");
				String count1 = (String) activity.fieldValues
						.get("\u53561\u91cf");
				// A missing price, or one starting with "0.00", shows as "--", so "0.00" and
				// "0.005" both read "--" while "0.01" is shown. Counts fall back to "--" only when
				// missing.
				if (price1 == null || price1.startsWith("0.00")) {
					price1 = "--";
				}
				if (count1 == null) {
					count1 = "--";
				}
				((TextView) activity.findViewById(R.id.sellPrice1TextView))
						.setText(
								"\u5356\u4E00" + " " + "  " + price1 + "  "
										+ count1);
				String price2 = (String) activity.fieldValues
						.get("\u4e701\u4ef7");
				String count2 = (String) activity.fieldValues
						.get("\u4e701\u91cf");
				if (price2 == null || price2.startsWith("0.00")) {
					price2 = "--";
				}
				if (count2 == null) {
					count2 = "--";
				}
				((TextView) activity.findViewById(R.id.buyPrice1TextView))
						.setText(
								"\u4E70\u4E00" + " " + "  " + price2 + "  "
										+ count2);
				String price3 = (String) activity.fieldValues
						.get("\u53562\u4ef7");
				String count3 = (String) activity.fieldValues
						.get("\u53562\u91cf");
				if (price3 == null || price3.startsWith("0.00")) {
					price3 = "--";
				}
				if (count3 == null) {
					count3 = "--";
				}
				((TextView) activity.findViewById(R.id.sellPrice2TextView))
						.setText(
								"\u5356\u4E8C" + " " + "  " + price3 + "  "
										+ count3);
				String price4 = (String) activity.fieldValues
						.get("\u4e702\u4ef7");
				String count4 = (String) activity.fieldValues
						.get("\u4e702\u91cf");
				if (price4 == null || price4.startsWith("0.00")) {
					price4 = "--";
				}
				if (count4 == null) {
					count4 = "--";
				}
				((TextView) activity.findViewById(R.id.buyPrice2TextView))
						.setText(
								"\u4E70\u4E8C" + " " + "  " + price4 + "  "
										+ count4);
				String price5 = (String) activity.fieldValues
						.get("\u53563\u4ef7");
				String count5 = (String) activity.fieldValues
						.get("\u53563\u91cf");
				if (price5 == null || price5.startsWith("0.00")) {
					price5 = "--";
				}
				if (count5 == null) {
					count5 = "--";
				}
				((TextView) activity.findViewById(R.id.sellPrice3TextView))
						.setText(
								"\u5356\u4E09" + " " + "  " + price5 + "  "
										+ count5);
				String price6 = (String) activity.fieldValues
						.get("\u4e703\u4ef7");
				String count6 = (String) activity.fieldValues
						.get("\u4e703\u91cf");
				if (price6 == null || price6.startsWith("0.00")) {
					price6 = "--";
				}
				if (count6 == null) {
					count6 = "--";
				}
				((TextView) activity.findViewById(R.id.buyPrice3TextView))
						.setText(
								"\u4E70\u4E09" + " " + "  " + price6 + "  "
										+ count6);
				// Sides 0 and 1 read the latest price from different fields. Any other side reuses
				// price6, the value just shown in buyPrice3TextView, which may already be "--".
				String curPrice = (String) ((activity.buysellIndex == 0) ? activity.fieldValues
						.get("\u6700\u8fd1\u4ef7\u683c")
						: (activity.buysellIndex == 1) ? activity.fieldValues
								.get("\u5f53\u524d\u4ef7") : price6);
				if (curPrice == null || curPrice.startsWith("0.00")) {
					curPrice = "--";
				}
				((TextView) activity.findViewById(R.id.curTextView))
						.setText("\u6700\u65b0"
								+ "  " + curPrice);
				String rise = (String) activity.fieldValues
						.get("\u6da8\u5e45");
				// Because of the "0.00" prefix test, a zero rise reads "--", while a negative
				// value such as "-0.50" is displayed.
				if (rise == null || rise.startsWith("0.00")) {
					rise = "--";
				}
				((TextView) activity.findViewById(R.id.riseTextView))
						.setText("\u6da8\u5e45" + "  "
								+ rise);
				String riseStop = (String) activity.fieldValues
						.get("\u6da8\u505c");
				if (riseStop == null || riseStop.startsWith("0.00")) {
					riseStop = "--";
				}
				((TextView) activity.findViewById(R.id.riseStopTextView))
						.setText("\u6da8\u505c"
								+ "  " + riseStop);
				String dropStop = (String) activity.fieldValues
						.get("\u8dcc\u505c");
				if (dropStop == null || dropStop.startsWith("0.00")) {
					dropStop = "--";
				}
				((TextView) activity.findViewById(R.id.fallStopTextView))
						.setText("\u8dcc\u505c"
								+ "  " + dropStop);
			}
		}
		// Reached after both the clean and the update branches, but not after the early return for
		// the risk dialog.
		activity.tradeLayout.postInvalidate();
	}
}
