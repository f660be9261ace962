package qualemex.viewActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.prefs.RecordStore;

final class WaitingActivityHandler extends Handler {
    private WaitingActivity activity;

    WaitingActivityHandler(WaitingActivity waitingActivity) {
        activity = waitingActivity;
    }

    public final void handleMessage(Message message) {
        if ("AX_oldReg".equals(message.obj)) {
            activity.waitControl.status = 1;
            activity.openLoginPage();
        } else if ("requestLoginAuth".equals(message.obj)) {
            activity.waitControl.status = 1;
            WaitingActivity.access$200(activity);
        } else if ("AX_oldReg".equals(message.obj)) {
            activity.waitControl.status = 1;
            activity.openLoginPage();
        } else if ("changeToHome".equals(message.obj)) {
            new PushAccountSaver("", "", activity.deviceId).start();
            RecordStore.getInstance().saveRecordValue("userTypeTab", "goto::reinit::0");
            activity.waitControl.active = false;
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            WaitingActivity.access$100(activity, intent);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
