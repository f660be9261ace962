/*
 * Handles taps in the extra popup menu of the limit-setting screen. Each of positions 0 to 3
 * starts HomeViewActivity and calls onEvent(1, value) on HomeViewActivity.instance when it exists.
 * It then dismisses the popup and finishes this screen. The values are 4, 5, 6 and 3 for positions
 * 0 to 3, beside the 0 to 2 that the toolbar listener passes. Other positions do nothing.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class PopupMenuClickListener
  implements AdapterView.OnItemClickListener
{
  private MarginLimitSettingActivity activity;

  PopupMenuClickListener(MarginLimitSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (position == 0)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(4));
      // The popup is dismissed before finish so its window is not left attached to a finishing
      // activity.
      this.activity.menuPopup.dismiss();
      this.activity.finish();
    }
    if (position == 1)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(5));
      this.activity.menuPopup.dismiss();
      this.activity.finish();
    }
    if (position == 2)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(6));
      this.activity.menuPopup.dismiss();
      this.activity.finish();
    }
    if (position == 3)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(3));
      this.activity.menuPopup.dismiss();
      this.activity.finish();
    }
  }
}
