package app.network;

/**
 * Process-wide holder of one Resource and the loader built for it; a new loader is created on each
 * setResource and started at once; start() runs it again.
 */
public final class LoadManager {
    private static LoadManager instance = new LoadManager();
    private ConfirmDialogListener loader;
    private int maxRetries = 15;
    private boolean reuseConnection = false;
    public  Resource current = null;
    private boolean active = false;
    
    public static LoadManager getInstance() {
        if (instance == null) {
            instance = new LoadManager();
        }
        return instance;
    }
    
    /**
     * Puts back the AppConfig flags that every Resource constructor overwrites; with loadReset true,
     * Resource.onData stops forwarding data.
     */
    public static void reset() {
        app.AppConfig.selectedIndex = 0;
        app.AppConfig.resourceCreated = false;
        app.AppConfig.loadReset = true;
        getInstance().setResource(null);
    }
    
    public final void setResource(Resource r) {
        // Flags the old loader as stopped and waits about 200 ms before replacing it.
        if (loader != null) {
            current.setFinished(false);
            loader.stopped = true;
            Thread.yield();
            try {
                Thread.sleep(200L);
            } catch (Throwable t) {
                // Ignore
            }
        }
        current = r;
        if (current != null) {
            loader = new ConfirmDialogListener(current, reuseConnection);
            loader.execute();
        } else {
            loader = null;
        }
    }
    
    public final void start() {
        // Does nothing until a non-null resource has been set.
        if (current != null && loader != null) {
            loader.execute();
        }
    }
    
    public final void disableReuse() {
        reuseConnection = false;
    }
}
