/*
 * Queues quote and market-data requests, sends them over one of two transports, and routes each
 * server reply back to the listener that asked for it. Each request call builds a packet, records
 * a PendingMessage (listener, request id, packet bytes) in sessions, then calls sendData. sendData
 * posts the bytes over HTTP through LoadManager while timerEnabled is true, and otherwise writes
 * them to the SocketClient. Replies come in through onMessage, which splits the buffer into
 * frames. handlePacket then parses each frame by its status into a data object and hands it to
 * every session whose id equals the frame's sequence. markPending and flushPending release
 * sessions, and reset tears the singleton down.
 */
package core;

import app.AppConfig;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;
import data.DetailResponse;
import data.DkpStats;
import data.FundChartData;
import data.IndexData;
import data.MinuteData;
import data.OrderBook;
import data.PeriodSpec;
import data.QuoteData;
import data.QuoteEvent;
import data.QuoteSet;
import data.StockListData;
import data.TableHeader;
import data.TickData;
import data.TradeDetailData;
import qualemex.viewActivity.HomeViewActivity;
import app.network.LoadManager;
import app.network.Resource;
import app.socket.SocketClient;
import app.socket.SocketListener;
import util.ByteUtil;
import util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Singleton engine that is also the socket's listener and the action listener passed to
 * SocketClient.getInstance.
 */
public final class QuoteDataEngine implements ActionListener, SocketListener {
   private static QuoteDataEngine instance;
   /**
    * Chooses the transport for the whole process: true posts over HTTP, false uses the socket. The
    * constructor can only switch it to false, never back.
    */
   public static boolean timerEnabled = true;
   /**
    * quoteEvent, tickData and the other single-object fields are one shared parse target per reply
    * status. A later reply of that status reparses the same object that earlier listeners were
    * given.
    */
   private QuoteEvent quoteEvent;
   private IndexData indexData;
   private DetailResponse detail;
   private DetailResponse detailAlt;
   private TickData tickData;
   private TradeDetailData tradeDetail;
   private MinuteData minuteData;
   private DkpStats dkpStats;
   private StockListData stockList;
   private TableHeader tableHeader;
   /**
    * entries, tableEntries, listEntries and sEntries hold Object[]{Short sequence, data} pairs, so
    * each request id keeps its own parsed object across repeated replies until flushPending clears
    * them.
    */
   private Vector entries;
   private Vector tableEntries;
   private Vector listEntries;
   private Vector sEntries;
   /**
    * Id of the last requestRaw call; resendAll compares it with sessionCounter.
    */
   private short currentSession;
   /**
    * Every outstanding request, in the order issued; replies are matched against
    * PendingMessage.id. Left null by reset.
    */
   Vector sessions;
   /**
    * Ids queued by markPending: pendingRemovals says which sessions flushPending drops, pendingIds
    * says which ids go into the list packet it sends.
    */
   private Vector pendingRemovals;
   private Vector pendingIds;
   /**
    * Instance packet builder, needed for buildSymbolUpdate and buildFullQuote; the other builders
    * are static.
    */
   private PacketBuilder codec;
   /**
    * Cleared to 0 on every send and set to the current time after a QuoteSet reply is delivered.
    */
   private long lastTime;
   private short seq;
   private TimerTask keepAliveTask;
   private Timer keepAliveTimer;
   /**
    * Last issued session id; starts at 1000 so the first nextSessionId call returns 1001.
    */
   private short sessionCounter;

   private QuoteDataEngine() {
      this.entries = new Vector();
      this.tableEntries = new Vector();
      this.listEntries = new Vector();
      this.sEntries = new Vector();
      this.currentSession = 0;
      this.sessions = new Vector();
      this.pendingRemovals = new Vector();
      this.pendingIds = new Vector();
      this.codec = new PacketBuilder();
      this.lastTime = 0L;
      this.seq = 0;
      this.sessionCounter = 1000;
      // Once Wi-Fi is reported, the HTTP path and its timer are switched off for this and every
      // later instance.
      if (AppConfig.wifiConnected) {
         timerEnabled = false;
      }

      if (timerEnabled) {
         Timer timer = new Timer();
         this.keepAliveTimer = timer;
         this.keepAliveTask = new FlushTask(this);
         // FlushTask runs first after 15 seconds, then every 15 seconds, until reset cancels both
         // task and timer.
         timer.scheduleAtFixedRate(this.keepAliveTask, 15000L, 15000L);
      }

   }

