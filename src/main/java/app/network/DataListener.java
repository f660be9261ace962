/*
 * Receiver contract: onData takes a byte array, while onClose and onError take no arguments.
 */
package app.network;

public interface DataListener {
    void onData(byte[] data);
    
    void onClose();

    void onError();
}
