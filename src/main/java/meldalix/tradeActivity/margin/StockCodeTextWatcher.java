/*
 * Watches a security-code input on the query-result screen. Each change that leaves exactly six
 * characters shows progress and sends a query through the static tradeService, with the user's
 * credentials, the current pageNo and the typed code.
 */
package meldalix.tradeActivity.margin;

import android.text.Editable;
import android.text.TextWatcher;

final class StockCodeTextWatcher
  implements TextWatcher
{
  private MarginQueryResultActivity activity;

  StockCodeTextWatcher(MarginQueryResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    String stockCode = text.toString();
    // Query as soon as a full six-character code has been entered
    if (text.length() == 6)
    {
      // Digits are not checked, and every change ending at length 6 sends again. For example,
      // deleting a character (5, nothing sent) and retyping it (6) sends a second query.
      this.activity.showProgress();
      MarginQueryResultActivity.tradeService.sendTrade(this.activity.userName, this.activity.password, this.activity.pageNo, stockCode, this.activity);
    }
  }
}
