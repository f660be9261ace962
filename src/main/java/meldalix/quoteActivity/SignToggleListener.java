/*
 * Toggles one row's sign on click, flipping the "sign_text" value in the activity's rowList map
 * between "+" and "-" and switching the shown image to match.
 */
package meldalix.quoteActivity;

import android.view.View;
import android.widget.ImageView;

import qualemex.viewActivity.R;

import java.util.HashMap;

final class SignToggleListener implements View.OnClickListener {
	private WarnStockAdapter adapter;
	private final int pos;
	private final ImageView signImage;
	
	SignToggleListener(WarnStockAdapter adapter, int pos, ImageView signImage) {
		this.adapter = adapter;
		this.pos = pos;
		this.signImage = signImage;
	}
	
	@Override
	public final void onClick(View v) {
		// pos is fixed when the listener is made, so that row must still exist; any value other
		// than "+" becomes "+".
		if (((HashMap) adapter.activity.rowList.get(pos)).get("sign_text").toString().equals("+")) {
			signImage.setImageResource(R.drawable.minus);
			((HashMap) adapter.activity.rowList.get(pos)).put("sign_text", "-");
		}
		else {
			signImage.setImageResource(R.drawable.plus);
			((HashMap) adapter.activity.rowList.get(pos)).put("sign_text", "+");
		}
	}

}
