package meldalix.control;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws its ToolsBar on the thread that created the handler, whatever the message.
 */
final class CancelDialogListener extends Handler {
	private ToolsBar toolsBar;

	CancelDialogListener(ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	@Override
	public final void handleMessage(Message msg) {
		toolsBar.invalidate();
	}
}
