/*
 * Turns messages from the waiting screen into navigation. The message's obj chooses between
 * opening the login page, starting a login request, going to the home screen, or showing an alert.
 * The string checks call equals on the literal, so a null obj passes through them safely.
 */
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
            activity.waitControl.textIndex = 1;
            activity.openLoginPage();
        } else if ("requestLoginAuth".equals(message.obj)) {
            activity.waitControl.textIndex = 1;
            activity.startLoginRequest();
        } else if ("AX_oldReg".equals(message.obj)) {
            activity.waitControl.textIndex = 1;
            activity.openLoginPage();
        } else if ("changeToHome".equals(message.obj)) {
            // Before going home, this branch starts a push account saver with the device id,
            // stores a fixed value under userTypeTab, stops the wait control and copies the action
            // info onto the home intent.
            new PushAccountSaver("", "", activity.deviceId).start();
            RecordStore.getInstance().saveRecordValue("userTypeTab", "goto::reinit::0");
            activity.waitControl.running = false;
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.copyActionInfo(intent);
            activity.startActivity(intent);
            activity.finish();
        } else if (message.obj != null) {
            activity.showAlert((String) message.obj);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
