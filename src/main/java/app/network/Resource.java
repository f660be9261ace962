/*
 * Carries a name, optional preloaded data, a priority, a finished flag and a persistent flag, and
 * relays DataListener callbacks to the wrapped listener. Building one sets
 * AppConfig.resourceCreated and clears loadReset, so onData forwards until loadReset is set again.
 */
package app.network;

import app.AppConfig;

public final class Resource implements DataListener {
    int priority;
    private String name;
    private byte[] data;
    private boolean finished;
    private DataListener listener;
    boolean persistent;
    
    public Resource(DataListener l, String name) {
        init(l, name, null);
    }
    
    public Resource(DataListener l, String name, byte[] data) {
        init(l, name, data);
    }
    
    public Resource(DataListener l, String name, byte[] data, boolean persistent) {
        init(l, name, data);
        // Only this constructor sets persistent; the others leave it false.
        this.persistent = persistent;
    }
    
    /**
     * All three constructors route through here, so each one also resets AppConfig.selectedIndex
     * to 0.
     */
    private void init(DataListener l, String name, byte[] data) {
        AppConfig.selectedIndex = 0;
        AppConfig.resourceCreated  = true;
        AppConfig.loadReset = false;
        this.listener = l;
        this.name = name;
        this.finished = false;
        this.data = data;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setPriority(int priority) {
        this.priority = priority;
    }
    
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }
    
    @Override
    public final void onData(byte[] data) {
        // A null payload throws. Data is forwarded only while AppConfig.loadReset is false.
        if (data == null) throw new RuntimeException("receive data is null");
        if(!AppConfig.loadReset){
            if (listener != null) listener.onData(data);
        }
    }
    
    public final byte[] getData() {
        return this.data;
    }

    @Override
    public final void onClose() {
        // onClose and onError forward regardless of loadReset.
        listener.onClose();
    }

    @Override
    public final void onError() {
        listener.onError();
    }

    public final boolean isFinished() {
        return finished;
    }
}
