package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * Bottom toolbar of MinChartPage, the same toolbar as the other pages': 0 home, 1 watch list,
 * 2 trade, 3 research, 4 toggles the "更多" popup menu above the toolbar. Cases 0 to 3 finish this
 * activity after starting the next.
 */
final class ToolbarClickListener implements AdapterView.OnItemClickListener
{
	private MinChartPage page;

	ToolbarClickListener(MinChartPage page)
	{
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (position)
		{
			case 0: // 主页
			{
				Intent intent = new Intent();
				intent.setClass(page.activity, HomeViewActivity.class);
				page.activity.startActivity(intent);
				page.activity.finish();
				break;
			}
			case 1: // 自选
			{
				Intent intent = new Intent();
				intent.setClass(page.activity, HomeViewActivity.class);
				page.activity.startActivity(intent);
				HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
				page.activity.finish();
				break;
			}
			case 2: // 交易
			{
				Intent intent = new Intent();
				intent.setClass(page.activity, HomeViewActivity.class);
				page.activity.startActivity(intent);
				HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
				page.activity.finish();
				break;
			}
			case 3: // 研究
			{
				String url = AppConfig.serverTime + "&stockcode=" + page.stockCode + AppConfig.appendSession("&");
				AppView appView = new AppView();
				Bundle bundle = new Bundle();
				bundle.putString("title", "个股研究");
				bundle.putString("url", url);
				appView.putExtras(bundle);
				appView.navigateTo(page.activity, 7);
				page.activity.startActivity(appView);
				page.activity.finish();
				break;
			}
			case 4: // 更多
				if (page.popupMenu == null)
				{
					return;
				}
				if (page.popupMenu.isShowing())
				{
					page.popupMenu.dismiss();
				}
				else
				{
					// Lifted by the toolbar's height so the menu sits just above it.
					int height = page.toolbarGrid.getHeight();
					page.popupMenu.showAtLocation((View) page.pageView.findViewById(R.id.myminchart), Gravity.BOTTOM, 0, height);
				}
				break;
		}
	}
}
