/*
 * Callbacks for a session result with its ResultData, for a close, and for an error.
 */
package trade;

public interface TradeCallback {
	void onSessionResult(TradeSession session, ResultData result);
	void onClose();
	void onError();
}
