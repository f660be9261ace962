/*
 * Shuts the app down from the home screen when the dialog button is pressed: it stops the
 * activity's timers, resets the quote engine and loading, closes the record store, ends the trade
 * and margin sessions, marks the app as exiting, clears the static instance and finishes the
 * activity.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

import core.QuoteDataEngine;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;
import app.network.LoadManager;
import app.prefs.RecordStore;

final class HomeExitConfirmListener
implements DialogInterface.OnClickListener {
    private HomeViewActivity activity;

    public final void onClick(DialogInterface dialogInterface, int n) {
        this.activity.cancelTimers();
        QuoteDataEngine.getInstance().reset();
        RecordStore.getInstance().close();
        HomeViewActivity.exiting = true;
        LoadManager.reset();
        TradeHomeActivity.resetSession();
        MarginHomeActivity.logout();
        HomeViewActivity.instance = null;
        this.activity.finish();
    }

    HomeExitConfirmListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
