/*
 * Handles taps on SelectStockModelActivity's bottom toolbar grid. Positions 0 to 3 open
 * HomeViewActivity and finish this list, and 1, 2 and 3 also send onEvent(1, 2), (1, 0) or (1, 1)
 * to the home screen. Position 4 shows or hides menuPopup, and other positions do nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class SelectStockModelItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private SelectStockModelActivity selectStockModelActivity = null;
	
	SelectStockModelItemClickListener(SelectStockModelActivity selectStockModelActivity) {
		this.selectStockModelActivity = selectStockModelActivity;
	}
	
	public final void onItemClick(android.widget.AdapterView<?> av, android.view.View view, int which, long id) {
		switch (which) {
		case 0:
			Intent intent0 = new Intent();
			intent0.setClass(this.selectStockModelActivity, HomeViewActivity.class);
			this.selectStockModelActivity.startActivity(intent0);
			
			this.selectStockModelActivity.finish();
			break;
		case 1:
			Intent intent1 = new Intent();
			intent1.setClass(this.selectStockModelActivity, HomeViewActivity.class);
			this.selectStockModelActivity.startActivity(intent1);
			// The event goes only to an instance already in HomeViewActivity.instance.
			// startActivity returns before the new screen exists, so with no earlier instance the
			// event is skipped.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			
			this.selectStockModelActivity.finish();
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(this.selectStockModelActivity, HomeViewActivity.class);
			this.selectStockModelActivity.startActivity(intent2);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			
			this.selectStockModelActivity.finish();
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(this.selectStockModelActivity, HomeViewActivity.class);
			this.selectStockModelActivity.startActivity(intent3);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			
			this.selectStockModelActivity.finish();
			break;
		case 4:
			// A null menuPopup makes item 4 a no-op.
			if (this.selectStockModelActivity.menuPopup != null) {
				if(this.selectStockModelActivity.menuPopup.isShowing()) {
					this.selectStockModelActivity.menuPopup.dismiss();
				}else{
					final int gridHeight = this.selectStockModelActivity.toolbarGrid.getHeight();
					
					// With Gravity.BOTTOM, the y offset lifts the popup by the toolbar height, for
					// example 100 pixels for a 100-pixel grid, so it sits above the grid rather
					// than over it.
					View rootView = this.selectStockModelActivity.findViewById(R.id.mylistctrl);
					
					// 显示菜单
					this.selectStockModelActivity.menuPopup
							.showAtLocation(rootView, Gravity.BOTTOM, 0,
									gridHeight);
				}
			}
			break;
		}
	}
}
