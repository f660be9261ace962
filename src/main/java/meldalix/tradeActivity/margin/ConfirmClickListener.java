/*
 * On confirm, sets RESULT_OK (-1), clears the activity's dialogShowing flag, and resets the result
 * list before calling queryData to load it again.
 */
package meldalix.tradeActivity.margin;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private MarginQueryResultActivity activity;

  ConfirmClickListener(MarginQueryResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setResult(-1);
    this.activity.dialogShowing = false;
    // The list is reset before queryData runs, so the new query fills a list that has been reset
    // first.
    this.activity.resultList.resetScroll();
    this.activity.resultList.trimItems();
    this.activity.queryData();
  }
}