   /**
    * Replays every outstanding request: the stored packets of all sessions are joined in list
    * order and passed to sendData as one buffer. With no sessions nothing is sent.
    */
   @Override
   public final void onDisconnected() {
      if (this.sessions != null && this.sessions.size() > 0) {
         byte[] pending = ((PendingMessage)this.sessions.elementAt(0)).data;

         for(int i = 1; i < this.sessions.size(); ++i) {
            pending = ByteUtil.concatBytes(pending, ((PendingMessage)this.sessions.elementAt(i)).data);
         }

         this.sendData(pending);
      }

   }

   /**
    * Does work only when pendingRemovals is non-empty. It sends one list packet naming all queued
    * ids, drops the first session matching each queued removal, and empties all four per-sequence
    * caches. An IOException from the builder skips every later step, so the queues stay as they
    * were.
    */
   private void flushPending() {
      try {
         if (this.pendingRemovals.size() > 0) {
            // Copies the boxed Short ids into the short[] that buildList expects.
            short[] ids = new short[this.pendingIds.size()];

            for(int i = 0; i < this.pendingIds.size(); ++i) {
               ids[i] = ((Short)this.pendingIds.elementAt(i)).shortValue();
            }

            // The list packet is sent only when a SocketClient instance exists, even though
            // sendData itself would pick the HTTP path in timer mode.
            byte[] packet = PacketBuilder.buildList(ids);
            if (SocketClient.instance != null) {
               this.sendData(packet);
            }

            // pendingIds is cleared whether or not the packet was sent.
            this.pendingIds.removeAllElements();

            // For each queued removal only the first session with that id is removed; the inner
            // break stops the scan.
            for(int i = 0; i < this.pendingRemovals.size(); ++i) {
               for(int j = 0; j < this.sessions.size(); ++j) {
                  if (((Short)this.pendingRemovals.elementAt(i)).shortValue() == ((PendingMessage)this.sessions.elementAt(j)).id) {
                     this.sessions.removeElementAt(j);
                     break;
                  }
               }
            }

            // Clearing the caches here means the next reply for any sequence starts from a fresh
            // parse object.
            this.pendingRemovals = new Vector();
            this.tableEntries.removeAllElements();
            this.entries.removeAllElements();
            this.listEntries.removeAllElements();
            this.sEntries.removeAllElements();
         }
      } catch (IOException e) {
         ;
      }
   }

   /**
    * Sends one packet, or several joined ones, on the active transport. In timer mode an HTTP
    * request carrying the bytes is handed to a new LoadManager with a QuoteCallback for the reply.
    * In socket mode the bytes are written only if the client is running, so a stopped socket
    * silently drops them.
    */
   final synchronized void sendData(byte[] packet) {
      this.lastTime = 0L;
      if (timerEnabled) {
         try {
            String url = AppConfig.quoteServerUrl;
            String query = "userid=" + AppConfig.userId + "&sessionid=" + AppConfig.sessionId + "&clientversion=ax_android_ax01_1.0.0.1_010";
            // Falls back to the separate quote-server credentials when userId is the text "null"
            // or empty, or sessionId is empty.
            if ("null".equals(AppConfig.userId) || "".equals(AppConfig.userId) || "".equals(AppConfig.sessionId)) {
               query = "userid=" + AppConfig.qsUserId + "&sessionid=" + AppConfig.qsSessionId + "&clientversion=ax_android_ax01_1.0.0.1_010";
            }

            // Joins the query to the URL. "host/q" becomes "host/q?userid=…". "host/q?" gets the
            // query appended directly. "host/q?a=1" gets "&userid=…". Only a "?" past position 0
            // counts as present.
            if (url.indexOf("?") > 0) {
               if (url.endsWith("?")) {
                  url = String.valueOf(url) + query;
               } else {
                  url = String.valueOf(url) + "&" + query;
               }
            } else {
               url = String.valueOf(url) + "?" + query;
            }

            // Any exception while building or starting the HTTP request is caught and discarded;
            // the session entry added by the caller stays in place.
            Resource resource = new Resource(new QuoteCallback(this), url, packet, true);
            LoadManager loader = new LoadManager();
            loader.disableReuse();
            loader.setResource(resource);
         } catch (Throwable e) {
            ;
         }
      } else if (SocketClient.getInstance(this, this).isRunning()) {
         this.lastTime = 0L;
         SocketClient.getInstance(this, this).send(packet);
      }

   }

   // Minute of the day shifted by the configured offset; true from 9:00 to 16:30.
   static boolean isTradingTime() {
      Calendar calendar = Calendar.getInstance();
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      // Adding 1440 before the modulo keeps the result non-negative for a negative offset. At
      // 00:10 with an offset of -30: 10 - 30 + 1440 = 1420, which is outside 540..990, so the
      // result is false.
      int minuteOfDay = (calendar.get(Calendar.MINUTE) + hour * 60 + AppConfig.clockOffsetMinutes + 1440) % 1440;
      return minuteOfDay > 539 && minuteOfDay < 991;
   }

