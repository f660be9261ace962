/*
 * Dialog click handler that logs out of margin trading, resets the trade session, finishes the
 * owner's activity and opens the login screen. The owner's context must be an Activity, or the
 * casts throw.
 */
package trade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;

final class ReturnToLoginListener implements DialogInterface.OnClickListener {
	private TradeClient owner;

	ReturnToLoginListener(TradeClient client) {
		owner = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MarginHomeActivity.logout();
		TradeHomeActivity.resetSession();
		((Activity) owner.context).finish();
		Intent intent = new Intent();
		intent.setClass(owner.context, TradeLoginActivity.class);
		((Activity) owner.context).startActivity(intent);
	}
}
