/*
 * Static state shared by the drag grid: drag and lock flags, a reorder switch and screen metrics.
 * initScreenMetrics must run before code reads screenWidth or density, which stay zero until then.
 */
package meldalix.control.splitdraggrid;

import android.app.Activity;
import android.util.DisplayMetrics;

import app.AppConfig;

public final class DragConfig {
	public static boolean dragging = false;
	public static boolean locked = false;
	private static boolean initialized = false;
	public static boolean reorderEnabled = true;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static float density = 0.0F;
	public static int dragOffsetX = 0;
	public static int dragOffsetY = 0;
	private static int pendingState = 0;

	public static void initScreenMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		float scale = activity.getResources().getDisplayMetrics().density;
		DragConfig.density = metrics.density;
		int heightOffset = 0;
		// On the HVGA profile, 22 dp are taken off the height after rounding: density 1.5 gives
		// (int)(33 + 0.5) = 33 px.
		if (AppConfig.screenProfile.equals("HVGA"))
			heightOffset = (int) (scale * 22.0f + 0.5F);
		DragConfig.screenHeight = (metrics.heightPixels - heightOffset);
		DragConfig.screenWidth = metrics.widthPixels;
		DragConfig.dragOffsetX = 0;
		DragConfig.dragOffsetY = 0;
	}
}
