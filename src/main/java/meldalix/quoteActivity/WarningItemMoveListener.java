/*
 * Handles a row drag from index from to index to. The item moves in both the activity's adapter
 * and stockList, so the two keep the same order, and fetchDone is set.
 */
package meldalix.quoteActivity;

import java.util.HashMap;

import app.baseclass.StockEntry;

import meldalix.control.PositionListener;

final class WarningItemMoveListener implements PositionListener {
      private MyStocksWarningActivity activity;
      WarningItemMoveListener(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
      @Override
      public final void onPosition(int from, int to) {
  		HashMap<String,Object> dictA = (HashMap<String,Object>)activity.adapter.getItem(from);
  		activity.adapter.remove(dictA);
  		activity.adapter.insert(dictA, to);
  		
  		// fetchDone is set between the adapter move and the stockList move.
  		activity.fetchDone = true;
  		// Removing before adding means to indexes the shortened list; for example, from 1 to 3 in
  		// [A,B,C,D] gives [A,C,D,B].
  		StockEntry items=activity.stockList.get(from);
  		activity.stockList.remove(from);
  		activity.stockList.add(to, items);
  	}
}
