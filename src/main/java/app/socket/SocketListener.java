/*
 * Callbacks through which the client reports errors, received frames and disconnects.
 */
package app.socket;

public interface SocketListener{
	public void onError(String err);
	public void onMessage(byte[] message);
	public void onDisconnected();
}
