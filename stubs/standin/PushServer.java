package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the push server that dalnotia.AutoStartService keeps a TCP connection to (port 1920 of
 * the {@code <PushInfo>} host; dalnotia.SocketClient, ReceiveThread, SendQueueThread, HeartbeatThread).
 * <p>
 * Frames, both directions: {@code len:int32 BE | type:u8 | body[len]}, body[0] a sub-type (50), the
 * payload after it; a heartbeat is {@code 00 00 00 00 09} from the client, answered with
 * {@code 00 00 00 00 00} (type 0, no body).
 * <ol>
 * <li>On accept this server sends the challenge: type 1, sub-type 50, 24 random bytes c.</li>
 * <li>The client answers 57 bytes of body: sub-type, 16 BE shorts {@code c[i] * key[i]} with
 * {@code key = "SECRETKEY" + c[16..23)}, its app user id as BE long (0 before the device login),
 * 16 zero bytes. A right answer gets {@code FF FF FF FF} (type 1, sub-type 50), a wrong one the error
 * code 1, and the connection is closed. JSON frames that come before the answer (AutoStartService
 * logs in as soon as the socket is connected, and again once accepted) are skipped.</li>
 * <li>Then the client sends JSON after the sub-type: {@code {"method":"login","userid":<broker or app
 * id>,"time":<time of its last push or 0>,"deviceid":<certificate>}}. The server sends the push
 * messages of startup.txt for that user (or "*") newer than time, one at a time, each as
 * {@code {"pushInfo":{"time","msgid","pushid","infos":[{"title","content","goto"}]}}}; the client
 * acknowledges each with {@code {"method":"replay","userid","pushid","time","deviceid","msgid"}}, which
 * marks it delivered to that user and sends the next.</li>
 * </ol>
 */
public final class PushServer implements Closeable {

	private static final byte SUB_TYPE = 50;

	private final ServerSocket listener;
	private final StartupServer.StartupData data;
	private final SecureRandom random = new SecureRandom();
	/** pushids delivered (acknowledged), by user. */
	private final Map<String, Set<String>> delivered = new ConcurrentHashMap<>();
	private final List<Socket> clients = new ArrayList<>();
	/** The login requests received, "userid,time" each, oldest first. */
	private final List<String> logins = new java.util.concurrent.CopyOnWriteArrayList<>();
	private volatile boolean closed;

