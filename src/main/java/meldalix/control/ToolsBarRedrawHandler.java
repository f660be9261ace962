package meldalix.control;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws its ToolsBar on the thread that created the handler, whatever the message.
 */
final class ToolsBarRedrawHandler extends Handler {
	private ToolsBar toolsBar;

	ToolsBarRedrawHandler(ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	@Override
	public final void handleMessage(Message msg) {
		toolsBar.invalidate();
	}
}
