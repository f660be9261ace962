/*
 * Click listener that hides the lookup toolbar and shows the keyboard layout when one exists.
 */
package qualemex.viewActivity;

import android.view.View;

final class ToggleLookUpViewListener implements View.OnClickListener {
    private StockLookUpActivity activity;

    ToggleLookUpViewListener(final StockLookUpActivity stockLookUpActivity) {
        activity = stockLookUpActivity;
    }

    @Override
    public final void onClick(final View v) {
        activity.toolbarGrid.setVisibility(View.GONE);
        // The toolbar is hidden even when there is no keyboard layout to show.
        if (activity.keyboardLayout != null) {
            activity.keyboardLayout.setVisibility(View.VISIBLE);
        }
    }
}
