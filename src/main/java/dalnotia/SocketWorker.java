package dalnotia;

import app.network.ConfirmDialogListener;

/**
 * The HTTP worker SocketManager builds for each PushRequest (the polling fallback of the push
 * service). It starts its own thread at once: POSTs PushRequest.getPayload() to PushRequest.getUrl()
 * and hands the reply body to PushRequest.onData, an empty reply to onClose, and any failure
 * (connect, timeout, HTTP status other than 200) to onError, on that thread. keepAlive false asks
 * the server to close the connection after the reply. Once stopped (SocketManager replaced it) it
 * delivers nothing more.
 */
final class SocketWorker implements Runnable {
	volatile boolean stopped;
	private final PushRequest request;
	private final boolean keepAlive;

	SocketWorker(PushRequest request, boolean keepAlive) {
		this.request = request;
		this.keepAlive = keepAlive;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		byte[] reply;
		try {
			reply = ConfirmDialogListener.exchange(request.getUrl(), request.getPayload(), keepAlive);
		} catch (Exception e) {
			if (!stopped) {
				request.onError();
			}
			return;
		}
		if (stopped) {
			return;
		}
		if (reply.length == 0) {
			request.onClose();
		} else {
			request.onData(reply);
		}
	}
}
