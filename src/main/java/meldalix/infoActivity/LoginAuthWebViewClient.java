/*
 * Routes navigation in the login and authorization page's WebView. Lifecycle callbacks manage the
 * progress display and title, and shouldOverrideUrlLoading matches goto:: prefixes in order.
 * Besides home, reinit, back, close, xml and page links handled like the information page client,
 * it drives SMS-based sign-up. onekey and reg links send a registration SMS, and active links
 * store the mobile number and start polling. It sets randMode, pendingLogin, randId, mobile and
 * retryCount on GTLoginAuthActivity. Unmatched URLs load in the same view, and every URL returns
 * true.
 */
package meldalix.infoActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.AppConfig;
import app.prefs.RecordStore;
import core.QuoteDataEngine;
import qualemex.viewActivity.HomeViewActivity;

final class LoginAuthWebViewClient extends WebViewClient {
	private GTLoginAuthActivity activity;

	LoginAuthWebViewClient(GTLoginAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.dismissProgress();
		activity.titleView.setText(activity.webView.getTitle());
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.dismissProgress();
		// The progress display shows a fixed waiting message; it is cleared first here, and again
		// on finish or error.
		activity.showProgress("正在请求数据...");
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.dismissProgress();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("goto::home")) {// 跳转到首页
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("goto::reinit")) {// 重新初始化后返回首页
			// Follows the same reinit steps as the information page client. It resets the quote
			// engine, saves the link under userTypeTab and finds the current server's row. It then
			// takes column 2 with autoLogin for goto::reinit::1, or column 1 otherwise, falling
			// back to row 0 when no row matches.
			QuoteDataEngine.getInstance().reset();
			RecordStore.getInstance().saveRecordValue("userTypeTab", url);
			int msIndex = -1;
			if (AppConfig.serverList != null) {
				for (int i = 0; i < AppConfig.serverList.length; i++) {
					if (AppConfig.quoteServerUrl.equals(AppConfig.serverList[i][1])
							|| AppConfig.quoteServerUrl
									.equals(AppConfig.serverList[i][2])) {
						msIndex = i;
						break;
					}
				}
			}

			if (url.startsWith("goto::reinit::1")) {
				AppConfig.autoLogin = true;
				if (msIndex < 0 && AppConfig.serverList != null) {
					AppConfig.quoteServerUrl = AppConfig.serverList[0][2];
				} else if (msIndex >= 0) {
					AppConfig.quoteServerUrl = AppConfig.serverList[msIndex][2];
				}
			} else {
				if (msIndex < 0 && AppConfig.serverList != null) {
					AppConfig.quoteServerUrl = AppConfig.serverList[0][1];
				} else if (msIndex >= 0) {
					AppConfig.quoteServerUrl = AppConfig.serverList[msIndex][1];
				}
			}

			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("goto::back")) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.finish();
			}
		} else if (url.startsWith("goto::close")) {
			activity.finish();
		} else if (url.startsWith("goto::xml::http")) {
			// xml links are rewritten as in the page branch below but sent through
			// sendLoginRequest; a link without '?' sends the query p=p.
			String param = url.substring("goto::xml::".length());
			int hasParam = param.indexOf("?");
			if (hasParam > 0) {
				String queryParam = param.substring(hasParam + 1);
				int dint = queryParam.indexOf("::");
				if (dint >= 0) {
					String snid = queryParam.substring(dint + 2);
					queryParam = queryParam.substring(0, dint)
							+ activity.buildParams(snid);
				}
				activity.showProgress("正在请求数据...");
				activity.sendLoginRequest(param.substring(0,
						hasParam), queryParam);
			} else {
				activity.showProgress("正在请求数据...");
				activity.sendLoginRequest(param, "p=p");
			}
		} else if (url.startsWith("goto::page::http")
				|| url.startsWith("goto::order::http")) {
			// URL opened by webview
			String param = url.substring("goto::page::".length());
			// goto::order:: is one character longer than goto::page::, so order links must re-cut
			// param; otherwise param would begin with a colon.
			if (url.startsWith("goto::order::http")) {
				param = url.substring("goto::order::".length());
			}
			int hasParam = param.indexOf("?");
			if (hasParam > 0) {
				String queryParam = param.substring(hasParam + 1);
				// A '::' in the query is replaced by buildParams of the text after it, then the
				// rebuilt URL is loaded here. For example, a=1::x becomes a=1 plus
				// buildParams("x").
				int dint = queryParam.indexOf("::");
				if (dint >= 0) {
					String snid = queryParam.substring(dint + 2);
					queryParam = queryParam.substring(0, dint)
							+ activity.buildParams(snid);
				}
				view.loadUrl(param.substring(0, hasParam) + "?" + queryParam);
			} else {
				view.loadUrl(param);
			}
		} else if (url.startsWith("goto::onekey::")) {
			// One-key login sets randMode and pendingLogin and appends a fresh randId to
			// smsRegContent as the SMS body. An empty target after the prefix does nothing.
			String codeUrl = url.substring("goto::onekey::".length());
			if (codeUrl.length() > 0) {
				activity.randMode = true;
				activity.randId = GTLoginAuthActivity.makeRandId();
				activity.pendingLogin = true;
				activity.sendSms(codeUrl,
						AppConfig.smsRegContent + activity.randId);
			}
		} else if (url.startsWith("goto::reg")) {
			// Plain registration clears pendingLogin even when the target is empty. It sends
			// smsRegContent without an ID and posts a notice message through failHandler.
			String codeUrl = url.substring("goto::reg::".length());
			activity.pendingLogin = false;
			if (codeUrl.length() > 0) {
				activity.randMode = false;
				activity.sendSms(codeUrl,
						AppConfig.smsRegContent);
				Message message = new Message();
				message.obj = "如发送成功,请等待10秒以上再提交手机号！避免短信延迟引起注册不成功";
				activity.failHandler.sendMessage(message);
			}
		} else if (url.startsWith("goto::active")) {
			// Activation clears pendingLogin and resets retryCount to 0. It keeps the number after
			// goto::active:: as mobile before polling starts, and an empty number changes nothing
			// else.
			activity.pendingLogin = false;
			String codeUrl = url.substring("goto::active::".length());
			if (codeUrl.length() > 0) {
				activity.retryCount = 0;
				activity.randMode = false;
				activity.mobile = codeUrl;
				activity.startPolling();
				activity.showProgress("正在请求数据...");
			}
		} else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
			// 跳转页面
			Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
			activity.startActivity(i);
		} else if (url.startsWith("goto::sms::")) {
			String args = url.substring("goto::sms::".length());
			// The recipient is the text before the first comma; unlike the information page
			// client, the body is passed without URL decoding.
			int dint = args.indexOf(",");
			if (dint < 0) {
				activity.sendSms(args, "");
			} else {
				activity.sendSms(args.substring(0, dint),
						args.substring(dint + 1));
			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}

}
