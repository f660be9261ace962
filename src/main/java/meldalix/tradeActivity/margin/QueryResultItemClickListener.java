/*
 * Handles taps on the query-result screen's toolbar the same way as the limit screen's toolbar.
 * Positions 0 to 3 start HomeViewActivity and finish; positions 1, 2 and 3 pass 2, 0 and 1 to
 * HomeViewActivity.instance.onEvent when an instance exists. Position 4 opens or closes popupMenu
 * over the result list. Each case returns, so exactly one branch runs.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import android.view.Gravity;

final class QueryResultItemClickListener
  implements AdapterView.OnItemClickListener
{
  private MarginQueryResultActivity activity;

  QueryResultItemClickListener(MarginQueryResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    switch (position)
    {
    // Position 0 returns home without any onEvent call.
    case 0:
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
      return;
    }
    case 1:
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
      this.activity.finish();
      return;
    }
    case 2:
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(0));
      this.activity.finish();
      return;
    }
    case 3:
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, HomeViewActivity.class);
      this.activity.startActivity(intent);
      if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
      this.activity.finish();
      return;
    }
    case 4:
    {
      // If no popup has been built, the tap is ignored.
      if (this.activity.popupMenu == null)
        return;
      // A tap while the popup is open closes it rather than showing it again.
      if (this.activity.popupMenu.isShowing())
      {
        this.activity.popupMenu.dismiss();
        return;
      }
      // The toolbar's height is used as the y offset from the bottom, which places the popup just
      // above the toolbar.
      int height = this.activity.toolbarGrid.getHeight();
      // 80 = Gravity.BOTTOM
      this.activity.popupMenu.showAtLocation((View) this.activity.findViewById(R.id.QueryResultList), Gravity.BOTTOM, 0, height);
      return;
    }
    // Positions beyond 4 do nothing.
    default:
      return;
    }
  }
}
