/*
 * Sets the query-result activity's result to Activity.RESULT_CANCELED (0) when the dialog's cancel
 * button is pressed; nothing else changes.
 */
package meldalix.tradeActivity.margin;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  private MarginQueryResultActivity activity;

  CancelClickListener(MarginQueryResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setResult(0);
  }
}
