package meldalix.quoteActivity;

import android.os.Message;

/**
 * Posts a "request" message to messageHandler, so the request itself runs on the handler's thread
 * rather than this one.
 */
final class OrderRequestThread extends Thread {
    private L2CancleOrderActivity activity;

    OrderRequestThread(L2CancleOrderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.obj = "request";
        this.activity.messageHandler.sendMessage(message);
    }
}
