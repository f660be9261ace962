/*
 * Passes every received Message, unchanged, to the query-result activity's error dialog.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * 把收到的消息交给查询结果页面处理的handler
 */
final class QueryResultHandler extends Handler {

	private TradeQueryResultActivity activity;

	QueryResultHandler(TradeQueryResultActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public final void handleMessage(Message message) {
		activity.showErrorDialog(message);
	}

}
