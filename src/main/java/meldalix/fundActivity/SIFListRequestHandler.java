package meldalix.fundActivity;

import android.os.Handler;
import android.os.Message;

import core.QuoteDataEngine;

/**
 * Data request of SIFListActivity, run on the UI thread when DelayedRefreshThread posts (each
 * resume): while the screen is up and not leaving, asks the quote engine for the stock-index
 * futures board, from row 0, in the server's order (sort field 0, direction 0), with the 15
 * columns the list shows (QuoteDataEngine.requestQuoteList, command 0x28). The reply, status 40
 * (a QuoteSet), reaches SIFListActivity.onDataReceived; errors reach its onError.
 */
final class SIFListRequestHandler extends Handler {
	/**
	 * Board key of the stock-index futures list. Nothing in the app names it (the market lists use
	 * keys such as 1121 and 1122): the quote server must list the index futures under this key.
	 */
	static final long SIF_BOARD_KEY = 1130L;

	/**
	 * Field ids (see data.QuoteItem) in the list's column order: name, price, change %, change,
	 * volume, open, previous close, last volume, high, low, P/E, turnover, amplitude, volume ratio,
	 * order ratio.
	 */
	static final short[] SIF_COLUMNS = { 0, 8, 34, 35, 9, 5, 4, 10, 6, 7, 40, 37, 41, 33, 38 };

	private SIFListActivity activity;

	SIFListRequestHandler(SIFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isResumed && !activity.finishing) {
			activity.showProgress();
			QuoteDataEngine.getInstance().resendAll();
			short requestId = QuoteDataEngine.getInstance().nextSessionId();
			QuoteDataEngine.getInstance().requestQuoteList(SIF_BOARD_KEY, 0, (short) 0, (byte) 0,
					SIF_COLUMNS, activity, requestId);
		}
	}
}
