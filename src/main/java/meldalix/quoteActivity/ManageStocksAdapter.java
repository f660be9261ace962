package meldalix.quoteActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import qualemex.viewActivity.R;

import java.util.HashMap;

final class ManageStocksAdapter extends ArrayAdapter {

	final ManageMyStocksActivity activity;

	ManageStocksAdapter(ManageMyStocksActivity manageMyStocksActivity) {
		super(manageMyStocksActivity, R.layout.managerstock_list_item,
				manageMyStocksActivity.listData);
		activity = manageMyStocksActivity;
	}

	/**
	 * Rows come from listData HashMaps with name_text and code_text. A recycled row gets a new
	 * delete listener on each bind so it targets the current position.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = activity.getLayoutInflater().inflate(
					R.layout.managerstock_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name_text)).setText((String) ((HashMap) activity.listData
				.get(position)).get("name_text"));
		((TextView) convertView.findViewById(R.id.code_text)).setText((String) ((HashMap) activity.listData
				.get(position)).get("code_text"));
		
		((ImageView) convertView.findViewById(R.id.deleteBt)).setOnClickListener(new ManageStocksClickListener(this, position));
		
		return convertView;
	}
}
