/*
 * Callback pair: connection established, and raw bytes of each data packet.
 */
package dalnotia;

public abstract interface PushCallback
{
  
  public abstract void onDataReceived(byte[] data);
  
  public abstract void onConnected();
}
