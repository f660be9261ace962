/*
 * Turns reply text into UI for HotPlateActivity on the handler's thread. Error text becomes an
 * alert, a page reply opens GTLoginAuthActivity with the title "L2提示", and any other text is shown
 * as an alert unchanged.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class HotPlateHandler extends Handler {
	private HotPlateActivity hotPlateActivity = null;
	HotPlateHandler(HotPlateActivity hotPlateActivity) {
		super();
		
		this.hotPlateActivity = hotPlateActivity;
	}
	
	public final void handleMessage(Message message) {
        // message.obj must be non-null. Its toString gives the text that the prefix checks below
        // test.
        String str = message.obj.toString();

        // The progress indicator is dismissed first, so every reply, whatever its kind, ends the
        // wait.
        hotPlateActivity.dismissProgress();

        // 返回错误信息
        if (str.startsWith("goto::error::")) {
            // Only the prefix is cut, so "goto::error::timeout" shows "timeout".
            hotPlateActivity.showAlert(str.substring("goto::error::"
                    .length()));
        } else if (str.startsWith("goto::html::") || str.startsWith("goto::page::")) {
            // Page replies that arrive before initialization are dropped. After it, markDialogShown runs
            // and the full string, prefix included, becomes the url.
            if (hotPlateActivity.initialized) {
                hotPlateActivity.markDialogShown();
                
                Intent intent = new Intent();
                Bundle pArams = new Bundle();
                pArams.putString("title", "L2提示");
                pArams.putString("url", str);
                
                intent.putExtras(pArams);
                intent.setClass(hotPlateActivity, GTLoginAuthActivity.class);
                
                hotPlateActivity.startActivity(intent);
            }
        } else {
            hotPlateActivity.showAlert(str);
        }
    }
}
