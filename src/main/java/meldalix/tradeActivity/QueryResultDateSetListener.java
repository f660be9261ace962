/*
 * Handles the date picked on the query-result screen: it stores the date in the activity's date
 * view, then builds a confirmation text from the selected result row and the current query index
 * and hands it to the activity's order dialog.
 */
package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 查询结果页面日期控件的日期设置事件处理类。
 * 选中日期后更新日期控件，并把委托信息显示在“请确认您的操作”对话框上。
 */
final class QueryResultDateSetListener implements DatePickerDialog.OnDateSetListener {
	private TradeQueryResultActivity activity;
	
	/**
	 * 构造器
	 */
	QueryResultDateSetListener(TradeQueryResultActivity activity) {
		this.activity = activity;
	}
	/**
	 * 设置日期控件的日期，并按当前查询项弹出确认对话框
	 */	
	@Override
	public final void onDateSet(DatePicker view, int year, int month,
			int dayOfMonth) {
		// The date is set first so that getSlashDate below reads the newly picked date.
		activity.dateView.setDate(year, month, dayOfMonth);
		String[] data = TradeQueryResultActivity.instance8.resultRows[TradeQueryResultActivity.instance8.selectedRow];
		int qi = activity.queryIndex;
		StringBuffer message = new StringBuffer();
		String opCode = null;
		// Only query indexes 17, 18 and 21 get an operation label. Any other index leaves opCode
		// null, and string concatenation writes that as the text null.
		switch(qi) {		
		case 17 :	
			opCode = "预约提前终止" ;
			break;
		case 18 : 
			opCode = "预取消预约提前终止" ;
			break;
		case 21 : 
			opCode = "预约展期终止" ;
			break;
		}
		
		message.append("委托序号： " + data[activity.columnIndexes[0]] + "\n");
		message.append("操作类别： " + opCode + "\n");
		message.append("产品代码： " + data[activity.columnIndexes[1]] + "\n");
		message.append("产品名称： " + data[activity.columnIndexes[2]] + "\n");
		message.append("预约日期： "+ activity.dateView.getSlashDate() + "\n");
		 
		activity.showOrderDialog("请确认您的操作", message.toString());
	}
}