	public PushServer(int port) throws IOException {
		data = StartupServer.StartupData.load();
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::acceptLoop, "push-accept");
		accept.setDaemon(true);
		accept.start();
	}

	@Override
	public void close() {
		closed = true;
		try {
			listener.close();
		} catch (IOException e) {
			// closing anyway
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
			clients.clear();
		}
	}

	/** Closes every client connection, as a dropped network or a server restart would; returns how many. */
	public int dropClients() {
		synchronized (clients) {
			int n = clients.size();
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
			return n;
		}
	}

	/** The login requests received so far, "userid,time" each, oldest first. */
	public List<String> logins() {
		return List.copyOf(logins);
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket socket = listener.accept();
				synchronized (clients) {
					clients.add(socket);
				}
				Thread t = new Thread(() -> serve(socket), "push-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One connection: challenge, auth, then login, acknowledgements and heartbeats. */
	private void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] challenge = new byte[24];
			random.nextBytes(challenge);
			send(out, challenge);

			byte[] auth = readFrame(in, out);
			while (auth.length > 1 && auth[1] == '{') {
				auth = readFrame(in, out); // a JSON request sent before the answer: the client sends it again once accepted
			}
			int code = checkAuth(challenge, auth);
			send(out, ByteBuffer.allocate(4).putInt(code).array());
			if (code != -1) {
				return;
			}
			String user = null;
			String inFlight = null;
			List<String[]> pending = new ArrayList<>();
			while (!closed) {
				byte[] body = readFrame(in, out);
				String json = new String(body, 1, body.length - 1, StandardCharsets.UTF_8);
				String method = value(json, "method");
				if ("login".equals(method)) {
					user = value(json, "userid");
					logins.add(user + "," + value(json, "time"));
					pending = pendingFor(user, value(json, "time"));
					if (inFlight != null) {
						continue; // a second login on this connection: the message sent is still awaited
					}
				} else if ("replay".equals(method) && user != null) {
					String pushid = value(json, "pushid");
					delivered.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(pushid);
					if (!pushid.equals(inFlight)) {
						continue;
					}
					inFlight = null;
				} else {
					continue;
				}
				while (!pending.isEmpty() && inFlight == null) {
					String[] p = pending.remove(0);
					if (delivered.getOrDefault(user, Set.of()).contains(p[2])) {
						continue;
					}
					inFlight = p[2];
					send(out, pushJson(p).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (clients) {
				clients.remove(socket);
			}
		}
	}

	/** -1 when the answer is c[i]*key[i] for every i, else 1. */
	private int checkAuth(byte[] c, byte[] auth) {
		if (auth.length < 1 + 32 + 8) {
			return 1;
		}
		byte[] key = new byte[16];
		byte[] secret = "SECRETKEY".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(secret, 0, key, 0, secret.length);
		System.arraycopy(c, 16, key, secret.length, 16 - secret.length);
		ByteBuffer b = ByteBuffer.wrap(auth, 1, auth.length - 1);
		for (int i = 0; i < 16; i++) {
			if (b.getShort() != (short) ((c[i] & 0xff) * (key[i] & 0xff))) {
				return 1;
			}
		}
		return -1;
	}

	/** The user's messages (its broker or app id, or "*") newer than time, oldest first. */
	private List<String[]> pendingFor(String user, String time) {
		StartupServer.User u = data.findByUserid(user);
		List<String[]> list = new ArrayList<>();
		for (String[] p : data.pushes) {
			boolean mine = "*".equals(p[1]) || p[1].equals(user)
					|| u != null && (p[1].equals(u.qsuserid) || p[1].equals(u.userid));
			if (mine && p[3].compareTo(time == null || time.isEmpty() ? "0" : time) > 0) {
				list.add(p);
			}
		}
		list.sort((a, b) -> a[3].compareTo(b[3]));
		return list;
	}

	/** push|target|pushid|time|title|content|goto as the JSON the service parses. */
	private static String pushJson(String[] p) {
		return "{\"pushInfo\":{\"time\":\"" + json(p[3]) + "\",\"msgid\":\"m" + json(p[2]) + "\",\"pushid\":\""
				+ json(p[2]) + "\",\"infos\":[{\"title\":\"" + json(p[4]) + "\",\"content\":\"" + json(p[5])
				+ "\",\"goto\":\"" + json(p[6]) + "\"}]}}";
	}

	/**
	 * Reads one client frame and returns its body (sub-type first); heartbeats (type 9, no body) are
	 * answered on the way.
	 */
	private static byte[] readFrame(DataInputStream in, OutputStream out) throws IOException {
		while (true) {
			int len = in.readInt();
			int type = in.read();
			if (type < 0) {
				throw new EOFException();
			}
			if (len < 0 || len > 1 << 20) {
				throw new IOException("bad frame length " + len);
			}
			byte[] body = new byte[len];
			in.readFully(body);
			if (type == 9 || len == 0) {
				synchronized (out) {
					out.write(new byte[] { 0, 0, 0, 0, 0 });
					out.flush();
				}
				continue;
			}
			return body;
		}
	}

	/** One frame in one write: len = payload + 1, type 1, sub-type 50, payload. */
	private static void send(OutputStream out, byte[] payload) throws IOException {
		ByteBuffer frame = ByteBuffer.allocate(6 + payload.length);
		frame.putInt(payload.length + 1).put((byte) 1).put(SUB_TYPE).put(payload);
		synchronized (out) {
			out.write(frame.array());
			out.flush();
		}
	}

	private static String value(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
