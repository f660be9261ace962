package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import qualemex.viewActivity.R;

final class KLinePopupHandler extends Handler {
	private KLineActivity activity;

	KLinePopupHandler(KLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any message toggles MainPopup2. When shown it is centred. For example, a 480-wide screen
		// and a 300-wide popup give xPos 90.
		if (activity.MainPopup2 != null) {
			if (activity.MainPopup2.isShowing()) {
				activity.MainPopup2.dismiss();
			} else {
				int xPos = (activity.screenWidth - activity.MainPopup2.getWidth()) / 2;
				int yPos = (activity.screenHeight - activity.MainPopup2
						.getHeight()) / 2;

				activity.MainPopup2.showAtLocation((android.view.View) activity
						.findViewById(R.id.mykline), Gravity.LEFT
						| Gravity.TOP, xPos, yPos);
			}
		}

	}
}
