/*
 * Runnable that, when run, loads its stored URL into GTLoginAuthActivity's webView, the same
 * action as LoginAuthLoadUrlRunnable.
 */
package meldalix.infoActivity;

final class LoginAuthReloadRunnable implements Runnable {
	private final String url;
	private GTLoginAuthActivity activity;

	LoginAuthReloadRunnable(GTLoginAuthActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		activity.webView.loadUrl(url);
	}
}
