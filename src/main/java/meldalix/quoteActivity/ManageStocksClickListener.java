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
  				
  				ManageMyStocksActivity.access$200(adapter.activity);
  				ManageMyStocksActivity.access$100(adapter.activity, position);
  				// The entry is added before remove(position) drops it, so position must index
  				// candidateStocks after both access calls.
  				adapter.activity.myStocks.add(adapter.activity.candidateStocks.get(position));
  				adapter.activity.candidateStocks.remove(position);
  				System.out.println("from= ");
  	}
}
