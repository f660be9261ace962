package meldalix.control.chartpage;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The five-level order book of StockPage's price_list: rows 0-4 are 卖五..卖一 (sideValues/sideColors
 * with the volumes in extraValues), rows 5-9 are 买一..买五 (rowValues/rowColors with the volumes in
 * detailValues). Slots not yet filled by a quote show "--".
 */
final class PriceListAdapter extends BaseAdapter
{
	private static final String[] SELL_LABELS = { "卖五", "卖四", "卖三", "卖二", "卖一" };
	private static final String[] BUY_LABELS = { "买一", "买二", "买三", "买四", "买五" };

	private StockPage page;

	PriceListAdapter(StockPage page)
	{
		this.page = page;
	}

	@Override
	public final int getCount()
	{
		return SELL_LABELS.length + BUY_LABELS.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return position < 5 ? page.sideValues[4 - position] : page.rowValues[position - 5];
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout row = convertView == null ? InfoListAdapter.newRow(page.activity, 3) : (LinearLayout)convertView;
		String label;
		String price;
		String volume;
		int color;
		if (position < 5)
		{
			// The book is drawn top down, so the fifth sell level comes first.
			int level = 4 - position;
			label = SELL_LABELS[position];
			price = page.sideValues[level];
			volume = page.extraValues[level];
			color = page.sideColors[level];
		}
		else
		{
			int level = position - 5;
			label = BUY_LABELS[level];
			price = page.rowValues[level];
			volume = page.detailValues[level];
			color = page.rowColors[level];
		}
		TextView labelView = (TextView)row.getChildAt(0);
		labelView.setText(label);
		labelView.setTextColor(Color.WHITE);
		TextView priceView = (TextView)row.getChildAt(1);
		priceView.setText(price == null ? "--" : price);
		priceView.setTextColor(price == null ? Color.WHITE : color);
		TextView volumeView = (TextView)row.getChildAt(2);
		volumeView.setText(volume == null ? "--" : volume);
		volumeView.setTextColor(Color.YELLOW);
		return row;
	}
}
