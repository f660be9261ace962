/*
 * Handles the main screen's secondary menu. Position 0 opens the finance class page in
 * GTinformationActivity. Position 1 closes the popup and redraws the menu with menuIndex 4.
 * Positions 2 and 3 open MyFundListActivity with indexID 0 or 4 and a matching title. Positions 0,
 * 2 and 3 finish the main screen.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import meldalix.infoActivity.GTinformationActivity;

final class MainSecondaryItemClickListener implements AdapterView.OnItemClickListener {
    private MyFundMainActivity activity;

    MainSecondaryItemClickListener(MyFundMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            Intent it = new Intent();
            Bundle b = new Bundle();
            b.putBoolean("isFund", true);
            b.putString("title", "理财课堂");
            b.putString("url", AppConfig.financialClassUrl);
            it.putExtras(b);
            it.setClass(activity, GTinformationActivity.class);
            activity.startActivity(it);
            activity.finish();
        }

        if (position == 1) {
            activity.popupWindow.dismiss();
            // This branch differs from the tab listener only in this index: 4 here, 3 there.
            activity.menuIndex = 4;
            MyFundMainActivity.refreshMenu(activity, activity.menuList, activity.menuIndex);
        }

        if (position == 2) {
            Intent it = new Intent();
            Bundle b = new Bundle();
            b.putString("title", "星河理财");
            // indexID 0 with title 星河理财 and indexID 4 with title 我的基金 match the categories the
            // list listeners reload in place.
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
