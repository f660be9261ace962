/*
 * Handles taps on the lookup screen's bottom toolbar. Positions 0 to 3 go back to HomeViewActivity
 * and finish the lookup screen, and 1 to 3 also send the home instance a kind-1 event. Position 4
 * shows or hides the popup menu.
 */
package qualemex.viewActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

final class LookUpToolbarItemClickListener implements AdapterView.OnItemClickListener {
    private StockLookUpActivity activity;

    LookUpToolbarItemClickListener(final StockLookUpActivity stockLookUpActivity) {
        activity = stockLookUpActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (position) {
        case 0:
            // intent is declared in this case but is scoped to the whole switch, so each later
            // case assigns it anew before using it.
            Intent intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            activity.finish();
            break;
        case 1:
            intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            // Event codes by position: 1 sends 2, 2 sends 0 and 3 sends 1; position 0 sends no
            // event.
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
            activity.finish();
            break;
        case 2:
            intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
            activity.finish();
            break;
        case 3:
            intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
            activity.finish();
            break;
        case 4:
            // Acts as a toggle: a showing popup is dismissed and a hidden one is shown; with no
            // popup nothing happens.
            if (activity.menuPopup != null) {
                if (activity.menuPopup.isShowing()) {
                    activity.menuPopup.dismiss();
                } else {
                    final int popupHeight = activity.toolbarGrid.getHeight();
                    // The popup is anchored at the bottom with a y offset equal to the toolbar's
                    // height, so it sits above the toolbar.
                    activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.GridView_toolbar), Gravity.BOTTOM, 0, popupHeight);
                }
            }
            break;
        default:
            break;
        }
    }
}
