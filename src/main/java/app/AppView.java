package app;

import android.content.Context;
import android.content.Intent;

import app.baseclass.ActionListener;

import meldalix.infoActivity.GTinformationActivity;
import meldalix.quoteActivity.L2CancleOrderActivity;
import meldalix.quoteActivity.L2DKPActivity;
import meldalix.quoteActivity.L2tradeorderqueueActivity;
import meldalix.quoteActivity.StockActivity;

import qualemex.viewActivity.HomeViewActivity;

// Navigation intent that picks its target activity from a page number
public class AppView extends Intent implements ActionListener {

    /**
     * Handles no event codes; every value falls to default.
     */
    @Override
    public final void onEvent(int p, Object e) {
        switch (p) {
        default:
            break;
        }
    }

    /**
     * Only sets the target class, and the caller must still start the intent. Page types 0, 2, 3
     * and 4 all open StockActivity (on its page 0, 1, 2 or 3: extra "screenid"), 1 and 7 both
     * open GTinformationActivity, and any other value leaves the component unchanged.
     */
    public final void navigateTo(Context sourceActivity, int pageType) {
        switch (pageType) {
        case 0:
            setClass(sourceActivity, StockActivity.class);
            break;
        case 2:
            setClass(sourceActivity, StockActivity.class);
            putExtra("screenid", 1);
            break;
        case 3:
            setClass(sourceActivity, StockActivity.class);
            putExtra("screenid", 2);
            break;
        case 4:
            setClass(sourceActivity, StockActivity.class);
            putExtra("screenid", 3);
            break;
        case 5:
            setClass(sourceActivity, L2tradeorderqueueActivity.class);
            break;
        case 6:
            setClass(sourceActivity, L2DKPActivity.class);
            break;
        case 1:
            setClass(sourceActivity, GTinformationActivity.class);
            break;
        case 8:
            setClass(sourceActivity, HomeViewActivity.class);
            break;
        case 9:
            setClass(sourceActivity, L2CancleOrderActivity.class);
            break;
        case 7:
            setClass(sourceActivity, GTinformationActivity.class);
            break;
        default:
            break;
        }
    }

}
