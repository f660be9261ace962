/*
 * Handles taps on the data-analysis toolbar grid. Positions 0 to 3 go back to HomeViewActivity and
 * close this screen, and positions 1 to 3 also send the home instance event 1 with a value.
 * Position 4 shows or hides the activity's menuPopup above the toolbar. The else-if chain means at
 * most one branch runs, and positions above 4 do nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import android.view.Gravity;

final class DataAnalysisMenuClickListener implements AdapterView.OnItemClickListener {
    private DataAnalysisActivity activity;

    DataAnalysisMenuClickListener(DataAnalysisActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;
        // Position 0 returns home and finishes without sending any event.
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
            // This reaches HomeViewActivity.instance only if it already exists, since the launch above
            // is only queued. Positions 1, 2 and 3 pass 2, 0 and 1.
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
        else if((position == 4) && this.activity.menuPopup != null) {
            int height;
            if(this.activity.menuPopup.isShowing()) {
                this.activity.menuPopup.dismiss();
            }
            else {
                // The toolbar height becomes the y offset with Gravity.BOTTOM, so the popup sits
                // just above the toolbar grid. For example, a 96-pixel toolbar puts the popup's
                // bottom edge 96 pixels up from the window bottom.
                height = this.activity.toolbarGrid.getHeight();
                this.activity.menuPopup.showAtLocation((View) this.activity.findViewById(R.id.ListView_catalog), Gravity.BOTTOM, 0, height);
            }
        }
    }
}
