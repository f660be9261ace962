package meldalix.control;

import android.os.Handler;
import android.os.Message;

import qualemex.viewActivity.HomeViewActivity;

/**
 * Calls sendRequest for any message it receives, on the looper of the thread that created it. It
 * does nothing once HomeViewActivity.exiting is set.
 */
final class BoxHandler extends Handler {
  private IndexDataBox localIndexDataBox = null;

  BoxHandler(IndexDataBox paramIndexDataBox) {
    this.localIndexDataBox = paramIndexDataBox;
  }

  @Override
  public final void handleMessage(Message paramMessage) {
  if (HomeViewActivity.exiting == true)
        return;
  IndexDataBox.sendIndexRequest(this.localIndexDataBox);
  }
}
