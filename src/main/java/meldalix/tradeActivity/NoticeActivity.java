package meldalix.tradeActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import qualemex.viewActivity.R;

/**
 * Shows the text of the "notice" extra (the risk notice TradeHomeActivity.showNotice passes) in the
 * notice layout; confirm is enabled while the box is ticked, and either button closes the screen.
 */
public class NoticeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_layout);
		((TextView) findViewById(R.id.notice)).setText(getIntent().getStringExtra("notice"));
		((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(new AgreementCheckListener(null, findViewById(R.id.confirm).getRootView()));
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
