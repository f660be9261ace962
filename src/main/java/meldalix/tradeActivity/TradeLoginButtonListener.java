package meldalix.tradeActivity;

import android.view.View;

/**
 * 登录页面按钮的点击侦听器。
 */
final class TradeLoginButtonListener implements View.OnClickListener {
	private TradeLoginActivity activity;
	
	/**
	 * 构造器
	 */
	TradeLoginButtonListener(TradeLoginActivity activity) {
		this.activity = activity;
	}

	
	/**
	 * A null, empty or whitespace-only AppConfig.tradeUrl shows a network error instead of
	 * requesting a check code.
	 */
	@Override
	public final void onClick(View v) 
	{
			//检查配置是否有效
			if(app.AppConfig.tradeUrl == null || app.AppConfig.tradeUrl.trim().length() <= 0)
			{
				activity.showToast("网络连接错误！");
			}
			else
			{
				activity.requestCheckCode();
			}
	}

}
