/*
 * Holds one socket worker at a time for the current PushRequest. setListener stops any running
 * worker by setting its stopped flag and waiting about 200 ms, then starts a new worker for the
 * new target or leaves none when the target is null; reset does the latter.
 */
package dalnotia;

public final class SocketManager
{
  private boolean heartbeatEnabled = false;
  private SocketWorker worker;
  private PushRequest listener = null;
  private static SocketManager instance = new SocketManager();
  
  public static SocketManager getInstance()
  {
    if (instance == null) instance = new SocketManager();
    return instance;
  }
  
  public static void reset()
  {
	  getInstance().setListener(null);
  }
  

  public final void setListener(PushRequest target)
  {
	if (this.worker != null) {
      // The old listener is non-null here because worker and listener are always assigned together
      // below.
      this.listener.markSent();
      this.worker.stopped = true;
      Thread.yield();
      try {
        Thread.sleep(200L);
      } catch (Throwable ignored) {
      }
	}
	
	this.listener = target;
	if (this.listener != null)
		worker = new SocketWorker(this.listener, heartbeatEnabled);
    else
    	worker = null;
  }

}
