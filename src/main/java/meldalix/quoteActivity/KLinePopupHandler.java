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
		// Any message toggles mainPopup. When shown it is centred. For example, a 480-wide screen
		// and a 300-wide popup give xPos 90.
		if (activity.mainPopup != null) {
			if (activity.mainPopup.isShowing()) {
				activity.mainPopup.dismiss();
			} else {
				int xPos = (activity.screenWidth - activity.mainPopup.getWidth()) / 2;
				int yPos = (activity.screenHeight - activity.mainPopup
						.getHeight()) / 2;

				activity.mainPopup.showAtLocation(activity
						.findViewById(R.id.mykline), Gravity.LEFT
						| Gravity.TOP, xPos, yPos);
			}
		}

	}
}
