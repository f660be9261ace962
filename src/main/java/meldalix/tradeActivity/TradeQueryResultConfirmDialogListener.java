/*
 * After the user confirms, sets RESULT_OK (-1) and shows progress, then sends the request for the
 * current queryIndex using the selected row, with the static instance8 as last argument. Queries
 * 24 and 12 read resultRows through the columnIndexes mapping, while query 6 finds columns in
 * listCtrl by their header text. Any other index sends nothing, though progress is still shown.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

/**
 * Confirm handler of the result screen. queryIndex picks the request, and for query 6 cancelAll
 * picks cancel-all instead of cancelling the selected row.
 */
final class TradeQueryResultConfirmDialogListener implements DialogInterface.OnClickListener {
	TradeQueryResultConfirmDialogListener(TradeQueryResultActivity activity, boolean flag) {
		tradeQueryResultActivity = activity;
		cancelAll = flag;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeQueryResultActivity.setResult(-1);
		tradeQueryResultActivity.showProgress();
		switch (tradeQueryResultActivity.queryIndex) {
		default:
			break;

		case 24:
			// columnIndexes[0] gives the row position of the first mapped column; selectedRow must
			// index into resultRows.
			String stockCode = tradeQueryResultActivity.resultRows[tradeQueryResultActivity.selectedRow][tradeQueryResultActivity.columnIndexes[0]];
			// Only the code and the fixed "4" are filled; the other text fields go as empty
			// strings.
			TradeQueryResultActivity.tradeService.sendRequest(tradeQueryResultActivity.userType, tradeQueryResultActivity.userName,
					tradeQueryResultActivity.password, "4", stockCode, "", "", "", "", "", "",
					TradeQueryResultActivity.instance8);
			break;

		case 6:
			// The account column is looked up by its header label; when that gives null, the
			// column of the second label is tried.
			String accCode = tradeQueryResultActivity.listCtrl.textAt(tradeQueryResultActivity.selectedRow,
					tradeQueryResultActivity.listCtrl.indexOfText("\u8D44\u91D1\u8D26\u53F7"));
			if (accCode == null) {
				accCode = tradeQueryResultActivity.listCtrl.textAt(tradeQueryResultActivity.selectedRow, tradeQueryResultActivity.listCtrl.indexOfText("\u80A1\u4E1C\u4EE3\u7801"));
			}
			// With neither column giving a value, no request is sent.
			if (accCode != null) {
				String marketName = tradeQueryResultActivity.listCtrl.textAt(tradeQueryResultActivity.selectedRow,
						tradeQueryResultActivity.listCtrl.indexOfText("\u5E02\u573A\u540D\u79F0"));
				String marketType;
				// Market name to code: null or the account label gives "0", the seven known names
				// give "1" to "4" and "12" to "14", and anything else gives "0".
				if (marketName == null || marketName.equals("\u8D44\u91D1\u8D26\u53F7")) {
					marketType = "0";
				} else {
					if (marketName.equals("\u6CAAA")) {
						marketType = "1";
					} else if (marketName.equals("\u6DF1A")) {

						marketType = "2";
					} else if (marketName.equals("\u6CAAB")) {

						marketType = "3";
					} else if (marketName.equals("\u6DF1B")) {

						marketType = "4";
					} else if (marketName.equals("(\u4E09\u677FA")) {

						marketType = "12";
					} else if (marketName.equals("(\u4E09\u677FB")) {

						marketType = "13";
					} else if (marketName.equals("(\u4E09\u677FG")) {

						marketType = "14";
					} else {

						marketType = "0";
					}
				}
				String entrustNo = tradeQueryResultActivity.listCtrl.textAt(tradeQueryResultActivity.selectedRow,
						tradeQueryResultActivity.listCtrl.indexOfText("\u59D4\u6258\u5E8F\u53F7"));
				// Cancel-all sends only the login fields and ignores the row's market, account and
				// order number.
				if (cancelAll) {
					TradeQueryResultActivity.tradeService.sendCancel(tradeQueryResultActivity.userType, tradeQueryResultActivity.userName,
							tradeQueryResultActivity.password, TradeQueryResultActivity.instance8);
				} else {
					// marketType always holds one of the numeric strings above, so parseInt
					// succeeds.
					TradeQueryResultActivity.tradeService.sendTrade(Integer.parseInt(marketType), accCode, tradeQueryResultActivity.password,
							entrustNo, TradeQueryResultActivity.instance8);
				}
			}
			break;

		case 12:
			// Query 12 reads mapped columns 0, 1 and 3 as code, count and price, and passes count
			// before code.
			String row[] = tradeQueryResultActivity.resultRows[tradeQueryResultActivity.selectedRow];
			String stockCode1 = row[tradeQueryResultActivity.columnIndexes[0]];
			String count = row[tradeQueryResultActivity.columnIndexes[1]];
			String price1 = row[tradeQueryResultActivity.columnIndexes[3]];
			TradeQueryResultActivity.tradeService.sendRequest(tradeQueryResultActivity.userType, tradeQueryResultActivity.userName,
					tradeQueryResultActivity.password, count, stockCode1, price1, TradeQueryResultActivity.instance8);
			break;
		}
	}

	private TradeQueryResultActivity tradeQueryResultActivity;
	private final boolean cancelAll;
}
