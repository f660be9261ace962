/*
 * Passes a message's obj to the activity's showAlert; obj must be a String or the cast throws.
 * LimitSubmitClickListener posts its prompts here.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class LimitErrorHandler extends Handler
{
  private MarginLimitSettingActivity activity;

  LimitErrorHandler(MarginLimitSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    this.activity.showAlert((String)message.obj);
  }
}
