/*
 * Shows a message for the limit-setting screen as an alert after hiding its progress indicator.
 * The alert's confirm button is wired to LimitSettingClickListener for the same activity.
 */
package meldalix.tradeActivity.margin;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class AlertHandler extends Handler
{
  private MarginLimitSettingActivity activity;

  AlertHandler(MarginLimitSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    MarginLimitSettingActivity settingActivity = this.activity;
    try
    {
      // Dismissed before the dialog is built, so the indicator goes away even if building the
      // dialog then fails.
      settingActivity.dismissProgress();
      AlertDialog.Builder builder = new AlertDialog.Builder(settingActivity);
      builder.setTitle("提示");
      // A null obj throws here; the catch then only prints a line and no alert appears.
      builder.setMessage(message.obj.toString());
      LimitSettingClickListener clickListener = new LimitSettingClickListener(settingActivity);
      builder.setPositiveButton("确定", clickListener);
      builder.show();
    }
    catch (Throwable e)
    {
      System.out.println("TradeQueryResultActivity showAlertDialog:" + e.toString());
    }
  }
}
