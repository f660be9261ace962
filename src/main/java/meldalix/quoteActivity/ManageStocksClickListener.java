package meldalix.quoteActivity;

import android.view.View;

final class ManageStocksClickListener implements View.OnClickListener {
      private ManageStocksAdapter adapter;
      private final int position;
      ManageStocksClickListener(ManageStocksAdapter adapter, int position)
      {
    	  this.adapter = adapter;
    	  this.position = position;
      }
      @Override
      public final void onClick(View v) {
  				
  				ManageMyStocksActivity.markChanged(adapter.activity);
  				ManageMyStocksActivity.removeStock(adapter.activity, position);
  				// The entry is added before remove(position) drops it, so position must index
  				// stockList after both access calls.
  				adapter.activity.deleteList.add(adapter.activity.stockList.get(position));
  				adapter.activity.stockList.remove(position);
  				System.out.println("from= ");
  	}
}
