package dalnotia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AutoStartService for ACTION_SCREEN_ON: when the screen comes on it starts the
 * service again, whose onStart logs in once more and so reconnects the push socket if it dropped.
 */
final class BatteryReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AutoStartService.class));
	}
}
