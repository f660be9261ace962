/*
 * Handles taps in the query result screen's overflow popup. Positions 0 to 3 each open the home
 * view, send it a page event, dismiss popupMenu and finish this activity.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import qualemex.viewActivity.HomeViewActivity;

/**
 * Popup menu listener for the query result activity overflow toolbar.
 * Each item opens a home view page, closes the popup and finishes the activity.
 */
final class QueryResultPopupListener implements OnItemClickListener
{
	private MarginQueryResultActivity activity;
	QueryResultPopupListener(MarginQueryResultActivity act)
	{
		activity = act;
	}
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		// The ifs are independent, but only one can match a position, and positions beyond 3 are
		// ignored. Events: 0 sends (1, 4), 1 sends (1, 5), 2 sends (1, 6) and 3 sends (1, 3).
		if (position == 0) 
		{
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			// The popup is dismissed before finish so it is not left attached to the closing
			// activity's window.
			activity.popupMenu.dismiss() ;
			activity.finish();
		}
		if(position == 1)
		{
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent); 
			HomeViewActivity. instance. onEvent(1, 5);
			activity. popupMenu. dismiss() ;
			activity. finish() ;
		}
		if(position == 2)
		{
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity. startActivity(intent);
			HomeViewActivity. instance. onEvent(1, 6);
			activity. popupMenu. dismiss() ;
			activity. finish() ;
		}
		if(position == 3)
		{
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
			activity.popupMenu.dismiss() ; 
			activity.finish() ;
		}
	}

}
