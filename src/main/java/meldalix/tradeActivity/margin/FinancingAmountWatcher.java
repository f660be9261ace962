/*
 * Fills the stock-limit field with whatever remains of the total while the user edits the
 * cash-limit field. The typed amount is subtracted from cashAvailable, floored at zero.
 */
package meldalix.tradeActivity.margin;

import android.text.Editable;
import android.text.TextWatcher;

final class FinancingAmountWatcher
  implements TextWatcher
{
  private MarginLimitSettingActivity activity;

  FinancingAmountWatcher(MarginLimitSettingActivity activity)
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
    String str = text.toString();
    float amount;
    try
    {
      // Empty, blank or unparsable text counts as 0, so clearing this field puts the whole total
      // into the stock field.
      amount = ((str != null) && (str.trim().length() > 0)) ? Float.parseFloat(str) : 0.0F;
    }
    catch (NumberFormatException e)
    {
      amount = 0.0F;
    }
    // The update only runs while the cash field has focus. Text set into it from the other watcher
    // then does not write back.
    boolean focused = this.activity.editCashLimit.isFocused();
    // Fill the other limit with whatever remains of the total
    if ((this.activity.cashAvailable > 0.0D) && (focused))
    {
      // With a total of 8000 and 3000 typed the stock field becomes "5000.0"; typing 9000 gives
      // "0.0".
      float remaining = this.activity.cashAvailable - amount;
      float result = remaining < 0.0F ? 0.0F : remaining;
      this.activity.editStockLimit.setText("" + result);
    }
  }
}
