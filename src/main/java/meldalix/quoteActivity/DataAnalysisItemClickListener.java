/*
 * Handles taps on the data-analysis popup menu. Positions 0 to 2 start HomeViewActivity, send it
 * event 1 with 4, 5 or 6 when a home instance already exists, then dismiss the popup and close
 * this screen; position 3 only dismisses the popup.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class DataAnalysisItemClickListener implements AdapterView.OnItemClickListener {
    private DataAnalysisActivity activity;

    DataAnalysisItemClickListener(DataAnalysisActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;
        // The three launching branches differ only in the value sent with event 1. They are
        // separate ifs, but a tap has one position, so at most one of them runs.
        if(position == 0) {
            intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            this.activity.startActivity(intent);
            // The event only reaches HomeViewActivity.instance if it already exists, since the
            // launch above is only queued.
            if(HomeViewActivity.instance != null) {
                HomeViewActivity.instance.onEvent(1, Integer.valueOf(4));
            }
            // The popup is dismissed before finish(), so it does not stay showing over the closing
            // activity.
            this.activity.menuPopup.dismiss();
            this.activity.finish();
        }

        if(position == 1) {
            intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            this.activity.startActivity(intent);
            if(HomeViewActivity.instance != null) {
                HomeViewActivity.instance.onEvent(1, Integer.valueOf(5));
            }
            this.activity.menuPopup.dismiss();
            this.activity.finish();
        }

        if(position == 2) {
            intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            this.activity.startActivity(intent);
            if(HomeViewActivity.instance != null) {
                HomeViewActivity.instance.onEvent(1, Integer.valueOf(6));
            }
            this.activity.menuPopup.dismiss();
            this.activity.finish();
        }

        // Position 3 keeps this screen open and only closes the popup; any position above 3 does
        // nothing.
        if(position == 3) {
            this.activity.menuPopup.dismiss();
        }
    }
}
