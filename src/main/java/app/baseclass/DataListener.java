package app.baseclass;

/**
 * Quote-engine callback: a parsed reply for a request, or an error text.
 */
public interface DataListener {

	void onDataReceived(int requestId, Object data);

	void onError(String message);

}
