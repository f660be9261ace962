/*
 * Handles the stock-style popup on the fund list. Position 0 opens the finance class web page.
 * Position 1 returns to MyFundMainActivity with actionIndex 3. Positions 2 and 3 reload the same
 * list in place, as category 0 at AppConfig.tableInfo2Url or category 4 at
 * AppConfig.qsFundMarketUrl, rebuilding the menu each time. Position 4 adds the selected fund to
 * the watchlist and reports the result in a toast. Each branch works through fields and methods of
 * the owning MyFundListActivity.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.AppConfig;
import app.baseclass.StockEntry;
import meldalix.infoActivity.GTinformationActivity;
import util.StringUtils;

final class FundListStockItemClickListener implements AdapterView.OnItemClickListener 
{
    private MyFundListActivity activity;
    FundListStockItemClickListener(MyFundListActivity activity) 
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) 
    {
        activity.menuPopup.dismiss();
        if (position == 0) {
            Intent it = new Intent();
            Bundle b = new Bundle();
            b.putBoolean("isFund", true);
            b.putString("title", "理财课堂");
            b.putString("url", AppConfig.financialClassUrl);
            it.putExtras(b);
            it.setClass(activity, GTinformationActivity.class);
            activity.startActivity(it);
            // Calling finish() after startActivity takes the list off the back stack, so Back from
            // the web page does not return here.
            activity.finish();
        }

        if (position == 1) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("actionIndex", 3);
            it.putExtras(bundle);
            it.setClass(activity, MyFundMainActivity.class);
            activity.startActivity(it);
            activity.finish();
        }

        if (position == 2) {
            activity.titleView.setText("星河理财");
            activity.url = AppConfig.tableInfo2Url;
            // The title, url and category change together, then reload and buildMenu run on the
            // updated activity fields.
            activity.loadCategory(0);
            activity.reload();
            activity.buildMenu();
        }

        if (position == 3) {
            activity.titleView.setText("我的基金");
            activity.url = AppConfig.qsFundMarketUrl;
            activity.loadCategory(4);
            activity.reload();
            activity.buildMenu();
        }

        // 添加到我的基金
        if (position == 4) {

            // Nothing is added unless a selected line exists and indexes into
            // rowActions. Its name comes from row nLine + 1 of listCtrl in the "基金名称" column.
            int nLine = activity.listCtrl.pageOffset();
            // Returning here also skips the toast, so the user sees only the popup close.
            if (activity.rowActions == null || nLine < 0 || nLine >= activity.rowActions.length) {
                return;
            }
            // The code and market are both cut from lines[1] around the first comma that
            // StringUtils.indexOf finds.
            String[] lines = MyFundListActivity.splitPair(activity.rowActions[nLine]);
            String param = lines[1];
            int sep = StringUtils.indexOf(param, ",");
            String market = lines[1].substring(sep);
            String code = param.substring(0, sep - 1);
            String name = activity.listCtrl
                    .textAt(nLine + 1, activity.listCtrl
                            .indexOfText("基金名称"));
            StockEntry stockSelected = new StockEntry();
            stockSelected.setMarket(Byte.parseByte(market));
            stockSelected.setCode(code);
            stockSelected.setName(name);
            String message = name + " " + code;
            activity.menuPopup.dismiss();

            // addOption's boolean picks which suffix follows the name and code in the toast.
            if (MyFundOptionActivity.addOption(stockSelected)) {
                message += "添加到我的基金！";
            } else {
                message += "已是自选基金，无需添加！";
            }

            Toast toast = Toast.makeText(activity.getApplicationContext(),
                    message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
