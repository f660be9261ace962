/*
 * Turns each message into a fresh notice dialog that shows the text of the message object. The
 * checkbox, the cancel gesture and the two buttons each get a listener built with this handler;
 * the button listeners also get the dialog.
 */
package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import qualemex.viewActivity.R;

final class NoticeDialogHandler extends Handler {

	/**
	 * Package-visible rather than private, so the listeners that receive this handler can reach
	 * the activity through it.
	 */
	final TradeBuySellActivity activity;

	NoticeDialogHandler(TradeBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		final View view = LayoutInflater.from(activity).inflate(
				R.layout.notice_layout, null);
		((TextView) view.findViewById(R.id.notice)).setText(msg.obj.toString());
		((CheckBox) view.findViewById(R.id.checkbox))
				.setOnCheckedChangeListener(new AgreementCheckListener(this,
						view));
		builder.setView(view);
		// The dialog has to exist before the buttons are wired, because both button listeners take
		// this dialog instance.
		final AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(new AgreementCancelListener(this));
		((Button) view.findViewById(R.id.cancel))
				.setOnClickListener(new RiskDialogDismissListener(this, dialog));
		((Button) view.findViewById(R.id.confirm))
				.setOnClickListener(new RiskDialogOrderListener(this, dialog));
		dialog.show();
	}
}
