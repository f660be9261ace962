/*
 * Handles taps in the lookup screen's popup menu. Each of the first four items returns to
 * HomeViewActivity, sends the current home instance an event of kind 1 with a per-item code,
 * closes the popup and finishes the lookup activity. Any other position does nothing.
 */
package qualemex.viewActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class LookUpMenuItemClickListener implements AdapterView.OnItemClickListener {
    private StockLookUpActivity activity;

    LookUpMenuItemClickListener(final StockLookUpActivity stockLookUpActivity) {
        activity = stockLookUpActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Item codes by position: 0 sends 4, 1 sends 5, 2 sends 6 and 3 sends 3.
        if (position == 0) {
            Intent intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            // startActivity returns before the new activity is created, so the event reaches
            // whichever instance is current at this moment; with none, only navigation happens.
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
            activity.menuPopup.dismiss();
            // Finishing removes the lookup screen, so pressing back from home does not return to
            // it.
            activity.finish();
        }

        if (position == 1) {
            Intent intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
            activity.menuPopup.dismiss();
            activity.finish();
        }

        if (position == 2) {
            Intent intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
            activity.menuPopup.dismiss();
            activity.finish();
        }

        if (position == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
            activity.menuPopup.dismiss();
            activity.finish();
        }

    }
}
