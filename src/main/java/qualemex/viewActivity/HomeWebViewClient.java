/*
 * Routes links from the home page's web view. Three configured content URLs are reloaded in place
 * with the session appended, the goto::quote::mystocks token opens the stock list screen, and any
 * other link opens in a separate AppView screen. Each finished page load can also trigger a notice
 * request through needsLayout.
 */
package qualemex.viewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.AppConfig;
import app.AppView;

import meldalix.quoteActivity.StocksListActivity;

final class HomeWebViewClient
extends WebViewClient {
    private HomeViewActivity activity;
    @Override
    public final void onPageFinished(WebView webView, String string)
    {
        // While needsLayout is false, a finished page only sets it to true; once it is true, each
        // finished page requests the notice again.
        if (activity.needsLayout) {
            HomeViewActivity.requestNotice(activity);
        } else {
            activity.needsLayout = true;
        }
        super.onPageFinished(webView, string);
    }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        String string = url;

        // Matching is by substring, so any URL that contains one of the three configured URLs is
        // reloaded here with a session parameter joined by &.
        if (url.indexOf(AppConfig.headlineUrl) >= 0 || url.indexOf(AppConfig.mySelInfoUrl) >= 0 || url.indexOf(AppConfig.myFeedUrl) >= 0) {
            string = String.valueOf(url) + AppConfig.appendSession("&");
            webView.loadUrl(string);
            return true;
        }
        if (string.equals("goto::quote::mystocks")) {
            Intent intent = new Intent();
            intent.setClass(this.activity, StocksListActivity.class);
            this.activity.startActivity(intent);
        } else {
            // Any other link opens in an AppView set to navigation target 1, with a fixed title
            // and the link as the url extra.
            AppView appView = new AppView();
            appView.navigateTo(this.activity, 1);
            Bundle bundle = new Bundle();
            bundle.putString("title", "资讯报告");
            bundle.putString("url", string);
            appView.putExtras(bundle);
            this.activity.startActivity(appView);
        }
        // Returning true in every branch stops the web view from loading the link itself.
        return true;
    }

    HomeWebViewClient(HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }
}
