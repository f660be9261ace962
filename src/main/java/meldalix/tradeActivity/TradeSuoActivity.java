/*
 * Builds a screen with a password field, confirm and cancel buttons and two title images, each
 * wired to its own listener class. It changes Back handling while AppConfig.tradeLocked is set.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.AppConfig;
import app.GtActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

public class TradeSuoActivity extends GtActivity {
	EditText pwdEditText;
	
	/**
	 * Created at field initialization with this activity, before onCreate runs.
	 */
	Handler handler = new SuoMessageHandler(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.trade_suo_layout);	
		leftImage = (ImageView) findViewById(R.id.backLogo);

		// Sets the back image to the backhome drawable and the query image to the setbutton
		// drawable, each with its own touch listener.
		leftImage.setBackgroundResource(R.drawable.backhome);		
		leftImage.setOnTouchListener(new SuoHomeTouchListener(this));		
		rightImage = (ImageView) findViewById(R.id.queryLogo);

		rightImage.setBackgroundResource(R.drawable.setbutton);
		rightImage.setOnTouchListener(new SuoSettingsTouchListener(this));
		pwdEditText = (EditText)findViewById(R.id.pwdEditText);
		View logoButton = this.findViewById(R.id.confirm);
		logoButton.setOnClickListener(new SuoUnlockClickListener(this));
		
		View cancleButton = this.findViewById(R.id.cancle);
		cancleButton.setOnClickListener(new SuoHomeClickListener(this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With tradeLocked set, Back reopens HomeViewActivity and finishes this screen instead of
		// doing the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && AppConfig.tradeLocked) {
			
			Intent intent = new Intent();
			intent.setClass(this, HomeViewActivity.class);
			startActivity(intent);
			finish();
			return false;
		} else {
			// Any other key, or Back while AppConfig.tradeLocked is false, goes to the base
			// GtActivity handling.
			return super.onKeyDown(keyCode, event);
		}
	}	
}
