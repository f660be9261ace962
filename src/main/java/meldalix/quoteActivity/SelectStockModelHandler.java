/*
 * Turns reply text into UI for SelectStockModelActivity in the same way as the hot-plate handler.
 * Error replies show the text after their prefix, page replies open GTLoginAuthActivity, and any
 * other text is shown as an alert unchanged.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

/**
 * 消息处理
 * */

final class SelectStockModelHandler extends Handler {
	
	private SelectStockModelActivity selectStockModelActivity = null;
	
	SelectStockModelHandler(SelectStockModelActivity selectStockModelActivity) {
		super();
		this.selectStockModelActivity = selectStockModelActivity;
	}
	
	public final void handleMessage(Message message) {
        // Progress is dismissed first, so any reply ends the wait.
        selectStockModelActivity.dismissProgress();

        String str = message.obj.toString();

        // 返回错误信息
        if (str.startsWith("goto::error::")) {
            selectStockModelActivity.showAlert(str.substring("goto::error::".length()));
        } else if (str.startsWith("goto::html::") || str.startsWith("goto::page::")) {
            // Page replies that arrive before initialization are dropped. After it, markFinishing
            // runs on the activity before the page opens, and the url keeps the goto:: prefix.
            if (selectStockModelActivity.initialized) {
                SelectStockModelActivity.markFinishing(selectStockModelActivity);
                
                Intent intent = new Intent();
                android.os.Bundle pArams = new Bundle();
                pArams.putString("title", "L2提示");
                pArams.putString("url", str);
                
                intent.putExtras(pArams);
                intent.setClass(selectStockModelActivity, GTLoginAuthActivity.class);
                
                selectStockModelActivity.startActivity(intent);
            }
        } else {
            selectStockModelActivity.showAlert(str);
        }
    }
}
