/*
 * Builds the rows of the stock warning list, one row for each HashMap in
 * MyStocksWarningActivity.rowList. Each row shows a stock's name and code and an editable
 * threshold whose meaning follows the entry's field_text. Every control in the row gets a listener
 * built with this adapter and the row position.
 */
package meldalix.quoteActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import qualemex.viewActivity.R;

import java.util.HashMap;

final class WarnStockAdapter extends ArrayAdapter {
	final MyStocksWarningActivity activity;

	WarnStockAdapter(MyStocksWarningActivity activitytmp) {
		super(activitytmp, R.layout.warnstock_list_item, activitytmp.rowList);
		this.activity = activitytmp;

	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		// A new row is inflated on every call and convertView is never reused; a screen wider than
		// it is tall gets the landscape layout.
		View rowView = null;
		if (activity.screenWidth > activity.screenHeight)
			rowView = inflater.inflate(R.layout.warnstock_list_item_w, parent,
					false);
		else
			rowView = inflater.inflate(R.layout.warnstock_list_item, parent,
					false);
		TextView tvName = (TextView) rowView
				.findViewById(R.id.WStockNameTextView);
		tvName.setText((String) ((HashMap) activity.rowList.get(pos))
				.get("name_text"));

		TextView tvCode = (TextView) rowView
				.findViewById(R.id.WStockCodeTextView);
		tvCode.setText((String) ((HashMap) activity.rowList.get(pos))
				.get("code_text"));

		
		LinearLayout HideLayout = (LinearLayout) rowView.findViewById(R.id.HideLayout);
		HideLayout.setOnTouchListener(new WarningRowTouchConsumer(this));

		
		final EditText etV = (EditText) rowView.findViewById(R.id.WInputEditText);
		etV.setTag(pos);

		etV.setInputType(EditorInfo.TYPE_CLASS_PHONE);

		// onTouch 获得焦点
		etV.setOnTouchListener(new EditTextFocusTouchListener(this, etV));
		TextView showTV = (TextView) rowView.findViewById(R.id.WShowTextView); // 涨跌幅
		final ImageView changeBtn = (ImageView) rowView.findViewById(R.id.WChangeImageView); // 大于小于
		changeBtn.setOnClickListener(new WarningOperatorToggleListener(this, pos,
				changeBtn, etV));

		final ImageView ivV = (ImageView) rowView.findViewById(R.id.WarnButtonImageView); // 提示项目
		final ImageView signBtn = (ImageView) rowView.findViewById(R.id.WSignImageView);
		
		// A sign_text of "-" shows the minus image, and any other value shows plus.
		if (((HashMap) activity.rowList.get(pos)).get("sign_text").toString()
				.equals("-"))
			signBtn.setImageResource(R.drawable.minus);
		else
			signBtn.setImageResource(R.drawable.plus);
			
		String operatorS = ((HashMap) activity.rowList.get(pos))
				.get("field_text").toString();
		String operationS = ((HashMap) activity.rowList.get(pos))
				.get("operation_text").toString();

		// 涨跌幅
		if (operatorS.equals("34")) {
			signBtn.setVisibility(View.VISIBLE);
			ivV.setImageResource(R.drawable.zhangdiefu);
			showTV.setText(" %");
			if (operationS.equals("5"))
				changeBtn.setBackgroundResource(R.drawable.lessthan); 
			else
				changeBtn.setBackgroundResource(R.drawable.morethan);
			etV.setText(((HashMap) activity.rowList.get(pos)).get(
					"zhangdie_value_text").toString());

		} else if (operatorS.equals("8")) {
			signBtn.setVisibility(View.GONE);

			ivV.setImageResource(R.drawable.gujia);
			showTV.setText(" 元");
			if (operationS.equals("5"))
				changeBtn.setBackgroundResource(R.drawable.lessthan);
			else
				changeBtn.setBackgroundResource(R.drawable.morethan);
			etV.setText(((HashMap) activity.rowList.get(pos)).get(
					"cur_value_text").toString());
		}

		// 买卖标识
		signBtn.setOnClickListener(new SignToggleListener(this, pos, signBtn));

		// 值 输入
		etV.addTextChangedListener(new StockPriceTextWatcher(this, etV));
		// 类型选择
		ivV.setOnClickListener(new ToggleValueClickListener(this, pos, signBtn, ivV, 
				showTV, changeBtn, etV));

		ImageView iv = (ImageView) rowView.findViewById(R.id.warn_select); 
		String yujing = (String) ((HashMap) activity.rowList.get(pos))
				.get("yujing_text");

		// A yujing_text of "yes" turns the warning on: the input area is hidden and the selected
		// image is shown. Any other value shows the input area with the unselected image.
		if (yujing.equals("yes")) {
			HideLayout.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.selected);
		} else {
			HideLayout.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.unsel);
		}

		// checkbox 预警开关
		iv.setOnClickListener(new WarningAlertSwitchListener(this, pos,
				HideLayout, iv));

		// 修饰选择按钮背景
		LinearLayout selectLayout = (LinearLayout) rowView
				.findViewById(R.id.warn_selectLayout);

		// 点击背景的预警开关
		selectLayout
				.setOnClickListener(new WarningAlertToggleListener(this, pos,
						HideLayout, iv));

		return rowView;
	}

}
