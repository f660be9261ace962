/*
 * Restores both editable limit fields to the financing and securities limits that LimitDataHandler
 * stored in pageTitle and userTag.
 */
package meldalix.tradeActivity.margin;

import android.view.View;

final class LimitResetClickListener
  implements View.OnClickListener
{
  private MarginLimitSettingActivity activity;

  LimitResetClickListener(MarginLimitSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.editCashLimit.setText(this.activity.pageTitle);
    this.activity.editStockLimit.setText(this.activity.userTag);
  }
}
