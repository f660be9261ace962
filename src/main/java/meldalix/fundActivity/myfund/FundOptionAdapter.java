/*
 * Feeds the watchlist screen's ListView from MyFundOptionActivity.optionItems, one map per row
 * holding name_text and code_text. A new row inflates managerstock_list_item and caches its views
 * in a FundOptionViewHolder stored as the view's tag. A recycled row gets its holder back from
 * that tag and is refilled. The delete icon carries its row position as its view id, which
 * OptionDeleteClickListener reads to remove that row.
 */
package meldalix.fundActivity.myfund;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import qualemex.viewActivity.R;

final class FundOptionAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	final MyFundOptionActivity activity;

	public FundOptionAdapter(MyFundOptionActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The row count is read live from optionItems on each call.
		return activity.optionItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FundOptionViewHolder holder;
		TextView nameText;
		TextView codeText;
		View view;
		if (convertView == null) {
			holder = new FundOptionViewHolder(activity);
			view = inflater.inflate(R.layout.managerstock_list_item, null);
			
			nameText = (TextView) view.findViewById(R.id.name_text);
			codeText = (TextView) view.findViewById(R.id.code_text);
			
			holder.nameText = nameText;
			holder.codeText = codeText;
			holder.deleteButton = (ImageView) view.findViewById(R.id.deleteBt);
			view.setTag(holder);
		} else {
			holder = (FundOptionViewHolder) convertView.getTag();
			view = convertView;
		}
		
		holder.nameText.setText((String) activity.optionItems.get(position)
				.get("name_text"));
		holder.codeText.setText((String) activity.optionItems.get(position)
				.get("code_text"));
		// The position is stored as the button's id so the shared click handler knows which row to
		// delete. It is reset on every bind, so a recycled row gets its new position.
		holder.deleteButton.setId(position);
		holder.deleteButton.setOnClickListener(new OptionDeleteClickListener(
				this));
		
		return view;
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
