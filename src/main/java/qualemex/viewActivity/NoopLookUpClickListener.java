/*
 * Click listener whose handler is empty: clicks are consumed and nothing in the held lookup
 * activity changes.
 */
package qualemex.viewActivity;

import android.view.View;

final class NoopLookUpClickListener implements View.OnClickListener {
    private StockLookUpActivity activity;

    NoopLookUpClickListener(final StockLookUpActivity stockLookUpActivity) {
        activity = stockLookUpActivity;
    }

    @Override
    public final void onClick(final View v) {
    }
}
