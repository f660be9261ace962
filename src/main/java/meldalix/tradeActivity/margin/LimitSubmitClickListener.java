/*
 * Checks the two typed limits and either submits them through
 * MarginLimitSettingActivity.submitLimitChange or posts a prompt to the activity's errorHandler.
 * Blank or unparsable input posts the "enter a valid amount" prompt, and a value outside its range
 * posts the out-of-range prompt. The bounds are the ones LimitDataHandler stored.
 */
package meldalix.tradeActivity.margin;

import android.os.Message;
import android.view.View;

final class LimitSubmitClickListener
  implements View.OnClickListener
{
  private MarginLimitSettingActivity activity;

  LimitSubmitClickListener(MarginLimitSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    String cashText = this.activity.editCashLimit.getText().toString();
    String stockText = this.activity.editStockLimit.getText().toString();
    // Both fields must hold non-blank text; otherwise parsing is skipped and the prompt is posted.
    if ((cashText != null) && (cashText.trim().length() > 0) && (stockText != null) && (stockText.trim().length() > 0))
    {
      // Non-numeric text makes Float.parseFloat throw; that posts the same prompt.
      float cashValue;
      float stockValue;
      try
      {
        cashValue = Float.parseFloat(cashText);
        stockValue = Float.parseFloat(stockText);
      }
      catch (NumberFormatException e)
      {
        Message message = new Message();
        message.obj = "请输入正确的拟调整的额度";
        this.activity.errorHandler.sendMessage(message);
        return;
      }
      // The negated comparisons make the range inclusive at both ends: with bounds 1000 and 50000,
      // both 1000 and 50000 pass while 999 and 50001 fail.
      if (!(cashValue < this.activity.stockAvailable) && !(cashValue > this.activity.cashLimitMax))
      {
        // The stock value uses stockLimitMax as its lower bound and totalLimitValue as its upper
        // bound, with both ends inclusive.
        if (!(stockValue < this.activity.stockLimitMax) && !(stockValue > this.activity.totalLimitValue))
        {
          // Reached only when both values lie inside their ranges.
          MarginLimitSettingActivity.submitLimitChange(this.activity, cashValue, stockValue);
        }
        else
        {
          Message message = new Message();
          message.obj = "输入的拟调整的融资额度超出了范围";
          this.activity.errorHandler.sendMessage(message);
        }
      }
      else
      {
        Message message = new Message();
        message.obj = "输入的拟调整的融资额度超出了范围";
        this.activity.errorHandler.sendMessage(message);
      }
    }
    else
    {
      Message message = new Message();
      message.obj = "请输入正确的拟调整的额度";
      this.activity.errorHandler.sendMessage(message);
    }
  }
}
