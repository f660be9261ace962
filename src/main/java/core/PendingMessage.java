package core;

import app.baseclass.DataListener;

/**
 * One registered request of QuoteDataEngine (a session): its id, the listener its replies go to,
 * and the request packet as last built. Replies are routed by matching id against the reply's
 * sequence; onDisconnected replays every stored packet after a socket (re)connect, and in timer
 * mode FlushTask re-sends every packet with hasData set every 15 s (the HTTP polling loop).
 * setSessionData replaces data in place (requestFull, requestRefresh, requestTableSilent).
 */
final class PendingMessage {

    short id;
    DataListener listener;
    byte[] data;
    /** True when data holds a packet to re-send; every request method stores one. */
    boolean hasData;

    /**
     * The last argument is (byte) 0 at every call site and is not read anywhere.
     */
    PendingMessage(DataListener listener, short id, byte[] data, byte unused) {
        this(listener, id, data);
    }

    PendingMessage(DataListener listener, short id, byte[] data) {
        this.listener = listener;
        this.id = id;
        this.data = data;
        this.hasData = data != null;
    }
}
