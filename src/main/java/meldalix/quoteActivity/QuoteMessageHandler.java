package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

import core.QuoteDataEngine;

/**
 * Acts on string-tagged messages for the order-queue screen; other objects are ignored.
 */
final class QuoteMessageHandler extends Handler {
	private L2tradeorderqueueActivity activity;

	QuoteMessageHandler(L2tradeorderqueueActivity context) {
		this.activity = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ("request".equals(msg.obj)) {
			// Dropped until initialized and while finishing. Resending runs before showProgress,
			// then three fresh session ids are drawn in order.
			if ((activity.initialized) && (!activity.finishing)) {
				QuoteDataEngine.getInstance().resendAll();
				activity.showProgress();

				short quoteId = QuoteDataEngine.getInstance().nextSessionId();
				short checkId = QuoteDataEngine.getInstance().nextSessionId();
				short closeId = QuoteDataEngine.getInstance().nextSessionId();
				QuoteDataEngine.getInstance().requestTriple(activity.stockCode,
						activity.marketId, activity, quoteId, checkId, closeId);
			}
		} else if ("updateTitle".equals(msg.obj)) {
			// Title updates run even while finishing.
			activity.dismissProgress();
			activity.titleView.setText(activity.stockInfo.name + " " + activity.stockInfo.code);
		}
	}
}
