/*
 * Flips one warning row between field codes "34" and "8", swapping the icons, unit text and edited
 * value. Each row's HashMap in rowList holds both values: zhangdie_value_text for "34" and
 * cur_value_text for "8". The text typed in the current mode is saved before the other mode's
 * value is loaded into the EditText. The cursor is then placed at the end of the text.
 */
package meldalix.quoteActivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import qualemex.viewActivity.R;

import java.util.HashMap;

final class ToggleValueClickListener implements View.OnClickListener {

	private WarnStockAdapter adapter;
	/**
	 * position indexes rowList and is fixed when the adapter binds this row, together with the
	 * row's views.
	 */
	private final int position;
	private final EditText valueEdit;
	private final ImageView percentIcon;
	private final ImageView typeIcon;
	private final TextView unitText;
	private final ImageView arrowIcon;

	ToggleValueClickListener(WarnStockAdapter warnStockAdapter, int pos, ImageView pImageView,
			ImageView ivImage, TextView tv, ImageView jtImage, EditText vlEdit) {
		adapter = warnStockAdapter;
		position = pos;
		percentIcon = pImageView;
		typeIcon = ivImage;
		unitText = tv;
		arrowIcon = jtImage;
		valueEdit = vlEdit;
	}

	public final void onClick(View arg0) {
		// Both keys must be present in the row map. field_text is read before it is overwritten
		// below, so each click flips the code exactly once.
		String field_text = ((HashMap) adapter.activity.rowList.get(position)).get("field_text")
				.toString();
		String operation_text = ((HashMap) adapter.activity.rowList.get(position)).get("operation_text")
				.toString();

		// A field_text other than "34" or "8" changes nothing, but the focus and cursor steps at
		// the end still run.
		if (field_text.equals("34")) {
			percentIcon.setVisibility(View.GONE);
			typeIcon.setImageResource(R.drawable.gujia);
			unitText.setText(" 元");
			((HashMap) adapter.activity.rowList.get(position)).put("field_text", "8");
			if (operation_text.equals("5")) {
				// The arrow depends only on operation_text: "5" shows lessthan and any other value
				// shows morethan, in both modes.
				arrowIcon.setBackgroundResource(R.drawable.lessthan);
			} else {
				arrowIcon.setBackgroundResource(R.drawable.morethan);
			}
			((HashMap) adapter.activity.rowList.get(position)).put("zhangdie_value_text", valueEdit
					.getText().toString());
			// The typed text is stored before setText replaces it. In the other order, the freshly
			// loaded value would overwrite the saved one.
			valueEdit.setText(((HashMap) adapter.activity.rowList.get(position)).get("cur_value_text")
					.toString());

		} else if (field_text.equals("8")) {
			percentIcon.setVisibility(View.VISIBLE);
			typeIcon.setImageResource(R.drawable.zhangdiefu);
			unitText.setText(" %");
			((HashMap) adapter.activity.rowList.get(position)).put("field_text", "34");
			if (operation_text.equals("5")) {
				arrowIcon.setBackgroundResource(R.drawable.lessthan);
			} else {
				arrowIcon.setBackgroundResource(R.drawable.morethan);
			}
			((HashMap) adapter.activity.rowList.get(position)).put("cur_value_text", valueEdit.getText()
					.toString());
			valueEdit.setText(((HashMap) adapter.activity.rowList.get(position)).get("zhangdie_value_text")
					.toString());
		}

		// The cursor goes to the end of the loaded text; for example, "12.5" puts it at offset 4.
		String text = valueEdit.getText().toString();
		valueEdit.requestFocus();
		valueEdit.setSelection(text.length());

	}

}
