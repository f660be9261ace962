/*
 * Click listener that hides the lookup toolbar and shows the keyboard layout in its place; unlike
 * ToggleLookUpViewListener, it does not check keyboardLayout for null.
 */
package qualemex.viewActivity;

import android.view.View;

final class ShowResultViewListener implements View.OnClickListener {
    private StockLookUpActivity activity;

    ShowResultViewListener(final StockLookUpActivity stockLookUpActivity) {
        activity = stockLookUpActivity;
    }

    @Override
    public final void onClick(final View v) {
        activity.toolbarGrid.setVisibility(View.GONE);
        activity.keyboardLayout.setVisibility(View.VISIBLE);
    }
}
