/*
 * Drives the information page's WebView. The page lifecycle callbacks toggle the activity's
 * progress display and copy the page title into titleView. shouldOverrideUrlLoading routes every
 * navigation through a chain of prefix tests, and the first matching prefix wins. Custom goto::
 * links open quote, stock, home and order screens, send SMS, reset server settings, step back or
 * close, or hand a request to GTinformationActivity.sendRequest. mailto:, tel: and video links go
 * to the system, and any other URL is loaded into the same view.
 */
package meldalix.infoActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.AppConfig;
import app.prefs.RecordStore;
import core.QuoteDataEngine;
import meldalix.quoteActivity.StockActivity;

import qualemex.viewActivity.HomeViewActivity;

import java.net.URLDecoder;

import util.StringUtils;

final class InfoPageWebViewClient extends WebViewClient {
	private GTinformationActivity activity;

	InfoPageWebViewClient(GTinformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.dismissProgress();
		// The title comes from the activity's own webView field, not from the callback's view
		// argument.
		activity.titleView.setText(activity.webView.getTitle());
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// dismissProgress runs before showProgress, so each page start begins from a dismissed
		// state; finish and error each dismiss it again.
		activity.dismissProgress();
		activity.showProgress();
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
		if (url.startsWith("goto::quote")) {// 跳转到报价
			// Quote links are comma-separated. For example, goto::quote::kline,123456,2 splits
			// into the prefix, stock code 123456 and market ID 2.
			String[] temp = StringUtils.split(url, ",");
			String stockCode = temp[1];
			// The market ID stays 1 when the third field is not a valid byte, because the catch
			// leaves this default in place.
			byte stockMarketID = 1;
			try {
				stockMarketID = Byte.parseByte(temp[2]);
			} catch (Exception e) {
			}

			// Each quote sub-type maps to its own fixed argument pair for openQuoteView. A
			// goto::quote link with none of these three sub-types does nothing beyond parsing.
			if (url.startsWith("goto::quote::kline")) {// K线页
				GTinformationActivity.openQuoteView(activity, 2, stockCode,
						stockMarketID, 1);
			} else if (url.startsWith("goto::quote::min")) {// 分时图
				GTinformationActivity.openQuoteView(activity, 0, stockCode,
						stockMarketID, 0);
			} else if (url.startsWith("goto::quote::price")) {// 盘口
				GTinformationActivity.openQuoteView(activity, 3, stockCode,
						stockMarketID, 2);
			}
		} else if (url.indexOf("localhost_gt.jsp") >= 0) {// 跳转到报价
			int len = "sid=".length();
			int spos = url.indexOf("sid=");

			try {
				// The eight characters after sid= are read as a two-letter market prefix plus a
				// six-character code. For example, sid=sh123456 gives code 123456 with market ID
				// 1, and sz gives 2. Any other prefix leaves stkMarketID unset.
				String code = url.substring(spos + len, spos + len + 8);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("stkCode", code.substring(2));
				String marketStr = code.substring(0, 2);
				if (marketStr.toLowerCase().startsWith("sh")) {
					bundle.putByte("stkMarketID", (byte) 1);
				} else if (marketStr.toLowerCase().startsWith("sz")) {
					bundle.putByte("stkMarketID", (byte) 2);
				}
				bundle.putByte("stkType", (byte) 2);
				intent.putExtras(bundle);
				intent.setClass(activity, StockActivity.class);
				activity.startActivity(intent);
			} catch (Exception e) {
				// When fewer than eight characters follow sid=, substring throws and lands here,
				// and the alert shows the URL from sid= onward.
				activity.showAlert("参数错误："
						+ url.substring(spos));
				e.printStackTrace();
			}

		} else if (url.startsWith("goto::home")) {// 跳转到首页
			Intent intent = null;
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("goto::order::http")) {// 跳转到订购页面
			Intent intent = null;
			intent = new Intent();
			Bundle bandle = new Bundle();
			bandle.putString("title", "订购");
			bandle.putString("url", url.substring("goto::order::".length()));
			intent.putExtras(bandle);
			intent.setClass(activity, GTLoginAuthActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("goto::reinit")) {// 重新初始化后返回首页
			// Reinit clears the quote engine and stores the whole link under userTypeTab before it
			// chooses a server.
			QuoteDataEngine.getInstance().reset();
			RecordStore.getInstance().saveRecordValue("userTypeTab", url);
			// msIndex is the first serverList row whose column 1 or column 2 equals the current
			// quoteServerUrl, or -1 when no row does or the list is null.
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

			// goto::reinit::1 switches to column 2 of the matched row and turns on autoLogin; any
			// other reinit uses column 1. With no match, row 0 is used; with a null serverList,
			// quoteServerUrl is left unchanged.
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

			Intent intent = null;
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("goto::back")) {
			// Back steps through the WebView history first and closes the page only when no
			// history is left.
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.finish();
			}
		} else if (url.startsWith("goto::close")) {
			activity.finish();
		} else if (url.startsWith("goto::xml::http")) {
			String param = url.substring("goto::xml::".length());
			int hasParam = param.indexOf("?");
			// hasParam > 0 requires a '?' after at least one character; the base URL and the query
			// are then passed to sendRequest separately.
			if (hasParam > 0) {
				String queryParam = param.substring(hasParam + 1);
				// A '::' in the query splits it: the text before it is kept, and the text after it
				// is replaced by the result of buildParams. For example, a=1::x becomes a=1
				// followed by buildParams("x").
				int dint = queryParam.indexOf("::");
				if (dint >= 0) {
					String snid = queryParam.substring(dint + 2);
					queryParam = queryParam.substring(0, dint)
							+ activity.buildParams(snid);
				}
				activity.showProgress();
				GTinformationActivity.sendRequest(activity, param.substring(0,
						hasParam), queryParam);
			} else {
				activity.showProgress();
				// Without a query, the fixed string p=p is sent as the query.
				GTinformationActivity.sendRequest(activity, param, "p=p");
			}
		} else if (url.startsWith("goto::page::http")) {
			// URL opened by webview
			String param = url.substring("goto::page::".length());
			// Uses the same query rewriting as the xml branch, but the rebuilt URL is loaded into
			// this WebView with the '?' restored instead of being sent as a request.
			int hasParam = param.indexOf("?");
			if (hasParam > 0) {
				String queryParam = param.substring(hasParam + 1);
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
		} else if (url.startsWith("goto::gtreg::http")) {
			// gtreg links are handled exactly like xml links: they are rewritten and sent through
			// sendRequest with progress shown.
			String param = url.substring("goto::gtreg::".length());
			int hasParam = param.indexOf("?");
			if (hasParam > 0) {
				String queryParam = param.substring(hasParam + 1);
				int dint = queryParam.indexOf("::");
				if (dint >= 0) {
					String snid = queryParam.substring(dint + 2);
					queryParam = queryParam.substring(0, dint)
							+ activity.buildParams(snid);
				}
				activity.showProgress();
				GTinformationActivity.sendRequest(activity, param.substring(0,
						hasParam), queryParam);
			} else {
				activity.showProgress();
				GTinformationActivity.sendRequest(activity, param, "p=p");
			}
		} else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
			// 跳转页面
			Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
			// mailto: and tel: URIs are handed unchanged to the system as an ACTION_VIEW intent.
			activity.startActivity(i);
		} else if (url.startsWith("goto::sms::")) {
			String args = url.substring("goto::sms::".length());
			// The text before the first comma is the recipient, and the rest is URL-decoded into
			// the message body; with no comma, the body is empty.
			int dint = args.indexOf(",");
			if (dint < 0) {
				GTinformationActivity.sendSms(activity, args, "");
			} else {
				String body = URLDecoder.decode(args.substring(dint + 1));
				GTinformationActivity.sendSms(activity, args
						.substring(0, dint), body);
			}
		} else if (url.startsWith("goto::video::")) {
			Uri uri = Uri
					.parse(url.substring("goto::video::".length()));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The video URI is opened by whatever app handles ACTION_VIEW, started in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			// Any other URL, including plain http, is loaded into this same view.
			view.loadUrl(url);
		}
		// Returning true for every URL stops the WebView's default navigation, so each load goes
		// through the branches above, including the explicit loadUrl calls.
		return true;
	}
}
