/*
 * Sends the confirmed order request for the first row of the query result list's current page. It
 * sets RESULT_OK, shows progress and finds that row's account. It then sends either a cancel-all
 * request or a request carrying the row's 委托编号 through the static tradeService, passing the
 * activity as the last argument. The directOrder flag chosen at construction selects the request.
 * If no account text is found, no request is sent.
 */
package meldalix.tradeActivity.margin;

import android.content.DialogInterface;

final class OrderSubmitClickListener
  implements DialogInterface.OnClickListener
{
  private final boolean directOrder;
  private MarginQueryResultActivity activity;

  OrderSubmitClickListener(MarginQueryResultActivity activity, boolean directOrder)
  {
    this.activity = activity;
    this.directOrder = directOrder;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setResult(-1);
    this.activity.showProgress();
    // As in the action dialog, the row is one past the page offset: an offset of 20 reads row 21.
    int row = 1 + this.activity.resultList.pageOffset();
    int column = this.activity.resultList.indexOfText("信用资金账号");
    String account = this.activity.resultList.textAt(row, column);
    // When the 信用资金账号 column gives null text, the 股东代码 column of the same row is used instead.
    if (account == null)
      account = this.activity.resultList.textAt(row, this.activity.resultList.indexOfText("股东代码"));
    if (account != null)
    {
      // Look up the account type of the selected account; the result is not used further
      String accountType;
      if (MarginHomeActivity.stockData != null)
      {
        int matchIndex = -1;
        for (int rowIndex = 0; rowIndex < MarginHomeActivity.stockData.length; rowIndex++)
        {
          String[] values = MarginHomeActivity.stockData[rowIndex];
          for (int index = 0; index < values.length; index++)
            if ((rowIndex > 0) && (values[index].equals(account)))
              matchIndex = index;
        }
        if (matchIndex > 0)
          accountType = MarginHomeActivity.stockData[0][matchIndex];
        else
          accountType = null;
      }
      else
      {
        accountType = null;
      }
      if ((accountType != null) && (!accountType.equals("信用资金账号")) && (!accountType.equals("沪A")) && (!accountType.equals("深A")) && (!accountType.equals("沪B")))
        accountType.equals("深B");
      String orderNumber = this.activity.resultList.textAt(row, this.activity.resultList.indexOfText("委托编号"));
      // In direct mode (cancel all), the cancel-all request is sent instead, and orderNumber is not
      // used.
      if (this.directOrder)
      {
        // The cancel-all path sends the fixed code 6 with the user name and password, then returns
        // before the per-order request.
        MarginQueryResultActivity.tradeService.sendCancel(6, this.activity.userName, this.activity.password, this.activity);
        return;
      }
      // The per-order path sends the row's account, the password and the order number.
      MarginQueryResultActivity.tradeService.sendTrade(account, this.activity.password, orderNumber, this.activity);
    }
  }
}
