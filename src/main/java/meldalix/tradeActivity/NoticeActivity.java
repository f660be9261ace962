package meldalix.tradeActivity;

import android.app.Activity;
import android.os.Bundle;

import qualemex.viewActivity.R;

/**
 * Shows the notice layout only; it holds no logic of its own.
 */
public class NoticeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_layout);
	}

}
