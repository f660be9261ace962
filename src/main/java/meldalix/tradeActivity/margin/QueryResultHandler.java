/*
 * Forwards every message it receives, unchanged, to the query-result activity's showAlert on this
 * handler's thread.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class QueryResultHandler extends Handler
{
  private MarginQueryResultActivity activity;

  QueryResultHandler(MarginQueryResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    this.activity.showAlert(message);
  }
}
