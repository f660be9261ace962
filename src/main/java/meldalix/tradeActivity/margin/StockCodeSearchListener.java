/*
 * Searches the margin query results for the security code typed into the code field. A code
 * shorter than six characters is rejected with an alert. Otherwise the result list is emptied,
 * progress is shown and the page request goes out through the static trade client with the
 * activity as the callback.
 */
package meldalix.tradeActivity.margin;

import android.view.View;
import android.widget.EditText;

import qualemex.viewActivity.R;

final class StockCodeSearchListener implements View.OnClickListener {

    private MarginQueryResultActivity activity;

    StockCodeSearchListener(MarginQueryResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EditText stockCodeText = (EditText) this.activity
                .findViewById(R.id.stockCodeEdt);
        String stockCode = stockCodeText.getText().toString();
        // "12345" is rejected and "123456" passes; longer input is sent as typed. Empty text fails
        // the length check as well.
        if (stockCode == null || stockCode.equals("")
                || stockCode.length() < 6) {
            this.activity.showAlert("请输入正确的证券代码");
        } else {
            this.activity.resultList.clearAll();
            this.activity.showProgress();
            MarginQueryResultActivity.tradeService.sendTrade(this.activity.userName,
                    this.activity.password, this.activity.pageNo, stockCode,
                    activity);
        }
    }
}
