/*
 * Handler that, for any message, asks IndexDataBox to send the owning box's index request, unless
 * the home activity is exiting.
 */
package meldalix.control;

import android.os.Handler;
import android.os.Message;

import qualemex.viewActivity.HomeViewActivity;

final class BoxHandler extends Handler {
  private IndexDataBox box = null;

  BoxHandler(IndexDataBox box) {
    this.box = box;
  }

  @Override
  public final void handleMessage(Message msg) {
  if (HomeViewActivity.exiting == true)
        return;
  IndexDataBox.sendIndexRequest(this.box);
  }
}
