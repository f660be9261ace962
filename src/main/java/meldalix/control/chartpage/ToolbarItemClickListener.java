/*
 * Dispatches taps on a chart page's bottom toolbar by position: 0 to 2 return to HomeViewActivity,
 * 3 opens the stock research page in an AppView, and 4 toggles the page's popup menu. Positions 0
 * to 3 finish the current activity after starting the next one.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import app.AppConfig;
import app.AppView;

import qualemex.viewActivity.HomeViewActivity;

/**
 * The bottom toolbar of a chart page (StockPage, MinChartPage); item 4 shows the page's popup menu
 * above the toolbar, anchored to the view with id anchorId in the page.
 */
final class ToolbarItemClickListener implements AdapterView.OnItemClickListener
{

	private BasePage page;
	private PopupWindow popupWindow;
	private GridView toolbarGrid;
	private int anchorId;

	ToolbarItemClickListener(BasePage page, PopupWindow popupWindow, GridView toolbarGrid, int anchorId)
	{
		this.page = page;
		this.popupWindow = popupWindow;
		this.toolbarGrid = toolbarGrid;
		this.anchorId = anchorId;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (position)
		{
			case 1: // 自选
			{
				Intent intent = new Intent();
				intent.setClass(page.activity, HomeViewActivity.class);
				page.activity.startActivity(intent);
				// The running HomeViewActivity instance, if any, gets event 1 with argument 2;
				// position 2 sends argument 1 instead, and position 0 sends no event.
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
				page.activity.finish();
				break;
			}
			
			case 2: // 交易
			{
				Intent intent = new Intent();
				intent.setClass(page.activity, HomeViewActivity.class);
				page.activity.startActivity(intent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
				page.activity.finish();
				break;
			}
			
			case 0: // 首页
			{
				Intent intent = new Intent();
				intent.setClass(page.activity, HomeViewActivity.class);
				page.activity.startActivity(intent);
				page.activity.finish();
				break;
			}

			case 3: // 研究
			{
				// The research URL uses AppConfig.stockResearchUrl as its base, with stockcode and
				// session appended.
				String url = AppConfig.stockResearchUrl + "&stockcode=" + page.stockCode + AppConfig.appendSession("&");
				System.out.println("url:" + url);
				AppView app2 = new AppView();
				Bundle bundle2 = new Bundle();
				bundle2.putString("title", "个股研究");
				bundle2.putString("url", url);
				app2.putExtras(bundle2);
				app2.navigateTo(page.activity, 7);
				page.activity.startActivity(app2);
				page.activity.finish();
				break;
			}

			case 4: // 功能
				// A null popupWindow makes this position do nothing.
				if (popupWindow != null)
				{
					if (popupWindow.isShowing())
					{
						popupWindow.dismiss();
					}
					else
					{
						// With Gravity.BOTTOM the y offset is measured up from the window's
						// bottom, so a toolbar 80 px tall puts the popup's bottom edge 80 px up,
						// just above the toolbar.
						int height = toolbarGrid.getHeight();
						// The anchor view only supplies the window to show in; its position on
						// screen is not used.
						popupWindow.showAtLocation((View) page.pageView.findViewById(anchorId), Gravity.BOTTOM, 0, height);
					}
				}
				break;
		}
	}
}
