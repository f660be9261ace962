/*
 * Runs a connection's receive loop on its own thread, reading framed packets of a 4-byte length,
 * one type byte and that many body bytes from the SocketClient's input stream. Type byte 0 is a
 * heartbeat that only refreshes lastHeartbeatTime. Other packets drive a handshake by
 * connectState: in state 1 it builds and queues a login reply, in state 2 it checks the server's
 * result code, and in state 3 it hands each packet to the callback and starts the heartbeat
 * thread. Almost all state lives in SocketClient fields shared with the sender and heartbeat
 * threads. At end of stream it closes the socket, stops heartbeats and clears
 * SocketClient.instance.
 */
package dalnotia;

import java.io.ByteArrayOutputStream;

import app.AppConfig;
import util.ByteUtil;

final class ReceiveThread
  implements Runnable
{
  private SocketClient connection;
  public boolean running;

  /**
   * The thread starts inside the constructor, so the connection must already be set up; the
   * heartbeat clock starts now so the first heartbeat check does not count the connect time.
   */
  public ReceiveThread(SocketClient conn)
  {
    this.connection = conn;
    this.connection.lastHeartbeatTime = System.currentTimeMillis();
    this.running = true;

    new Thread(this).start();
  }

  public final void run() {
    try {
      byte[] b = new byte[4];
      // set for every packet: a packet without body carries only its header and first byte
      byte[] receivedData = null;

      while ((this.connection.connected) && (this.running)) {
        System.out.println("--ge--**接收线程** m_inputStream:" + (this.connection.input == null));
        System.out.println("--ge-------------------------------------------------------------------");
        synchronized (new byte[0]) {
          if (this.connection.input == null) {
            continue;
          }
          int headerRead = 0, n;
          // Loops because a single read may return fewer than 4 bytes; if the stream ends
          // mid-header, the following single-byte read returns -1 and takes the end-of-stream
          // branch.
          while (headerRead < 4 && (n = this.connection.input.read(b, headerRead, 4 - headerRead)) != -1)
            headerRead += n;
          this.connection.receivedTime = System.currentTimeMillis();
          System.out.println("--ge--**接收线程** 接收到数据");
        }
        // The header value is the body length that follows the type byte.
        this.connection.counter = ByteUtil.readInt(b);

        int v = this.connection.input.read();
        this.connection.totalBytes += this.connection.counter;

        if (v == 0) {
          System.out.println("--ge--**接收线程** Recvice Heart Jump!!!!!");
          this.connection.lastHeartbeatTime = System.currentTimeMillis();
          continue;
        }
        else if (v == -1) {
          this.connection.closeSocket();
          this.connection.stopHeartbeat();
          SocketClient.instance = null;
          return;
        }
        
        int totalRead = 0;
        // receivedData always begins with the 4 header bytes and the type byte, so body byte k
        // sits at offset 5 + k in the arrays read below.
        receivedData = ByteUtil.appendByte(b, (byte)v);
        if (this.connection.counter > 0) {

          // the body is collected as it arrives instead of being allocated up front from the declared length
          byte[] chunk = new byte[Math.min(this.connection.counter, 8192)];
          ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
          do {
            // Reads at most the bytes still owed, so it never consumes the next packet's header;
            // for example, counter 10000 gives a first read of up to 8192 bytes and then one of up
            // to 1808.
            v = this.connection.input.read(chunk, 0, Math.min(chunk.length, this.connection.counter - totalRead));
            if (v == -1) {
              this.connection.closeSocket();
              this.connection.stopHeartbeat();
              SocketClient.instance = null;
              return;
            }
            body.write(chunk, 0, v);
            totalRead += v;
          }
          while (totalRead < this.connection.counter);

          receivedData = ByteUtil.concatBytes(receivedData, body.toByteArray());
          System.gc();
        }

        System.out.println("--ge--**接收线程** step:" + this.connection.connectState);
        byte[] tmpKey;
        switch (this.connection.connectState) {
        case 1:
          // Everything from offset 6 on, past the header, the type byte and the first body byte,
          // goes through multiplyWithKey; the first 32 bytes of the result form the key part of
          // the reply.
          tmpKey = SocketClient.multiplyWithKey(ByteUtil.copyRange(receivedData, 6, receivedData.length - 6));
          // Reply layout: 6 fixed bytes, 32 key bytes at 6 to 37, the user id big-endian at 38 to
          // 45, and zeros to 61.
          this.connection.receiveBuffer = new byte[62];

          byte[] tmpPacket = { 0, 0, 0, 57, 1, 50 };

          System.arraycopy(tmpPacket, 0, this.connection.receiveBuffer, 0, 6);
          System.arraycopy(tmpKey, 0, this.connection.receiveBuffer, 6, 32);

          // A missing or non-numeric AppConfig.userId is sent as 0; for example, id 258 puts 1 at
          // byte 44 and 2 at byte 45.
          long userId=0;
          try
          {
              if((AppConfig.userId != null) && (AppConfig.userId.length() > 0))
              {
                  userId = Long.parseLong(AppConfig.userId);
              }
          }
          catch(Exception err)
          {
              userId = 0;
          }

          this.connection.receiveBuffer[38] = ((byte)(int)(userId >>> 56));
          this.connection.receiveBuffer[39] = ((byte)(int)(userId >> 48));
          this.connection.receiveBuffer[40] = ((byte)(int)(userId >> 40));
          this.connection.receiveBuffer[41] = ((byte)(int)(userId >> 32));
          this.connection.receiveBuffer[42] = ((byte)(int)(userId >> 24));
          this.connection.receiveBuffer[43] = ((byte)(int)(userId >> 16));
          this.connection.receiveBuffer[44] = ((byte)(int)(userId >> 8));
          this.connection.receiveBuffer[45] = ((byte)(int)userId);

          // Advanced before enqueueing, so the server's answer to this reply is handled as state
          // 2.
          this.connection.connectState++;

          this.connection.sendThread.enqueue(this.connection.receiveBuffer);
          System.gc();
          break;
        case 2:
          if (receivedData == null) {
            SocketClient.resetState(this.connection);
          }
          else if (receivedData.length >= 10) {
            // Needs at least 10 bytes because the 4-byte result code is read at offset 6; -1 means
            // the login was accepted.
            int Err = ByteUtil.readInt(receivedData, 6);
            if (Err == -1) {
              if (!(this.connection.reconnectNeeded)) {
                this.connection.connectState++;
                this.connection.callback.onConnected();
                SocketClient.scheduleRetry(this.connection);
              }
            }
            else {
              SocketClient.notifyFailure(this.connection);
              SocketClient.resetState(this.connection);
              this.connection.closeSocket();
              // On a rejected login the listener receives event 100 with the server's code after
              // the connection is shut down.
              this.connection.shutdown();
              if (this.connection.listener != null)
                this.connection.listener.onEvent(100, Err);
            }
          }
          else {
            SocketClient.notifyFailure(this.connection);
            SocketClient.resetState(this.connection);
          }
          break;
        case 3:
          this.connection.callback.onDataReceived(receivedData);
          // The heartbeat thread is created once, on the first data packet after login, and is
          // then reused.
          if (this.connection.heartbeat == null) {
            System.out.println("--ge--开启发送心跳线程");
            this.connection.heartbeat = new HeartbeatThread(this.connection);
          }
          break;
        }
      }
    }
    catch (Throwable e) {
      System.err.println("--ge--**接收线程** Exception :[" + e.toString() + "]" + this.connection.connected);

      e.printStackTrace();
      SocketClient.handleReceiveError(this.connection);
      if (!(this.connection.reconnecting))
        this.connection.closeSocket();
    }
  }
}
