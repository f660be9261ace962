/*
 * Routes a notification tap onward: it reads the "actioninfo" extra, starts HomeViewActivity when
 * that class's static instance is set and WaitingActivity otherwise, passes the value on under the
 * same key, then finishes itself.
 */
package qualemex.viewActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationJumpActivity extends Activity {
	private String actionInfo = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getString yields null when the key is absent, so a null value can be forwarded.
			this.actionInfo = bundle.getString("actioninfo");
		}
		Intent intent = new Intent();
		System.out.println("-!-ge--=======>NotificationJumpActivity HomeViewActivity.HomeInstance:"+(HomeViewActivity.instance ==null));
		if(HomeViewActivity.instance ==null){
			intent.setClass(this, WaitingActivity.class);
		}
		else{
			intent.setClass(this,HomeViewActivity.class);
		}
		Bundle bun = new Bundle();
		bun.putString("actioninfo", this.actionInfo);
		intent.putExtras(bun);
		startActivity(intent);
		finish();
	}

}
