/*
 * Turns each row, a String array with at least four entries, into a newly inflated list item with
 * four colored text cells. getView pairs rows.get(position) with colors[position], so the color
 * table must be at least as long as the row list and stay aligned with it. Row height is a share
 * of DragConfig.screenHeight picked from orientation and the HomeViewActivity screen flags, and
 * the background depends on position.
 */
package meldalix.control.dargupdatelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meldalix.control.splitdraggrid.DragConfig;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;

public final class DragListAdapter extends BaseAdapter {
	private boolean initialized;
	/**
	 * Each element is cast to String[] in getView, so any other element type fails there with a
	 * ClassCastException.
	 */
	private ArrayList rows;
	private Context context;
	/**
	 * These view fields are overwritten on every getView call, so they only refer to the row built
	 * last.
	 */
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	private TextView fourthText;
	/**
	 * Read as colors[position][column] for columns 0 to 3; a shorter inner array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[][] colors;
	private RelativeLayout itemLayout;

	public DragListAdapter(Context context, ArrayList rows,
			int[][] colors) {
		this.context = context;
		this.rows = rows;
		this.colors = colors;
		this.initialized = true;
	}

	/**
	 * Replaces the color table without notifying observers, so the new colors appear only when
	 * rows are bound again.
	 */
	public final void setColors(int[][] colors) {
		this.colors = colors;
	}

	public final int getCount() {
		return this.rows.size();
	}

	public final Object getItem(int position) {
		return this.rows.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View layout = LayoutInflater.from(this.context).inflate(
				R.layout.draglistitem, null);
		firstText = ((TextView) layout.findViewById(R.id.textView1));
		secondText = ((TextView) layout.findViewById(R.id.textView2));

		thirdText = ((TextView) layout.findViewById(R.id.textView3));
		fourthText = ((TextView) layout.findViewById(R.id.textView4));
		itemLayout = (RelativeLayout) layout
				.findViewById(R.id.relativeLayout5);
		firstText.setTextColor(colors[position][0]);
		firstText.setText(((String[]) (this.rows.get(position)))[0]);
		secondText.setTextColor(colors[position][1]);
		secondText.setText(((String[]) (this.rows.get(position)))[1]);
		thirdText.setTextColor(colors[position][2]);
		thirdText.setText(((String[]) (this.rows.get(position)))[2]);
		fourthText.setTextColor(colors[position][3]);
		fourthText.setText(((String[]) (this.rows.get(position)))[3]);

		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			firstText.setTextSize(16.0F);
			secondText.setTextSize(16.0F);
			thirdText.setTextSize(16.0F);
			fourthText.setTextSize(16.0F);
		}

		// Orientation value 2 is landscape, which gets 10% of screen height; portrait gets 10% on
		// extra-large, 9% on large and 7% otherwise, so 800 px gives 80, 72 or 56 px. Width -2
		// wraps content.
		if ((context.getResources().getConfiguration().orientation == 2)) {
			itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-2,
					DragConfig.screenHeight * 10 / 100));
		} else if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			if (HomeViewActivity.instance.extraLargeScreen) {
				itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-2,
						DragConfig.screenHeight * 10 / 100));
			} else {
				itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-2,
						DragConfig.screenHeight * 9 / 100));
			}
		} else {
			itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-2,
					DragConfig.screenHeight * 7 / 100));
		}
		// Position 0 gets the title drawable and position 2 a light grey fill; a row whose first
		// text is empty overrides this just below.
		if (position == 0) {
			layout.setBackgroundResource(R.drawable.home_mystock_title_unselect);
		} else if (position == 2) {
			layout.setBackgroundColor(0xffe4e4e4);
		} else {
			layout.setBackgroundColor(0xffffffff);
		}
		if ("".equals(((String[]) (this.rows.get(position)))[0]))
			layout.setBackgroundResource(R.layout.mystocklistitem);

		return layout;
	}

	public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
		// Null observers are skipped rather than passed to the base implementation.
		if (dataSetObserver != null) {
			super.unregisterDataSetObserver(dataSetObserver);
		}
	}
}
