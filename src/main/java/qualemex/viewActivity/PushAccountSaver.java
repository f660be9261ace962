/*
 * Thread that posts the push id, app id and device id, together with the session parameters from
 * AppConfig.appendSession, to savePushAccountUrl through LoadManager. The reply comes back through
 * this object's DataListener callbacks.
 */
package qualemex.viewActivity;

import app.AppConfig;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;

public final class PushAccountSaver extends Thread implements DataListener {
    private String params = "";

    public PushAccountSaver(final String pushId, final String appId, final String deviceId) {
        // Parameters are fixed at construction, so session changes made afterwards are not
        // included.
        params = "" + AppConfig.appendSession("&");
        params += "&pushid=" + pushId;
        params += "&appid=" + appId;
        params += "&deviceid=" + deviceId;
    }

    @Override
    public final void onData(final byte[] data) {
        System.out.println("SavePushAccount");
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void run() {
        // Resets the shared LoadManager before handing it this resource with reuse turned off.
        LoadManager.reset();
        final Resource res = new Resource(this, AppConfig.savePushAccountUrl, params.getBytes(), true);
        LoadManager.getInstance().disableReuse();
        LoadManager.getInstance().setResource(res);
    }
}
