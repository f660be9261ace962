/*
 * Fills the limit-setting screen from the query result in activity.resultRows, updating labels,
 * edit fields and numeric fields for each recognised field name. The stored numbers are the bounds
 * LimitSubmitClickListener checks and the total the two amount watchers subtract from. The
 * financing and securities limits are also kept in pageTitle and userTag so
 * LimitResetClickListener can restore them.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class LimitDataHandler extends Handler
{
  private MarginLimitSettingActivity activity;

  LimitDataHandler(MarginLimitSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    // These locals carry text between loop iterations. An "available" or "end" entry gives the
    // combined label only when it comes after its limit or start entry in the row; if it comes
    // first, the later entry's setText overwrites it.
    String cashRange = "";
    String cashLimitText = "";
    String stockRange = "";
    String stockLimitText = "";
    // Row 0 holds the field names, row 1 the matching values
    for (int i = 0; i < this.activity.resultRows[0].length; i++)
    {
      String name = this.activity.resultRows[0][i];
      String value = this.activity.resultRows[1][i];
      if (name.equals("总额度"))
      {
        // Float.parseFloat throws NumberFormatException on a non-numeric value, and nothing in
        // this handler catches it.
        this.activity.cashAvailable = Float.parseFloat(value);
        this.activity.totalLimit.setText(value);
      }
      if (name.equals("融资额度"))
      {
        this.activity.pageTitle = value;
        this.activity.editCashLimit.setText(value);
        this.activity.curCashLimit.setText(value);
        cashLimitText = value;
      }
      if (name.equals("融券额度"))
      {
        this.activity.userTag = value;
        this.activity.editStockLimit.setText(value);
        this.activity.curStockLimit.setText(value);
        stockLimitText = value;
      }
      if (name.equals("可用融资额度"))
      {
        // A limit of 50000 with 20000 available shows "50000    ( 可用 20000 )".
        cashLimitText = cashLimitText + "    ( 可用 " + value + " )";
        this.activity.curCashLimit.setText(cashLimitText);
      }
      if (name.equals("可用融券额度"))
      {
        stockLimitText = stockLimitText + "    ( 可用 " + value + " )";
        this.activity.curStockLimit.setText(stockLimitText);
      }
      if (name.equals("融资起始额度"))
      {
        // The financing range's start goes into stockAvailable and its end into cashLimitMax;
        // these are the lower and upper bounds for the submitted cash value.
        this.activity.stockAvailable = Float.parseFloat(value);
        this.activity.cashLimit.setText(value);
        cashRange = value;
      }
      if (name.equals("融资终止额度"))
      {
        this.activity.cashLimitMax = Float.parseFloat(value);
        // A start of 1000 and an end of 50000 show "1000 ~~ 50000".
        cashRange = cashRange + " ~~ " + value;
        this.activity.cashLimit.setText(cashRange);
      }
      if (name.equals("融券起始额度"))
      {
        // The securities range's start goes into stockLimitMax and its end into totalLimitValue;
        // these are the lower and upper bounds for the submitted stock value.
        this.activity.stockLimitMax = Float.parseFloat(value);
        this.activity.stockLimit.setText(value);
        stockRange = value;
      }
      if (name.equals("融券终止额度"))
      {
        this.activity.totalLimitValue = Float.parseFloat(value);
        stockRange = stockRange + " ~~ " + value;
        this.activity.stockLimit.setText(stockRange);
      }
    }
  }
}
