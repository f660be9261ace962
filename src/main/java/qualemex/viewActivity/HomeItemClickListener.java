/*
 * Handles a tap on the home stock list by mapping the tapped row to a quote item and opening the
 * stock detail screen for it, with its name, code, market id and type as extras.
 */
package qualemex.viewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import meldalix.quoteActivity.StockActivity;

final class HomeItemClickListener
implements AdapterView.OnItemClickListener {
    private HomeViewActivity activity;

    public final void onItemClick(AdapterView adapterView, View view, int n, long l) {
        String market = "";
        String name = "";
        byte type = -1;
        byte marketID = -1;
        // the first two list rows are headers
        if (n > 1 && n - 2 < this.activity.quoteData.items.length) {
        	name = this.activity.quoteData.items[n - 2].stock.name;
        	market = this.activity.quoteData.items[n - 2].stock.code;
        	marketID = this.activity.quoteData.items[n - 2].stock.marketId;
        	type = this.activity.quoteData.items[n - 2].stock.type;
        }
        // Header rows and out-of-range rows keep the empty name, so no screen is started for them.
        if (name != "") {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("stkName", name);
            bundle.putString("stkCode", market);
            bundle.putByte("stkMarketID", marketID);
            bundle.putByte("stkType", type);
            intent.putExtras(bundle);
            intent.setClass(this.activity, StockActivity.class);
            this.activity.startActivity(intent);
        }
    }

    HomeItemClickListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