   /**
    * Pattern shared by most request methods: the packet is built first, so an IOException from the
    * builder leaves sessions untouched and nothing is sent. Only then is the session recorded,
    * before the send, so a reply can find its listener by id.
    */
   public final synchronized void requestQuote(long key, int index, short type, byte flag, DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildTrade(key, index, type, flag, requestId);
         // The session keeps the packet bytes so onDisconnected can resend them.
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Same as requestQuote but with a column list in the packet; an IOException is printed instead
    * of ignored.
    */
   public final synchronized void requestQuoteList(long key, int index, short type, byte flag, short[] columns, DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildTradeWithList(key, index, type, flag, columns, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Builds a command packet with flag 1; requestRefresh builds the same command with flag 2 for
    * an existing session.
    */
   public final synchronized void requestSimple(DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildCommandWithFlag(requestId, (byte)1);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Forwards a transport error to every outstanding listener regardless of id, once per session
    * entry, so a listener with several sessions hears it several times. Skipped while the home
    * activity is exiting.
    */
   @Override
   public final void onError(String message) {
      if (!HomeViewActivity.exiting && this.sessions != null) {
         for(int i = 0; i < this.sessions.size(); ++i) {
            ((PendingMessage)this.sessions.elementAt(i)).listener.onError(message);
         }

      }
   }

   /**
    * Each period contributes two bytes, its type then its value, each truncated to its low 8 bits
    * by write(int). For 2 periods the body is 4 bytes and the count byte passed to buildOrder is
    * 2. The count is cast to byte, so more than 127 periods wrap.
    */
   public final synchronized void requestOrder(String code, byte market, byte type, short count, byte[] fields, PeriodSpec[] periods, DataListener listener, short requestId) {
      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();

         for(int i = 0; i < periods.length; ++i) {
            stream.write(periods[i].type);
            stream.write(periods[i].value);
         }

         byte[] packet = PacketBuilder.buildOrder(code, market, type, count, fields, (byte)periods.length, stream.toByteArray(), requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Passes false as the first builder flag; requestTriple uses true with start -1 and count 20.
    */
   public final synchronized void requestQuoteRequest(String code, byte market, int start, short count, DataListener listener, short requestId, boolean flag) {
      try {
         byte[] packet = PacketBuilder.buildQuoteRequest(false, code, market, start, count, requestId, flag);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * The request id arrives boxed and is unboxed for both the builder and the session; a null id
    * throws a NullPointerException, which is not caught here.
    */
   public final synchronized void requestSubscribe(String code, byte market, int start, byte[] fields, Short requestId, DataListener listener) {
      try {
         byte[] packet = PacketBuilder.buildSubscribe(code, market, start, fields, requestId.shortValue());
         // Uses the three-argument PendingMessage constructor, as requestRaw does, instead of
         // passing the extra byte 0.
         this.sessions.addElement(new PendingMessage(listener, requestId.shortValue(), packet));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   public final synchronized void requestCancel(String code, byte market, DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildCancel(code, market, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * The trade detail (money flow by order size) of one stock, answered with a TradeDetailData.
    */
   public final synchronized void requestTradeDetail(String code, byte market, DataListener listener, short requestId) {
      try {
         // This is the same check packet that requestTriple sends as its second part.
         byte[] packet = PacketBuilder.buildCheck(code, market, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Two auth packets, with flags 1 and 2, are registered under their own ids for the same
    * listener and sent together as one buffer. If the second build fails, the first session is
    * already recorded but nothing is sent.
    */
   public final synchronized void requestAuthPair(String code, byte market, DataListener listener, short firstId, short secondId) {
      try {
         byte[] first = PacketBuilder.buildAuth((byte)1, code, market, firstId);
         this.sessions.addElement(new PendingMessage(listener, firstId, first, (byte)0));
         byte[] second = PacketBuilder.buildAuth((byte)2, code, market, secondId);
         this.sessions.addElement(new PendingMessage(listener, secondId, second, (byte)0));
         this.sendData(ByteUtil.concatBytes(first, second));
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Registers three sessions for one listener and sends quote request, check and close joined
    * into a single buffer in that order. Each reply is routed by its own id.
    */
   public final synchronized void requestTriple(String code, byte market, DataListener listener, short firstId, short secondId, short thirdId) {
      try {
         byte[] quote = PacketBuilder.buildQuoteRequest(true, code, market, -1, (short)20, firstId, false);
         this.sessions.addElement(new PendingMessage(listener, firstId, quote, (byte)0));
         byte[] check = PacketBuilder.buildCheck(code, market, secondId);
         this.sessions.addElement(new PendingMessage(listener, secondId, check, (byte)0));
         byte[] combined = ByteUtil.concatBytes(quote, check);
         byte[] close = PacketBuilder.buildClose(code, market, thirdId);
         this.sessions.addElement(new PendingMessage(listener, thirdId, close, (byte)0));
         this.sendData(ByteUtil.concatBytes(combined, close));
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Issues a symbol update for two instruments with the same field list, joined into one send;
    * the builder needs codec, which reset sets to null.
    */
   public final synchronized void requestDual(String code, byte market, String otherCode, byte otherMarket, byte[] fields, DataListener listener, short firstId, short secondId) {
      try {
         byte[] first = this.codec.buildSymbolUpdate(code, market, fields, firstId);
         this.sessions.addElement(new PendingMessage(listener, firstId, first, (byte)0));
         byte[] second = this.codec.buildSymbolUpdate(otherCode, otherMarket, fields, secondId);
         this.sessions.addElement(new PendingMessage(listener, secondId, second, (byte)0));
         this.sendData(ByteUtil.concatBytes(first, second));
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Timer mode only. It replaces the stored bytes of the existing session with this id and sends
    * nothing. The new packet goes out only when stored packets are replayed, as onDisconnected
    * does. An unknown id changes nothing.
    */
   public final void requestFull(String code, byte market, short type, byte[] fields, short requestId) {
      if (timerEnabled) {
         try {
            byte[] packet = this.codec.buildFullQuote(code, market, type, fields, requestId);
            this.setSessionData(packet, requestId);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Registers four sessions for one listener and sends their packets as one buffer in this order:
    * batch query, query type 1, symbol update, query type 3.
    */
   public final synchronized void requestMulti(String code, byte market, byte[] fields, short[] columns, DataListener listener, short symbolId, short batchId, short thirdTypeId, short firstTypeId) {
      try {
         byte[] batch = PacketBuilder.buildBatchQuery(code, market, columns, batchId);
         this.sessions.addElement(new PendingMessage(listener, batchId, batch, (byte)0));
         byte[] firstQuery = PacketBuilder.buildQuery(code, market, (byte)1, firstTypeId);
         this.sessions.addElement(new PendingMessage(listener, firstTypeId, firstQuery, (byte)0));
         byte[] combined = ByteUtil.concatBytes(batch, firstQuery);
         byte[] symbol = this.codec.buildSymbolUpdate(code, market, fields, symbolId);
         this.sessions.addElement(new PendingMessage(listener, symbolId, symbol, (byte)0));
         byte[] combinedWithSymbol = ByteUtil.concatBytes(combined, symbol);
         byte[] thirdQuery = PacketBuilder.buildQuery(code, market, (byte)3, thirdTypeId);
         this.sessions.addElement(new PendingMessage(listener, thirdTypeId, thirdQuery, (byte)0));
         this.sendData(ByteUtil.concatBytes(combinedWithSymbol, thirdQuery));
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Single batch query; the same packet is the first part of requestMulti.
    */
   public final synchronized void requestBatchQuery(String code, byte market, short[] columns, DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildBatchQuery(code, market, columns, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Like requestFull, this only rewrites the stored packet of an existing session in timer mode;
    * nothing is sent.
    */
   public final synchronized void requestRefresh(short requestId) {
      if (timerEnabled) {
         try {
            byte[] packet = PacketBuilder.buildCommandWithFlag(requestId, (byte)2);
            this.setSessionData(packet, requestId);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Sends the packet that buildKeepAlive makes from the given id, registered under requestId.
    */
   public final synchronized void requestById(short id, DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildKeepAlive(id, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Like requestQuoteList, an IOException here is printed rather than dropped.
    */
   public final synchronized void requestCombined(short first, short second, short third, byte flag, short[] columns, DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildBatch(first, second, third, flag, columns, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Sends a caller-built body wrapped with the request id. The id is remembered in currentSession
    * before building, even if the build then fails.
    */
   public final synchronized void requestRaw(byte[] body, short requestId, DataListener listener) {
      try {
         this.currentSession = requestId;
         byte[] packet = PacketBuilder.buildData(body, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Encodes each row as its code string, first column, followed by its remaining columns as
    * single bytes, and sends them with version byte 1. requestTableSilent uses 2 and
    * requestTableByIds uses no version.
    */
   public final synchronized void requestTable(Object[][] rows, short[] columns, DataListener listener, short requestId) {
      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();

         for(int i = 0; i < rows.length; ++i) {
            Object[] row = rows[i];

            for(int j = 0; j < row.length; ++j) {
               // Column 0 must be a String and the rest Bytes; any other type throws a
               // ClassCastException, which the IOException handler does not catch.
               if (j == 0) {
                  stream.write(PacketBuilder.encodeCode((String)row[j]));
               } else {
                  stream.write((Byte)row[j]);
               }
            }
         }

         // Row count is cast to short, so more than 32767 rows wrap.
         byte[] packet = PacketBuilder.buildSendWithVersion((short)rows.length, stream.toByteArray(), columns, requestId, (byte)1);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Same row encoding as requestTable. In timer mode it only replaces the stored packet of an
    * existing session; no session is added and nothing is sent.
    */
   public final synchronized void requestTableSilent(Object[][] rows, short[] columns, short requestId) {
      if (timerEnabled) {
         try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            for(int i = 0; i < rows.length; ++i) {
               Object[] row = rows[i];

               for(int j = 0; j < row.length; ++j) {
                  if (j == 0) {
                     stream.write(PacketBuilder.encodeCode((String)row[j]));
                  } else {
                     stream.write((Byte)row[j]);
                  }
               }
            }

            byte[] packet = PacketBuilder.buildSendWithVersion((short)rows.length, stream.toByteArray(), columns, requestId, (byte)2);
            this.setSessionData(packet, requestId);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Created lazily on the first call and again after reset clears the static reference; not
    * synchronized.
    */
   public static QuoteDataEngine getInstance() {
      if (instance == null) {
         instance = new QuoteDataEngine();
      }

      return instance;
   }

   /**
    * Drops all cached parse objects and stops the active transport: the timer in HTTP mode, the
    * socket and its client in socket mode. It then nulls codec, sessions and the singleton. This
    * object must not be used afterwards, because sessions is null; callers fetch a fresh engine
    * through getInstance.
    */
   public final void reset() {
      this.indexData = null;
      this.detail = null;
      this.detailAlt = null;
      this.quoteEvent = null;
      this.tradeDetail = null;
      this.minuteData = null;
      this.dkpStats = null;
      this.stockList = null;
      this.listEntries.removeAllElements();
      this.tableEntries.removeAllElements();
      this.sEntries.removeAllElements();
      this.entries.removeAllElements();
      this.tableHeader = null;
      if (timerEnabled) {
         if (this.keepAliveTask != null) {
            this.keepAliveTask.cancel();
         }

         if (this.keepAliveTimer != null) {
            this.keepAliveTimer.cancel();
         }
      } else if (SocketClient.instance != null) {
         SocketClient.getInstance(this, this).closeSocket();
         SocketClient.getInstance(this, this).reconnecting = true;
         SocketClient.getInstance(this, this);
         SocketClient.reset();
      }

      this.codec = null;
      this.sessions = null;
      instance = null;
   }

   /**
    * Sends the packet that buildPoll makes for this request id.
    */
   public final synchronized void requestDetail(DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildPoll(requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Sends the packet that buildHeartbeat makes for this request id.
    */
   public final synchronized void requestBySymbol(DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildHeartbeat(requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Sends the packet that buildAck makes from the given id, registered under requestId.
    */
   public final synchronized void requestByPair(short id, DataListener listener, short requestId) {
      try {
         byte[] packet = PacketBuilder.buildAck(id, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Same row encoding as requestTable but built with buildSend, which takes no version byte.
    */
   public final synchronized void requestTableByIds(Object[][] rows, short[] columns, DataListener listener, short requestId) {
      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();

         for(int i = 0; i < rows.length; ++i) {
            Object[] row = rows[i];

            for(int j = 0; j < row.length; ++j) {
               if (j == 0) {
                  stream.write(PacketBuilder.encodeCode((String)row[j]));
               } else {
                  stream.write((Byte)row[j]);
               }
            }
         }

         byte[] packet = PacketBuilder.buildSend((short)rows.length, stream.toByteArray(), columns, requestId);
         this.sessions.addElement(new PendingMessage(listener, requestId, packet, (byte)0));
         this.sendData(packet);
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Returns the next id not held by any outstanding session, starting from 1000. When the short
    * counter overflows, for example from 32767 to -32768, it drops below 1000 and is reset to
    * 1000. A taken id makes it recurse to try the next one.
    */
   public final short nextSessionId() {
      ++this.sessionCounter;
      short candidate = this.sessionCounter;
      // Guards against searching forever: with 32767 or more sessions an exception is thrown
      // rather than an id returned.
      if (this.sessions.size() >= 32767) {
         throw new RuntimeException("The IDs has overd the max index!");
      } else {
         if (candidate < 1000) {
            candidate = 1000;
            this.sessionCounter = candidate;
         }

         boolean inUse = false;

         for(int i = 0; i < this.sessions.size(); ++i) {
            if (((PendingMessage)this.sessions.elementAt(i)).id == candidate) {
               inUse = true;
               break;
            }
         }

         // The recursive call itself increments and stores sessionCounter; assigning its result
         // keeps the two in step.
         if (inUse) {
            this.sessionCounter = this.nextSessionId();
         } else {
            this.sessionCounter = candidate;
         }

         return this.sessionCounter;
      }
   }

   /**
    * Queues every session for release and flushes, unless sessionCounter equals currentSession.
    * The test does not depend on the loop index, so either all sessions are queued or none are.
    * flushPending still runs in both cases and acts on anything queued earlier.
    */
   public final void resendAll() {
      for(int i = 0; i < this.sessions.size(); ++i) {
         if (this.sessionCounter != this.currentSession) {
            this.markPending(((PendingMessage)this.sessions.elementAt(i)).id, false);
         }
      }

      this.flushPending();
   }

   /**
    * Action 100 asks the home activity to send its relogin message; other actions are ignored.
    */
   @Override
   public final void onEvent(int action, Object value) {
      if (action == 100) {
         System.out.println("++QuoteDataEng++");
         HomeViewActivity.instance.sendReloginMessage();
      }

   }

   /**
    * Dispatches one frame by its status. Status 1, 50 and 64 deliver once and remove the matching
    * session; the others leave it in place for further replies. An unknown status is ignored. Any
    * exception is printed and swallowed, so later frames in the same buffer are still handled.
    */
   private void handlePacket(PacketReader packet) {
      try {
         int offset;
         // The text starts one byte after the offset and runs to the end of its frame. It is
         // passed as an error to the matching listeners.
         if (packet.status == 16) {
            byte[] payload = packet.payload;
            // With length 20 and offset 9 the frame is 25 bytes, so the text is 25 - 9 - 1 = 15
            // bytes read from position 10.
            byte[] text = new byte[packet.length + 5 - packet.offset - 1];
            byte[] textBytes = ByteUtil.copyRange(payload, packet.offset + 1, text.length);
            String message = new String(textBytes, "UTF-8");

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onError(message);
               }
            }

         } else if (packet.status == 43 || packet.status == 32 || packet.status == 40 || packet.status == 42 || packet.status == 45 || packet.status == 46) {
            // These statuses all parse into one QuoteSet per sequence, reused from entries or
            // created and stored on first sight.
            QuoteSet quoteSet = null;
            boolean found = false;

            for(int i = 0; i < this.entries.size(); ++i) {
               if (((Short) ((Object[]) this.entries.elementAt(i))[0]).shortValue() == packet.sequence) {
                  quoteSet = (QuoteSet) ((Object[]) this.entries.elementAt(i))[1];
                  found = true;
                  break;
               }
            }

            if (!found) {
               quoteSet = new QuoteSet();
               this.entries.add(new Object[]{packet.sequence, quoteSet});
            }

            offset = packet.offset;
            // Status 40 skips 8 bytes and reads a 4-byte total. Status 42 reads a 2-byte total.
            // Both force pack type 1. Every other status in this group takes its pack type from
            // the frame.
            if (packet.status != 40) {
               if (packet.status == 42) {
                  short total = ByteUtil.readShort(packet.payload, offset);
                  offset += 2;
                  quoteSet.totalCount = total;
                  quoteSet.setPackType((byte)1);
               } else {
                  quoteSet.setPackType(packet.kind);
               }
            } else {
               offset += 8;
               int total = ByteUtil.readInt(packet.payload, offset);
               offset += 4;
               quoteSet.totalCount = total;
               quoteSet.setPackType((byte)1);
            }

            quoteSet.parse(packet.payload, offset);
            // For status 45 the total is whatever count the parse produced.
            if (packet.status == 45) {
               quoteSet.totalCount = quoteSet.count;
            }

            System.currentTimeMillis();

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, quoteSet);
               }
            }

            // Recorded only for this group of statuses.
            this.lastTime = System.currentTimeMillis();
         } else if (packet.status == 1) {
            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, new Object[]{packet.payload, new Integer(packet.offset)});
                  this.sessions.removeElementAt(i);
               }
            }
         } else if (packet.status == 2) {
            if (this.tickData == null) {
               this.tickData = new TickData();
            }

            this.tickData.parse(packet.payload, packet.offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.tickData.tick);
               }
            }
         } else if (packet.status == 48) {
            // Per-sequence QuoteData kept in tableEntries, reused on repeat replies.
            QuoteData quoteData = null;
            boolean found = false;

            for(int i = 0; i < this.tableEntries.size(); ++i) {
               if (((Short) ((Object[]) this.tableEntries.elementAt(i))[0]).shortValue() == packet.sequence) {
                  quoteData = (QuoteData) ((Object[]) this.tableEntries.elementAt(i))[1];
                  found = true;
                  break;
               }
            }

            if (!found) {
               quoteData = new QuoteData();
               this.tableEntries.add(new Object[]{packet.sequence, quoteData});
            }

            offset = packet.offset;
            quoteData.setPackType(packet.kind);
            quoteData.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, quoteData);
               }
            }
         } else if (packet.status == 84) {
            OrderBook orderBook = null;
            boolean found = false;

            // Per-sequence OrderBook kept in listEntries.
            for(int i = 0; i < this.listEntries.size(); ++i) {
               if (((Short) ((Object[]) this.listEntries.elementAt(i))[0]).shortValue() == packet.sequence) {
                  orderBook = (OrderBook) ((Object[]) this.listEntries.elementAt(i))[1];
                  found = true;
                  break;
               }
            }

            if (!found) {
               orderBook = new OrderBook();
               this.listEntries.add(new Object[]{packet.sequence, orderBook});
            }

            offset = packet.offset;
            orderBook.setPackType(packet.kind);
            orderBook.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, orderBook);
               }
            }
         } else if (packet.status == 33) {
            // One shared QuoteEvent for all sequences.
            if (this.quoteEvent == null) {
               this.quoteEvent = new QuoteEvent();
            }

            offset = packet.offset;
            this.quoteEvent.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.quoteEvent);
               }
            }
         } else if (packet.status == 50) {
            // Builds a fresh QuoteData marked finished on every reply, delivers it, then removes
            // the session.
            QuoteData finished = new QuoteData();
            finished.markFinished();
            offset = packet.offset;
            finished.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, finished);
                  this.sessions.removeElementAt(i);
               }
            }
         } else if (packet.status == 38) {
            // Status 38 and status 80 parse into two separate shared DetailResponse objects, built
            // with false and true respectively.
            if (this.detail == null) {
               this.detail = new DetailResponse(false);
            }

            offset = packet.offset;
            this.detail.setPackType(packet.kind);
            this.detail.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.detail);
               }
            }
         } else if (packet.status == 80) {
            if (this.detailAlt == null) {
               this.detailAlt = new DetailResponse(true);
            }

            offset = packet.offset;
            this.detailAlt.setPackType(packet.kind);
            this.detailAlt.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.detailAlt);
               }
            }
         } else if (packet.status == 81) {
            // One shared TradeDetailData, the object requestTradeDetail's replies arrive as.
            if (this.tradeDetail == null) {
               this.tradeDetail = new TradeDetailData();
            }

            offset = packet.offset;
            this.tradeDetail.setPackType(packet.kind);
            this.tradeDetail.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.tradeDetail);
               }
            }
         } else if (packet.status == 83) {
            // One shared MinuteData for all sequences.
            if (this.minuteData == null) {
               this.minuteData = new MinuteData();
            }

            offset = packet.offset;
            this.minuteData.setPackType(packet.kind);
            this.minuteData.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.minuteData);
               }
            }
         } else if (packet.status == 44) {
            // Per-sequence FundChartData kept in sEntries.
            FundChartData chartData = null;
            boolean found = false;

            for(int i = 0; i < this.sEntries.size(); ++i) {
               if (((Short) ((Object[]) this.sEntries.elementAt(i))[0]).shortValue() == packet.sequence) {
                  chartData = (FundChartData) ((Object[]) this.sEntries.elementAt(i))[1];
                  found = true;
                  break;
               }
            }

            if (!found) {
               chartData = new FundChartData();
               this.sEntries.add(new Object[]{packet.sequence, chartData});
            }

            offset = packet.offset;
            chartData.setPackType(packet.kind);
            chartData.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, chartData);
               }
            }
         } else if (packet.status == 49) {
            // Status 49 and status 34 parse into the same shared IndexData.
            if (this.indexData == null) {
               this.indexData = new IndexData();
            }

            offset = packet.offset;
            this.indexData.setPackType(packet.kind);
            this.indexData.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.indexData);
               }
            }
         } else if (packet.status == 34) {
            if (this.indexData == null) {
               this.indexData = new IndexData();
            }

            offset = packet.offset;
            this.indexData.setPackType(packet.kind);
            this.indexData.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.indexData);
               }
            }
         } else if (packet.status == 90) {
            // One shared DkpStats for all sequences.
            if (this.dkpStats == null) {
               this.dkpStats = new DkpStats();
            }

            offset = packet.offset;
            this.dkpStats.setPackType(packet.kind);
            this.dkpStats.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.dkpStats);
               }
            }
         } else if (packet.status == 112) {
            // Status 112 and 113 parse without setting a pack type first.
            if (this.stockList == null) {
               this.stockList = new StockListData();
            }

            offset = packet.offset;
            this.stockList.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.stockList);
               }
            }
         } else if (packet.status == 113) {
            if (this.tableHeader == null) {
               this.tableHeader = new TableHeader();
            }

            offset = packet.offset;
            this.tableHeader.parse(packet.payload, offset);

            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  pending.listener.onDataReceived(packet.sequence, this.tableHeader);
               }
            }
         } else if (packet.status == 64) {
            // The body is a 4-byte length followed by that many bytes, converted to text and
            // delivered once before the session is removed.
            for(int i = 0; i < this.sessions.size(); ++i) {
               PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
               if (pending != null && pending.id == packet.sequence) {
                  offset = packet.offset;
                  int length = ByteUtil.readInt(packet.payload, offset);
                  pending.listener.onDataReceived(packet.sequence, CommonUtil.bytesToText(packet.payload, offset + 4, length));
                  this.sessions.removeElementAt(i);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Splits an incoming buffer into frames and handles each in turn; a null buffer is ignored.
    */
   @Override
   public final void onMessage(byte[] data) {
      if (data != null) {
         PacketReader packet = null;

         try {
            packet = new PacketReader();
            packet.parse(data);
            // Each frame occupies its length plus 5 bytes. With a 40-byte buffer and a first
            // length of 10, the second frame is copied from position 15, and after it position
            // advances by that frame's length plus 5.
            int position = packet.length + 5;
            this.handlePacket(packet);

            // A buffer may carry several packets back to back.
            while(data.length > position) {
               packet = new PacketReader();
               byte[] rest = new byte[data.length - position];
               System.arraycopy(data, position, rest, 0, rest.length);
               packet.parse(rest);
               position += packet.length + 5;
               this.handlePacket(packet);
            }
         } catch (Exception e) {
            // A framing failure reports a fixed error text to the sessions matching the sequence
            // of the last frame read, unless the app is exiting; frames already handled are
            // unaffected.
            if (!HomeViewActivity.exiting && this.sessions != null && packet != null) {
               for(int i = 0; i < this.sessions.size(); ++i) {
                  PendingMessage pending = (PendingMessage)this.sessions.elementAt(i);
                  if (pending != null && pending.id == packet.sequence) {
                     pending.listener.onError("数据接收错误！");
                  }
               }
            }

            e.printStackTrace();
            System.out.println("****QuoteDataEng Exception!!");
         }

      }
   }

   /**
    * Replaces the stored packet of the first session with this id, so a later replay sends the new
    * bytes; an unknown id changes nothing.
    */
   private synchronized void setSessionData(byte[] data, short requestId) {
      if (this.sessions != null && this.sessions.size() > 0) {
         for(int i = 0; i < this.sessions.size(); ++i) {
            if (requestId == ((PendingMessage)this.sessions.elementAt(i)).id) {
               ((PendingMessage)this.sessions.elementAt(i)).data = data;
               break;
            }
         }
      }

   }

   /**
    * Removes sessions whose id equals the last issued id.
    */
   public final void removeStaleSessions() {
      if (this.sessions != null && this.sessions.size() > 0) {
         // The scan starts at index 1, so the first session is never examined or removed.
         for(int i = 1; i < this.sessions.size(); ++i) {
            if (this.sessionCounter == ((PendingMessage)this.sessions.elementAt(i)).id) {
               this.sessions.remove(i);
            }
         }
      }

   }

   /**
    * Queues an id for release only if a session with that id exists, adding it once to
    * pendingRemovals and once to pendingIds; an unknown id is ignored. Repeated calls queue
    * duplicates. With flushNow the queue is flushed at once; otherwise it waits for the next
    * flushPending.
    */
   public final void markPending(short requestId, boolean flushNow) {
      boolean found = false;

      for(int i = 0; i < this.sessions.size(); ++i) {
         if (requestId == ((PendingMessage)this.sessions.elementAt(i)).id) {
            found = true;
            this.pendingRemovals.addElement(new Short(requestId));
            break;
         }
      }

      if (found) {
         this.pendingIds.addElement(new Short(requestId));
         if (flushNow) {
            this.flushPending();
         }
      }

   }
}
