/*
 * Runnable that loads the URL fixed at construction into the login activity's webView each time it
 * runs.
 */
package meldalix.infoActivity;

final class LoginAuthLoadUrlRunnable implements Runnable {
	private final String url;
	private GTLoginAuthActivity activity;

	LoginAuthLoadUrlRunnable(GTLoginAuthActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		activity.webView.loadUrl(url);
	}
}
