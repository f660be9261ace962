/*
 * Shows one stock across four swipeable chart pages in a GTScrollLayout, with at most one BasePage
 * active at a time. onCreate and onNewIntent fill the StockEntry and the target page id from the
 * intent extras. onSelect, registered through setPageListener, deactivates the old page and builds
 * the new one for ids 0 to 3. onPause deactivates the current page, and onResume either
 * reactivates it or moves the layout to screenId. onConfigurationChanged swaps between the
 * portrait and landscape layouts, rebinds the views and restores the page the user was on.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.GtActivity;
import app.baseclass.StockEntry;

import core.QuoteDataEngine;

import meldalix.control.GTScrollLayout;
import meldalix.control.SelectListener;

import meldalix.control.chartpage.BasePage;
import meldalix.control.chartpage.DetailChartPage;
import meldalix.control.chartpage.KLinePanel;
import meldalix.control.chartpage.MinChartPage;
import meldalix.control.chartpage.StockPage;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import app.network.DataListener;

public class StockActivity extends GtActivity implements DataListener, SelectListener {

	/**
	 * The page that is live now. It is null between a deactivation and the next onSelect or
	 * rebuild.
	 */
	private BasePage currentPage;

	private GTScrollLayout scrollLayout;
	private StockEntry stockInfo;
	/**
	 * Page id taken from the screenid extra and updated by onSelect. onResume uses it when no page
	 * object exists.
	 */
	private int screenId;

	@Override
	public final void onSelect(int id) {
		// The old page is deactivated before the new one is built, so only one page is active at a
		// time.
		if (currentPage != null) {
			currentPage.deactivate();
			currentPage = null;
		}

		screenId = id;
		// Ids map to pages as 0 minute chart, 1 KLinePanel, 2 StockPage and 3 detail chart.
		// onConfigurationChanged repeats the same mapping.
		switch (id) {
		case 0:
			currentPage = new MinChartPage(this, scrollLayout, stockInfo, id);
			break;

		case 1:
			currentPage = new KLinePanel(this, scrollLayout, stockInfo, id);
			break;

		case 2:
			currentPage = new StockPage(this, scrollLayout, stockInfo, id);
			break;

		case 3:
			currentPage = new DetailChartPage(this, scrollLayout, stockInfo, id);
			break;
		}

		currentPage.activate();
	}

	/**
	 * This activity takes no action on the DataListener data, close or error callbacks.
	 */
	@Override
	public final void onData(byte[] data) {
	}

	@Override
	public final void onClose() {

	}

	@Override
	public final void onError() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The index is read before setContentView replaces scrollLayout with a fresh view, so the
		// user's page can be restored afterwards.
		int pageIdx = scrollLayout.getCurrentPage();
		if (currentPage != null) {
			currentPage.deactivate();
			QuoteDataEngine.getInstance().resendAll();
			currentPage = null;
		}
		super.onConfigurationChanged(newConfig);
		Configuration config = getResources().getConfiguration();
		// 读取当前屏幕方向模式
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {// 纵向
			setContentView(R.layout.stock);
		} else {// 横向
			setContentView(R.layout.stock_land);
		}
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) this
					.findViewById(R.id.MyTitleLayout);
			int nHeight = 0;
			// Large screens get a title bar 6 percent of screenWidth in landscape or of
			// screenHeight in portrait. For example, 800 * 6 / 100 = 48; any other orientation
			// leaves the height at 0.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				nHeight = screenWidth * 6 / 100;
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				nHeight = screenHeight * 6 / 100;
			LinearLayout.LayoutParams titleLineparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, nHeight);
			titleLayout.setLayoutParams(titleLineparams);
		}

		leftImage = (ImageView) this.findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) this.findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		scrollLayout = (GTScrollLayout) findViewById(R.id.scrollview);
		scrollLayout.setPageListener(this);

		// When the new layout is not on the restored index, setCurrentPage moves it there. The
		// cast below assumes that currentPage already holds the KLinePanel for page 1 at that
		// point.
		if (pageIdx != scrollLayout.getCurrentPage()) {
			scrollLayout.setCurrentPage(pageIdx);

			// Show the k-line tutorial in portrait, hide it in landscape
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (pageIdx == 1)
				{
					((KLinePanel) currentPage).showTutorial();
				}
			} else {
				if (pageIdx == 1)
				{
					((KLinePanel) currentPage).hideTutorial();
				}
			}

		} else {

			// Otherwise the layout is already on that page, so the page object is rebuilt directly
			// with the same id mapping as onSelect and then activated.
			switch (pageIdx) {
			case 0:
				currentPage = new MinChartPage(this, scrollLayout, stockInfo,
						pageIdx);
				break;

			case 1:
				currentPage = new KLinePanel(this, scrollLayout, stockInfo,
						pageIdx);
				break;

			case 2:
				currentPage = new StockPage(this, scrollLayout, stockInfo,
						pageIdx);
				break;

			case 3:
				currentPage = new DetailChartPage(this, scrollLayout,
						stockInfo, pageIdx);
				break;
			}
			
			// Show the minute chart tutorial in portrait, hide it in landscape
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (pageIdx == 0)
				{
					((MinChartPage) currentPage).showTutorialOverlay();
				}
			} else {
				if (pageIdx == 0)
				{
					((MinChartPage) currentPage).hideTutorialOverlay();
				}
			}
						
			currentPage.activate();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Configuration config = getResources().getConfiguration();
		// 读取当前屏幕方向模式
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {// 纵向
			setContentView(R.layout.stock);
		} else {// 横向
			setContentView(R.layout.stock_land);
		}

		leftImage = (ImageView) this.findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) this.findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		// Missing extras fall back to code 000001, market id 1 and type 2, and a missing screenid
		// gives 0 from getInt. Without any extras, stockInfo stays null.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			stockInfo = new StockEntry();

			stockInfo.setCode(bundle.getString("stkCode"));
			if (stockInfo.getCode() == null
					|| stockInfo.getCode().length() == 0) {
				stockInfo.setCode("000001");
			}

			stockInfo.setMarketId(bundle.getByte("stkMarketID",
					(byte) 1));
			stockInfo.setName(bundle.getString("stkName"));
			stockInfo.setType(bundle.getByte("stkType",
					(byte) 2));

			screenId = bundle.getInt("screenid");

			String yujing = bundle.getString("yujing");

			// Only the exact string yes shows the alert notice; any other value, or none, skips
			// it.
			if (yujing != null && yujing.equals("yes")) {
				showAlert("您之前设定的报警参数已达到，如需修改报警参数请进入“更多”--“股价预警”设置");
			}
		}

		scrollLayout = (GTScrollLayout) findViewById(R.id.scrollview);
		scrollLayout.setPageListener(this);

		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) this
					.findViewById(R.id.MyTitleLayout);
			int nHeight = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				nHeight = screenWidth * 6 / 100;
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				nHeight = screenHeight * 6 / 100;
			LinearLayout.LayoutParams titleLineparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, nHeight);
			titleLayout.setLayoutParams(titleLineparams);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Clearing currentPage is what makes the next onResume choose the page from the new extras
		// instead of reactivating the old one.
		if (currentPage != null) {
			currentPage.deactivate();
			currentPage = null;
		}

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			stockInfo = new StockEntry();

			stockInfo.setCode(bundle.getString("stkCode"));
			if (stockInfo.getCode() == null
					|| stockInfo.getCode().length() == 0) {
				stockInfo.setCode("000001");
			}

			stockInfo.setMarketId(bundle.getByte("stkMarketID",
					(byte) 1));
			stockInfo.setName(bundle.getString("stkName"));
			stockInfo.setType(bundle.getByte("stkType",
					(byte) 2));
			screenId = bundle.getInt("screenid");
		}

	}

	@Override
	protected void onPause() {
		// initialized tracks the visible state: it is false here and set back to true in onResume.
		initialized = false;
		currentPage.deactivate();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		// After a pause, the existing page is reactivated. If onNewIntent cleared it, the layout
		// is set to the page the "screenid" extra asks for (0 without it) instead.
		initialized = true;
		if (paused) {
			paused = false;

			if (currentPage == null) {
				scrollLayout.setCurrentPage(screenId);
			} else {
				currentPage.activate();
			}
		}

		super.onResume();
	}

}
