/*
 * Timer task that raises the login activity's retryCount, capped at five, and then always calls
 * requestCertificate again.
 */
package meldalix.infoActivity;

import java.util.TimerTask;

final class LoginAuthRetryTask extends TimerTask
{
	private GTLoginAuthActivity activity;

	LoginAuthRetryTask(GTLoginAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.retryCount < 5) {
			activity.retryCount += 1;
		}
		
		activity.requestCertificate();
	}
}
