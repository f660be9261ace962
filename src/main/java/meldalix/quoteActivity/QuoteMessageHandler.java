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
	public final void handleMessage(Message paramMessage) {
		if ("request".equals(paramMessage.obj)) {
			// Dropped until initialized and while finishing. Resending runs before showProgress,
			// then three fresh session ids are drawn in order.
			if ((activity.initialized) && (!activity.finishing)) {
				L2tradeorderqueueActivity localL2tradeorderqueueActivity2 = activity;
				QuoteDataEngine.getInstance().resendAll();
				localL2tradeorderqueueActivity2.showProgress();

				short s1 = QuoteDataEngine.getInstance().nextSessionId();
				short s2 = QuoteDataEngine.getInstance().nextSessionId();
				short s3 = QuoteDataEngine.getInstance().nextSessionId();
				QuoteDataEngine.getInstance().requestTriple(localL2tradeorderqueueActivity2.stockCode,
						localL2tradeorderqueueActivity2.marketId, localL2tradeorderqueueActivity2, s1, s2, s3);
			}
		} else if ("updateTitle".equals(paramMessage.obj)) {
			// Title updates run even while finishing.
			activity.dismissProgress();
			activity.titleView.setText(activity.stockInfo.name + " " + activity.stockInfo.code);
		}
	}
}
