package meldalix.control.chartpage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppConfig;

/**
 * The fifteen quote rows of StockPage's priceinfo_list: title columnTitles[i] and value infoTexts[i]
 * in infoColors[i]. A value not yet filled by a quote shows "--".
 */
final class InfoListAdapter extends BaseAdapter
{
	private StockPage page;

	InfoListAdapter(StockPage page)
	{
		this.page = page;
	}

	@Override
	public final int getCount()
	{
		return page.columnTitles.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return page.infoTexts[position];
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout row = convertView == null ? newRow(page.activity, 2) : (LinearLayout)convertView;
		TextView titleView = (TextView)row.getChildAt(0);
		titleView.setText(page.columnTitles[position]);
		titleView.setTextColor(Color.WHITE);
		String value = page.infoTexts[position];
		TextView valueView = (TextView)row.getChildAt(1);
		valueView.setText(value == null ? "--" : value);
		valueView.setTextColor(value == null ? Color.WHITE : page.infoColors[position]);
		return row;
	}

	/** A row of the given number of equal-width text cells, the first left-aligned and the others right-aligned. */
	static LinearLayout newRow(Context context, int cells)
	{
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < cells; i++)
		{
			TextView cell = new TextView(context);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.smallTextSize);
			cell.setGravity(i == 0 ? Gravity.LEFT : Gravity.RIGHT);
			cell.setPadding(4, 4, 4, 4);
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		return row;
	}
}
