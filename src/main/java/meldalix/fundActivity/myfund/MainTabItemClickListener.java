/*
 * Handles the main screen's tab menu, matching MainSecondaryItemClickListener except that position
 * 1 selects menuIndex 3. Position 0 opens the finance class page, and positions 2 and 3 open
 * MyFundListActivity with indexID 0 or 4; those three branches finish this screen. Position 1
 * dismisses the popup and calls refreshMenu.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import meldalix.infoActivity.GTinformationActivity;

final class MainTabItemClickListener implements AdapterView.OnItemClickListener {
    private MyFundMainActivity activity;

    MainTabItemClickListener(MyFundMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", "理财课堂");
            bundle.putBoolean("isFund", true);
            bundle.putString("url", AppConfig.financialClassUrl);
            it.putExtras(bundle);
            it.setClass(activity, GTinformationActivity.class);
            activity.startActivity(it);
            activity.finish();
        }
        if (position == 1) {
            // The popup is dismissed before refreshMenu runs, and unlike the other branches this
            // one leaves the activity open.
            activity.popupWindow.dismiss();
            activity.menuIndex = 3;
            MyFundMainActivity.refreshMenu(activity, activity.menuList, activity.menuIndex);
        }
        if (position == 2) {
            Intent it = new Intent();
            Bundle b = new Bundle();
            b.putString("title", "星河理财");
            b.putInt("indexID", 0);
            it.putExtras(b);
            it.setClass(activity, MyFundListActivity.class);
            activity.startActivity(it);
            activity.finish();
        }
        if (position == 3) {
            Intent it = new Intent();
            Bundle b = new Bundle();
            b.putString("title", "我的基金");
            b.putInt("indexID", 4);
            it.putExtras(b);
            it.setClass(activity, MyFundListActivity.class);
            activity.startActivity(it);
            activity.finish();
        }
    }
}
