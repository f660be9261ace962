/*
 * Handles taps on the hot-plate list's toolbar grid. Positions 0 to 3 start HomeViewActivity and
 * finish this list, and positions 1 to 3 also send event 1 with a value to an existing home
 * instance. Position 4 shows or hides menuWindow above the toolbar. Because the branches form an
 * else-if chain, one tap runs at most one of them, and positions above 4 do nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import android.view.Gravity;

final class HotPlateStockListToolbarListener implements AdapterView.OnItemClickListener {
    private HotPlateSockListActivity activity;

    HotPlateStockListToolbarListener(HotPlateSockListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;
        // Position 0 goes home without any event, then closes this list.
        if(position == 0) {
            intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        else if(position == 1) {
            intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            this.activity.startActivity(intent);
            // startActivity only queues the launch, so the event reaches HomeViewActivity.instance
            // only if a home activity already exists. Positions 1, 2 and 3 pass 2, 0 and 1 respectively.
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
            this.activity.finish();
        }
        else if(position == 2) {
            intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            this.activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(0));
            this.activity.finish();
        }
        else if(position == 3) {
            intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            this.activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
            this.activity.finish();
        }
        else if((position == 4) && this.activity.menuWindow != null) {
            int height;
            if(this.activity.menuWindow.isShowing()) {
                this.activity.menuWindow.dismiss();
            }
            else {
                // The toolbar grid's height is the y offset from the bottom, so the menu sits just
                // above the toolbar; for a 120-pixel grid it starts 120 pixels up from the window
                // bottom.
                height = this.activity.toolbarGrid.getHeight();
                this.activity.menuWindow.showAtLocation((View) this.activity.findViewById(R.id.ListView_catalog), Gravity.BOTTOM, 0, height);
            }
        }
    }
}
