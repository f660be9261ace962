/*
 * Handles taps on the bottom toolbar grid of the limit-setting screen. Positions 0 to 3 each start
 * HomeViewActivity and finish this screen; positions 1 to 3 also call onEvent on
 * HomeViewActivity.instance when it exists. Position 4 opens or closes the extra menu popup just
 * above the toolbar. Other positions do nothing.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import android.view.Gravity;

final class MenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  private MarginLimitSettingActivity activity;

  MenuItemClickListener(MarginLimitSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Position 0 only returns to the home screen, with no onEvent call.
    if (position == 0)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    }
    // Position 1 passes 2, position 2 passes 0 and position 3 passes 1. When instance is null the
    // call is skipped but the home screen is still started.
    if (position == 1)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
      this.activity.finish();
    }
    if (position == 2)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(0));
      this.activity.finish();
    }
    if (position == 3)
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
      this.activity.finish();
    }
    // The if blocks are not chained with else, but their positions exclude each other, so at most
    // one runs. A null menuPopup makes position 4 do nothing.
    if ((position == 4) && (this.activity.menuPopup != null))
    {
      // A tap while the popup is open closes it instead of showing it again.
      if (this.activity.menuPopup.isShowing())
      {
        this.activity.menuPopup.dismiss();
        return;
      }
      // The toolbar's height is used as the y offset from the bottom, which sets the popup's lower
      // edge at the toolbar's top.
      int height = this.activity.toolbarGrid.getHeight();
      // 80 = Gravity.BOTTOM
      this.activity.menuPopup.showAtLocation((View) this.activity.findViewById(R.id.scrollView), Gravity.BOTTOM, 0, height);
    }
  }
}
