package dalnotia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP worker SocketManager builds for each PushRequest (the polling fallback of the push
 * service). It starts its own thread at once: POSTs PushRequest.getPayload() to PushRequest.getUrl()
 * and hands the reply body to PushRequest.onData, an empty reply to onClose, and any failure
 * (connect, timeout, HTTP status other than 200) to onError, on that thread. keepAlive false asks
 * the server to close the connection after the reply. Once stopped (SocketManager replaced it) it
 * delivers nothing more.
 */
final class SocketWorker implements Runnable {
	private static final int TIMEOUT = 30000;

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
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (!keepAlive) {
				connection.setRequestProperty("Connection", "close");
			}
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream out = connection.getOutputStream();
			out.write(request.getPayload());
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) != -1; ) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			reply = buffer.toByteArray();
		} catch (Exception e) {
			if (!stopped) {
				request.onError();
			}
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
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
