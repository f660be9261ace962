/*
 * Adapter over a fixed string array: it inflates a fresh item_list_light row for each position,
 * shows that position's string with vertical padding, and alternates white and gray backgrounds.
 */
package meldalix.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import qualemex.viewActivity.R;

public final class TextListAdapter extends BaseAdapter {
	private Context context;
	private String[] items;
	private TextView textView;
	private LinearLayout layout;
	
	public TextListAdapter(Context context, String[] items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as item ids.
		return position;	
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_list_light, null);
		textView = (TextView) view.findViewById(R.id.item_text);
		layout = (LinearLayout) view.findViewById(R.id.MyitemList);
		textView.setText(items[position]);
		textView.setPadding(0, 10, 0, 10);
		// Odd positions are gray and even ones white, so rows 0, 2 and 4 are white.
		if (position % 2 != 0) {
			view.setBackgroundColor(0xFFE4E4E4);
		} else {
			view.setBackgroundColor(0xFFFFFFFF);
		}
		return view;
	}
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
	}
}
