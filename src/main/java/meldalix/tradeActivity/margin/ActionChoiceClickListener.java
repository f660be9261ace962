/*
 * Opens the action dialog's chosen screen for the security on the current page of the margin query
 * result list. It reads that row's security code, then starts either the buy/sell screen or the
 * stock-to-stock screen with the user's credentials and the code. Before each start it copies
 * MarginHomeActivity.stockData into a static field of the target activity, so the target gets that
 * table from the field rather than from the intent.
 */
package meldalix.tradeActivity.margin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class ActionChoiceClickListener
  implements DialogInterface.OnClickListener
{
  private MarginQueryResultActivity activity;

  ActionChoiceClickListener(MarginQueryResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The row read is one past the list's page offset: with an offset of 20 it reads row 21. The
    // column is whichever one indexOfText reports for the header text 证券代码.
    int row = 1 + this.activity.resultList.pageOffset();
    int column = this.activity.resultList.indexOfText("证券代码");
    String stockCode = this.activity.resultList.textAt(row, column);
    switch (which)
    {
    // Choices 0 to 3 all open the buy/sell screen, and which is passed on unchanged as
    // "buysellIndex". The dialog's item order therefore decides which trade mode the target gets.
    case 0:
    case 1:
    case 2:
    case 3:
    {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putInt("userType", this.activity.userType);
      bundle.putString("userName", this.activity.userName);
      bundle.putString("password", this.activity.password);
      bundle.putString("stockCode", stockCode);
      bundle.putInt("buysellIndex", which);
      intent.putExtras(bundle);
      intent.setClass(this.activity, MarginBuySellActivity.class);
      MarginBuySellActivity.marketData = MarginHomeActivity.stockData;
      this.activity.startActivity(intent);
      return;
    }
    case 4:
    {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putInt("userType", this.activity.userType);
      bundle.putString("userName", this.activity.userName);
      bundle.putString("password", this.activity.password);
      bundle.putString("stockCode", stockCode);
      intent.putExtras(bundle);
      intent.setClass(this.activity, MarginStockToStockActivity.class);
      MarginStockToStockActivity.stockTable = MarginHomeActivity.stockData;
      this.activity.startActivity(intent);
      return;
    }
    // Any other index does nothing.
    default:
      return;
    }
  }
}
