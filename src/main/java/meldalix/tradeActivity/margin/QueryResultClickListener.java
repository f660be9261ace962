/*
 * Opens MarginQueryResultActivity with the settings from MarginQueryActivity. These are the query
 * type, user type and credentials, plus the from and to dates taken as strings from the two date
 * widgets, each under a fixed bundle key.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class QueryResultClickListener implements View.OnClickListener {

    private MarginQueryActivity activity;

    QueryResultClickListener(MarginQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("queryType", this.activity.queryType);
        bundle.putInt("userType", this.activity.userType);
        bundle.putString("userName", this.activity.userName);
        bundle.putString("password", this.activity.password);
        bundle.putString("from", this.activity.dateFrom.getDateString());
        bundle.putString("to", this.activity.dateTo.getDateString());
        i.putExtras(bundle);
        i.setClass(this.activity, MarginQueryResultActivity.class);
        // The query screen is not finished, so it stays beneath the result screen.
        this.activity.startActivity(i);
    }
}
