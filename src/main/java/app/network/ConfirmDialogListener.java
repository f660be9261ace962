package app.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP loader that LoadManager builds for its Resource. Each execute() runs one exchange on a
 * thread of its own: it POSTs Resource.getData() to the URL Resource.getName() (a GET when the
 * body is null) and hands the reply body to Resource.onData, an empty reply to onClose, and any
 * failure (connect, timeout, HTTP status other than 200) to onError; the callbacks run on that
 * thread. A Resource.priority above 0 is a wait in seconds before the exchange: the list screens
 * put the server's refresh interval there and call LoadManager.start() again to poll. Once
 * stopped (LoadManager replaced or reset this loader) it sends and delivers nothing more.
 */
public final class ConfirmDialogListener implements Runnable {

    private static final int TIMEOUT = 30000;

    volatile boolean stopped;
    private final Resource resource;
    private final boolean reuseConnection;

    ConfirmDialogListener(Resource resource, boolean reuseConnection) {
        this.resource = resource;
        this.reuseConnection = reuseConnection;
    }

    final void execute() {
        new Thread(this).start();
    }

    @Override
    public final void run() {
        byte[] reply;
        try {
            if (resource.priority > 0) {
                Thread.sleep(resource.priority * 1000L);
            }
            if (stopped) {
                return;
            }
            reply = exchange(resource.getName(), resource.getData(), reuseConnection);
        } catch (Exception e) {
            if (!stopped) {
                resource.onError();
            }
            return;
        }
        if (stopped) {
            return;
        }
        if (reply.length == 0) {
            resource.onClose();
        } else {
            resource.onData(reply);
        }
    }

    /**
     * One HTTP exchange: POSTs body to url (a GET when body is null) and returns the reply body.
     * reuseConnection false asks the server to close the connection after the reply. Throws on any
     * failure, a status other than 200 included.
     */
    public static byte[] exchange(String url, byte[] body, boolean reuseConnection) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (!reuseConnection) {
                connection.setRequestProperty("Connection", "close");
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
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
            return buffer.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
