/*
 * Timer task that joins the data arrays of the engine's queued PendingMessage entries whose
 * hasData is set, in queue order, and passes the joined bytes to the engine's sendData in one
 * call.
 */
package core;

import util.ByteUtil;

import java.util.TimerTask;

/**
 * 定时发送任务类，将待发送报文队列合并后一次发送
 */
final class FlushTask extends TimerTask {

    private QuoteDataEngine client;

    FlushTask(QuoteDataEngine parent) {
        client = parent;
    }

    @Override
    public final void run() {
        int idx;
        // Runs only during trading time (isTradingTime) and with at least one queued entry.
        if ( QuoteDataEngine.isTradingTime() && client.sessions!=null && client.sessions.size()>0) {
            idx=0;
            byte[] buf=null;
            // Only the first entry's hasData decides whether anything is sent: when it is false,
            // idx stays 0 and the later entries are skipped for this run.
            if (((PendingMessage)client.sessions.elementAt( idx )).hasData){
                    buf=((PendingMessage)client.sessions.elementAt( idx )).data;
                    idx++;
            }
            if ( idx>0 ) {
                for(int i=1;i<client.sessions.size();i++){
                    if ( ((PendingMessage)client.sessions.elementAt( i )).hasData) {
                        buf = ByteUtil.concatBytes(buf, ((PendingMessage) client.sessions.elementAt(i)).data);
                    }
                }
                if (buf.length > 0) {
                    client.sendData( buf );
                }
            }
        }
    }
}
