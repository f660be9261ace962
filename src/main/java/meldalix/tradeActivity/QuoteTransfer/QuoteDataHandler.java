/*
 * Applies the latest quote to QuoteTransferBuySellActivity's form on this handler's thread. A
 * "clean" message first empties every field. If quoteRows is set, its header row and value row are
 * then rebuilt into itemList and the stockInfo map. When stockInfo has entries, it selects the
 * market and shows the name. It also fills an empty price through a fallback chain chosen by
 * tradeMode and stores the available quantity in lastCode for FillAmountClickListener.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.os.Handler;
import android.os.Message;

final class QuoteDataHandler extends Handler {
	private QuoteTransferBuySellActivity activity;

	QuoteDataHandler(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ("clean".equals(msg.obj)) {
			activity.itemList.removeAllElements();
			activity.stockInfo.clear();
			activity.codeEdit.setText("");
			activity.nameView.setText("");
			activity.priceEdit.setText("");
			activity.countEdit.setText("");
			activity.buyCountView.setText("");
			activity.seatSnEdit.setText("");
			activity.appointSnEdit.setText("");
		}
		// Runs after the "clean" branch as well, so rows still held in quoteRows refill the fields
		// just emptied.
		String[][] quoteRows = activity.quoteRows;

		// first row holds the column names, following rows the values
		if (quoteRows != null) {
			activity.itemList.removeAllElements();
			activity.stockInfo.clear();
			// For example, rows {{"A","B"},{"1","2"}} give itemList [A, B] and stockInfo {A=1,
			// B=2}. With several value rows the last one wins. Each value row must be no longer
			// than the header, because elementAt is indexed by column.
			for (int i = 0; i < quoteRows.length; i++) {
				String[] arrTemp = quoteRows[i];
				for (int j = 0; j < arrTemp.length; j++) {
					if (i <= 0) {
						activity.itemList.addElement(arrTemp[j]);
						activity.stockInfo.put(arrTemp[j], "");
					} else {
						String code = (String) activity.itemList.elementAt(j);
						activity.stockInfo.put(code, arrTemp[j]);
					}
				}
			}
		}
		if ((activity.stockInfo != null) && (activity.stockInfo.size() > 0)) {
			String marketName;
			if (activity.marketSpinner != null) {
				marketName = (String) activity.stockInfo.get("\u5e02\u573a\u7c7b\u522b");
				// A name not in marketNames gives -1 and leaves the spinner selection as it was.
				int index = activity.marketNames.indexOf(marketName);
				if (index >= 0)
					activity.marketSpinner.setSelection(index);
			}

			activity.nameView.setText((String) activity.stockInfo
					.get("\u80a1\u7968\u540d\u79f0"));
			// Only an empty price is filled, so a price the user typed survives a refresh. Each
			// mode tries its own first key. It tries a second key when the value reads as zero
			// with one to three decimals, then a key both modes share. Any other tradeMode writes
			// an empty price.
			if ((activity.priceEdit.getText()).length() == 0) {
				String p = "";
				if (activity.tradeMode == 0){
					p = (String) activity.stockInfo
							.get("\u53561\u4ef7");
					if (p.equals("0.0") || p.equals("0.00")
							|| p.equals("0.000")) {
						p = (String) activity.stockInfo
								.get("\u6700\u8fd1\u4ef7\u683c");
						if (p.equals("0.0") || p.equals("0.00")
								|| p.equals("0.000")) {
							p = (String) activity.stockInfo
									.get("\u6628\u6536\u76d8");
						}

					}
				}
				
				else if (activity.tradeMode == 1){
					p = (String) activity.stockInfo
							.get("\u4e701\u4ef7");
					if (p.equals("0.0") || p.equals("0.00")
							|| p.equals("0.000")) {
						p = (String) activity.stockInfo
								.get("\u5f53\u524d\u4ef7");
						if (p.equals("0.0") || p.equals("0.00")
								|| p.equals("0.000")) {
							p = (String) activity.stockInfo
									.get("\u6628\u6536\u76d8");
						}

					}
				}
				activity.priceEdit.setText(p);
			}
			if (activity.tradeMode == 0) {
				String maxBuyCode = (String) activity.stockInfo
						.get("\u53ef\u4e70\u6570\u91cf");
				// A missing quantity key shows and stores "0", so FillAmountClickListener still
				// gets a value.
				if (maxBuyCode == null)
					maxBuyCode = "0";
				activity.lastCode = maxBuyCode;
				activity.buyCountView.setText(maxBuyCode);
			} else if(activity.tradeMode == 1){
				String maxSellCode = (String) activity.stockInfo
						.get("\u53ef\u7528\u80a1\u6570");
				if (maxSellCode == null)
					maxSellCode = "0";
				activity.lastCode = maxSellCode;
				activity.buyCountView.setText(maxSellCode);
			}
		}
		// Redraw is requested on every message, including when stockInfo is empty.
		activity.tradeLayout.postInvalidate();
	}
}
