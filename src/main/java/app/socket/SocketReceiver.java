/*
 * Reads framed packets from the client's input on its own thread and drives the handshake. A frame
 * is a 4-byte length, one type byte and, when the length is positive, that many body bytes. Type 0
 * is a heartbeat and is answered, and end of stream triggers a bounded reconnect. Other frames are
 * handled by step: step 1 builds and sends a 62-byte authentication block, step 2 checks the
 * result, and step 3 passes messages to the listener.
 */
package app.socket;

import app.AppConfig;
import util.ByteUtil;
import util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.UUID;

final class SocketReceiver implements Runnable{
	private SocketClient socket;
	public SocketReceiver(SocketClient client){
		this.socket=client;
		new Thread(this).start();
	}
	@Override
	public final void run() {
		try {

			// This fixed 5-byte array is sent back both as the heartbeat reply and as the
			// acknowledgment of each step-3 message.
			byte[] byteLengthReader = new byte[5];
			byte[] buf4 = null;
			byte[] byteLength = new byte[4];
			while (socket.running) {
				synchronized (new byte[0]) {
					if (socket.input != null) {
						int headRead = 0;
						// The loop repeats until all 4 header bytes arrive, because read may
						// return fewer. At end of stream it stops early, and the next single-byte
						// read then reports -1.
						while (headRead < byteLength.length) {
							int n = socket.input.read(byteLength, headRead, byteLength.length - headRead);
							if (n == -1) {
								break;
							}
							headRead += n;
						}
					} else {
						continue;
					}
					socket.lastActiveTime = System.currentTimeMillis();

					socket.packetLength = ByteUtil.readInt(byteLength);
					int in = 0;
					if (socket.input != null) {
						in = socket.input.read();
					} else {
						continue;
					}
					socket.totalBytes += socket.packetLength;
					if (in == 0x00) {
						//心跳
						socket.writer.enqueue(byteLengthReader);
						continue;
					} else if (in == -1) {
						//close
						if(socket.retryCount<5){
							socket.retryCount++;
							if (socket.fatalError) {
								socket.closeSocket();
							}
							if (socket.connecting || socket.fatalError) {
								//忽略连续断开的情况
							} else {
								socket.connecting = true;
								socket.closeSocket();
								try {
									if (!socket.reconnecting) {
										socket.startThread();
									}
									socket.listener.onDisconnected();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else{
							socket.closeSocket();
						}
						break;
						
					} else {
						// buf4 holds the 4 length bytes plus the type byte, and the body is
						// appended after them.
						buf4 = ByteUtil.appendByte(byteLength,(byte)in);
						if (socket.packetLength > 0) {

							buf4 = ByteUtil.appendByte(byteLength,(byte)in);
							ByteArrayOutputStream packetBuf = new ByteArrayOutputStream();
							byte[] chunk = new byte[8192];
							int pos=0;
							while(true){
								// Each read takes at most 8192 bytes and never goes past
								// packetLength, so the bytes of the next frame stay in the stream.
								// End of stream inside a body throws EOFException, which the catch
								// below handles.
								int len = socket.input.read(chunk, 0, Math.min(chunk.length, socket.packetLength - pos));
								if (len == -1 ) {
									throw new java.io.EOFException();
								}
								packetBuf.write(chunk, 0, len);
								pos += len;
								if (pos >= socket.packetLength) {
									break;
								}
							} 
							buf4 = ByteUtil.concatBytes(buf4,packetBuf.toByteArray());
						}
					}

					switch (socket.step) {
					case 1:
						//生成key
						String hexbuff1 = "YOUR_SALT";
						// keyData skips the first 6 frame bytes. Its first 16 bytes form buff1.
						// buff2 is the salt string's bytes followed by bytes of keyData from
						// offset 16: 16 minus the salt length of them if the salt is over 8 bytes,
						// otherwise 8.
						byte[] keyData = ByteUtil.copyRange(buf4, 6, buf4.length - 6);
						byte[] buff1 = new byte[16];
						System.arraycopy(keyData, 0, buff1, 0, buff1.length);
						byte[] buff2 = new byte[16];
						byte[] buff3 = hexbuff1.getBytes();
						System.arraycopy(buff3, 0, buff2, 0, buff3.length);
						System.arraycopy(keyData, 16, buff2, buff3.length, buff3.length > 8 ? 16 - buff3.length : 8);
						ByteArrayOutputStream bos =  new ByteArrayOutputStream();
						DataOutputStream dos=new DataOutputStream(bos);
						// Each byte pair is multiplied as unsigned values and written as a 2-byte
						// big-endian short, giving 32 bytes. For example, 0x10 times 0x20 gives
						// 0x0200, written as 02 00. The largest product, 255 times 255 = 65025,
						// fits in 16 bits.
						for (int i = 0; i < buff1.length; i++) {
							dos.writeShort((buff1[i] & 0xff) * (buff2[i] & 0xff));
						}
						byte[] decryptedKey = bos.toByteArray();
						//发送认证
						socket.authBlock = new byte[62];
						byte[] authHeader =  new byte[6];
						authHeader[3] = 0x21;
						authHeader[4] = 0x01;
						authHeader[5] = 0x04;

						System.arraycopy(authHeader, 0, socket.authBlock, 0, authHeader.length);
						System.arraycopy(decryptedKey, 0, socket.authBlock, authHeader.length, decryptedKey.length);

						
						// autoLogin selects userId, otherwise qsUserId. The id stays 0 when that
						// field is empty or not a number, because parse errors are swallowed.
						long userid = 0L;
						try {
							if (AppConfig.autoLogin) {
								if ((AppConfig.userId != null) && (AppConfig.userId.length() > 0)) {
									userid = Long.parseLong(AppConfig.userId);
								}
							} else if ((AppConfig.qsUserId != null) && (AppConfig.qsUserId.length() > 0)) {
								userid = Long.parseLong(AppConfig.qsUserId);
							}
						} catch (Exception e) {
						}
						socket.authBlock[38] = (byte)(userid >>> 56);
						socket.authBlock[39] = (byte)(userid >> 48);
						socket.authBlock[40] = (byte)(userid >> 40);
						socket.authBlock[41] = (byte)(userid >> 32);
						socket.authBlock[42] = (byte)(userid >> 24);
						socket.authBlock[43] = (byte)(userid >> 16);
						socket.authBlock[44] = (byte)(userid >> 8);
						socket.authBlock[45] = (byte)userid;


						String sessionKey = AppConfig.qsSessionId;
						if (AppConfig.autoLogin) {
							sessionKey = AppConfig.sessionId;
						}
						// The session id needs at least 16 characters, or substring throws into
						// the catch below. The first 16 hex characters become the high long and
						// the rest the low long, and the UUID returns both unchanged.
						String token = sessionKey.substring(0, 16);
						long uuid1 = StringUtils.parseHexLong(token);
						token = sessionKey.substring(16);
						long uuid2 = StringUtils.parseHexLong(token);
						UUID uu = new UUID(uuid1, uuid2);
						long uid = uu.getMostSignificantBits();
						socket.authBlock[46] = (byte)(uid >>> 56);
						socket.authBlock[47] = (byte)(uid >> 48);
						socket.authBlock[48] = (byte)(uid >> 40);
						socket.authBlock[49] = (byte)(uid >> 32);
						socket.authBlock[50] = (byte)(uid >> 24);
						socket.authBlock[51] = (byte)(uid >> 16);
						socket.authBlock[52] = (byte)(uid >> 8);
						socket.authBlock[53] = (byte)uid;

						uid = uu.getLeastSignificantBits();
						socket.authBlock[54] = (byte)(uid >>> 56);
						socket.authBlock[55] = (byte)(uid >> 48);
						socket.authBlock[56] = (byte)(uid >> 40);
						socket.authBlock[57] = (byte)(uid >> 32);
						socket.authBlock[58] = (byte)(uid >> 24);
						socket.authBlock[59] = (byte)(uid >> 16);
						socket.authBlock[60] = (byte)(uid >> 8);
						socket.authBlock[61] = (byte)uid;
						// The next frame is then read as the authentication result.
						socket.step++;
						socket.writer.enqueue(socket.authBlock);
						break;
					case 2://auth
						if(buf4==null){
							socket.running=false;
							socket.fatalError=true;
							socket.closeSocket();
						}else if (buf4.length >= 10) {
							// The int at offset 6 decides the outcome. -1 means accepted:
							// retryCount resets, step moves to 3 and the listener's onDisconnected
							// is called. Any other value closes the socket, clears the singleton
							// and passes the value to the progress callback with event 100. A
							// frame under 10 bytes closes the socket as well.
							int opt = ByteUtil.readInt(buf4, 6);
							if (opt == -1) {
								if (!socket.fatalError) {
									socket.retryCount = 0;
									socket.step++;
									socket.listener.onDisconnected();
									socket.disconnected = true;
								}
							} else {
								socket.running = false;
								socket.fatalError = true;
								socket.closeSocket();
								SocketClient.reset();
								if (SocketClient.progressCallback != null) {
									SocketClient.progressCallback.onEvent(100, opt);
								}
							}
						} else {
							socket.running = false;
							socket.fatalError = true;
							socket.closeSocket();
						}
						break;
					case 3:
						// Each message is acknowledged first and then passed whole, length and
						// type bytes included, to the listener.
						socket.writer.enqueue(byteLengthReader);
						socket.listener.onMessage(buf4);
						break;
					}
				}
			}
		} catch (Exception ex) {
			// Any read failure ends up here, including end of stream mid-body or a short session
			// id. connecting is cleared first so that the check below can start a new attempt,
			// under the same five-try limit as end of stream, unless reconnecting or fatalError is
			// set.
			System.out.println("receive: Exception :["+ex.toString()+"]" + socket.running);
			ex.printStackTrace();
			socket.connecting = false;
			if (socket.reconnecting) {
				//忽略的情况下：用户手动断线重连
			} else {
				if(socket.retryCount<5){
					socket.retryCount++;
					if (socket.fatalError) {
						socket.closeSocket();
					}
					if (socket.connecting || socket.fatalError) {
						//忽略连续断开的情况
					} else {
						socket.connecting = true;
						socket.closeSocket();
						try {
							if (!socket.reconnecting) {
								socket.startThread();
							}
							socket.listener.onDisconnected();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					socket.closeSocket();
				}
			}
		}	
	}
	

}
