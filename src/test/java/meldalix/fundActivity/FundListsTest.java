package meldalix.fundActivity;

import static meldalix.tradeActivity.TradeCancelTest.column;
import static meldalix.tradeActivity.TradeCancelTest.tapRow;
import static meldalix.tradeActivity.TradeCancelTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import app.AppConfig;
import app.network.LoadManager;
import app.socket.SocketClient;
import core.QuoteDataEngine;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.fundActivity.myfund.MyFundChartActivity;
import meldalix.quoteActivity.StockActivity;
import meldalix.quoteActivity.StocksListTest;
import meldalix.tradeActivity.TradeBankTest;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeQuotesTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import standin.QuoteServer;
import standin.StartupServer;

/**
 * The fund, futures and index-futures lists as the stock list's 基金 and 期货 dialogs open them, with
 * the paged tables of the start-up stand-in's fund pages (standin.FundPages, funds.txt) and the
 * index futures of the quote stand-in (board 1130).
 */
@RunWith(RobolectricTestRunner.class)
public class FundListsTest {
	private StartupServer pages;
	private QuoteServer quotes;
	private ActivityController<HomeViewActivity> home;

	@After
	public void tearDown() {
		if (home != null) {
			home.pause().stop().destroy();
		}
		HomeViewActivity.instance = null;
		LoadManager.reset();
		QuoteDataEngine.getInstance().reset();
		QuoteDataEngine.timerEnabled = true;
		SocketClient.reset();
		AppConfig.dataReady = false;
		if (pages != null) {
			pages.close();
		}
		if (quotes != null) {
			quotes.close();
		}
	}

	/**
	 * A fresh install with the fund URLs the start-up XML gives (WaitingActivity's tags), and the
	 * server behind them; the home screen (under every screen of the app) is started by the caller.
	 */
	public static StartupServer startFundPages() throws IOException {
		HomeQuotesTest.session(true);
		String base = "http://127.0.0.1:8889/fund/";
		AppConfig.fundMarketUrl = base + "fundmarket"; // <FundMarket>
		AppConfig.tableInfoUrl = base + "tableinfo"; // <TableInfo>
		AppConfig.tableInfo2Url = base + "tableinfo2"; // <TableInfo2>
		AppConfig.qsFundMarketUrl = base + "qsfundmarket"; // <QsFundMarket>
		AppConfig.openNavUrl = base + "opennav"; // <OpenNav>
		AppConfig.qsOpenNavUrl = base + "qsopennav"; // <QsOpenNav>
		AppConfig.endFundInfoUrl = base + "endfundinfo"; // <EndFundInfo>
		return new StartupServer(8889);
	}

	/** The intent the stock list's fund and futures dialogs start a list with. */
	private static Intent list(Class<? extends Activity> screen, String title, Integer indexID) {
		Intent intent = new Intent(AppTestSupport.class.getName()).setClassName("qualemex.viewActivity", screen.getName());
		intent.putExtra("title", title);
		if (indexID != null) {
			intent.putExtra("indexID", indexID.intValue());
		}
		return intent;
	}

	/** 开放式基金: two pages of five and two; the 基金 tab's ETF and the 全球 tab's indexes. */
	@Test
	public void fundListPagesAndCategories() throws Exception {
		AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
		pages = startFundPages();
		home = Robolectric.buildActivity(HomeViewActivity.class).setup();
		FundListActivity open = Robolectric.buildActivity(FundListActivity.class, list(FundListActivity.class, "开放式基金", 2)).setup().get();
		MyListCtrl ctrl = open.findViewById(R.id.fundMarketList);
		waitForRows(ctrl, 5);
		assertEquals(List.of("华夏成长", "华夏大盘", "易方达中小盘", "易方达消费", "南方稳健"), column(ctrl, "基金名称"));
		assertEquals("1.0230", ctrl.textAt(1, ctrl.indexOfText("单位净值")));
		assertEquals("1/2", ctrl.displayPage + "/" + ctrl.totalPages);
		StocksListTest.pageButton(ctrl, true);
		waitForRows(ctrl, 2);
		assertEquals(List.of("南方成份", "南方沪深300"), column(ctrl, "基金名称"));
		assertEquals("2/2", ctrl.displayPage + "/" + ctrl.totalPages);
		StocksListTest.pageButton(ctrl, false);
		waitForRows(ctrl, 5);
		assertEquals("1/2", ctrl.displayPage + "/" + ctrl.totalPages);

		TradeBankTest.tapTab((ToolsBar) open.findViewById(R.id.mytoolsbar), 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		Intent etf = shadowOf(open).getNextStartedActivity();
		assertEquals(5, etf.getIntExtra("indexID", -1));
		ctrl = Robolectric.buildActivity(FundListActivity.class, etf).setup().get().findViewById(R.id.fundMarketList);
		waitForRows(ctrl, 3);
		assertEquals(List.of("上证50ETF", "沪深300ETF", "创业板ETF"), column(ctrl, "基金名称"));

		TradeBankTest.tapTab((ToolsBar) open.findViewById(R.id.mytoolsbar), 4);
		Intent global = shadowOf(open).getNextStartedActivity();
		FundListActivity indexes = Robolectric.buildActivity(FundListActivity.class, global).setup().get();
		ctrl = indexes.findViewById(R.id.fundMarketList);
		waitForRows(ctrl, 4);
		assertEquals("全球指数", indexes.titleView.getText().toString());
		assertEquals(List.of("道琼斯工业指数", "纳斯达克指数", "日经225指数", "恒生指数"), column(ctrl, "名称"));
	}

	/** A fund list row opens its detail: an open fund (nav:) its fund chart, an ETF (quote:) the stock screen. */
	@Test
	public void fundListRowOpensDetail() throws Exception {
		AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
		pages = startFundPages();
		home = Robolectric.buildActivity(HomeViewActivity.class).setup();
		FundListActivity open = Robolectric.buildActivity(FundListActivity.class, list(FundListActivity.class, "开放式基金", 2)).setup().get();
		MyListCtrl ctrl = open.findViewById(R.id.fundMarketList);
		waitForRows(ctrl, 5);
		tapRow(ctrl, 2);
		tapRow(ctrl, 2);
		Intent chart = AppTestSupport.nextStarted(open);
		assertEquals(MyFundChartActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals("华夏大盘 000011 2", chart.getStringExtra("stkName") + " " + chart.getStringExtra("stkCode") + " " + chart.getByteExtra("stkMarketID", (byte) 0));

		FundListActivity etf = Robolectric.buildActivity(FundListActivity.class, list(FundListActivity.class, "ETF", 5)).setup().get();
		ctrl = etf.findViewById(R.id.fundMarketList);
		waitForRows(ctrl, 3);
		tapRow(ctrl, 1);
		tapRow(ctrl, 1);
		Intent quote = AppTestSupport.nextStarted(etf);
		assertEquals(StockActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals("上证50ETF 510050 1", quote.getStringExtra("stkName") + " " + quote.getStringExtra("stkCode") + " " + quote.getByteExtra("stkMarketID", (byte) 0));
	}

	/** 上海期货交易所: the main contracts; a row opens the contracts of its product in place, Back returns. */
	@Test
	public void futuresListRowOpensDetail() throws Exception {
		AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
		pages = startFundPages();
		home = Robolectric.buildActivity(HomeViewActivity.class).setup();
		FutureListActivity futures = Robolectric.buildActivity(FutureListActivity.class,
				list(FutureListActivity.class, "上海期货交易所", 2)).setup().get();
		MyListCtrl ctrl = futures.findViewById(R.id.fundMarketList);
		waitForRows(ctrl, 3);
		assertEquals(List.of("沪铜2407", "沪金2408", "螺纹钢2410"), column(ctrl, "合约名称"));
		assertEquals("-460", ctrl.textAt(1, ctrl.indexOfText("涨跌")));
		tapRow(ctrl, 1);
		waitForRows(ctrl, 3);
		assertEquals(List.of("沪铜2407", "沪铜2408", "沪铜2409"), column(ctrl, "合约名称"));
		futures.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForRows(ctrl, 3);
		assertEquals(List.of("沪铜2407", "沪金2408", "螺纹钢2410"), column(ctrl, "合约名称"));
	}

	/** With no home screen recorded (the app restored on the futures list), the 自选 tab opens the home screen. */
	@Test
	public void futuresTabWithoutHomeScreen() throws Exception {
		AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
		pages = startFundPages();
		FutureListActivity futures = Robolectric.buildActivity(FutureListActivity.class,
				list(FutureListActivity.class, "上海期货交易所", 2)).setup().get();
		TradeBankTest.tapTab((ToolsBar) futures.findViewById(R.id.mytoolsbar), 0);
		assertEquals(HomeViewActivity.class.getName(), shadowOf(futures).getNextStartedActivity().getComponent().getClassName());
	}

	/** 股指期货: the quote server's board 1130; a row opens the stock screen of that contract. */
	@Test
	public void indexFuturesRowOpensQuote() throws Exception {
		quotes = new QuoteServer(8088, 8110);
		AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
		HomeQuotesTest.session(true);
		home = Robolectric.buildActivity(HomeViewActivity.class).setup();
		SIFListActivity sif = Robolectric.buildActivity(SIFListActivity.class, list(SIFListActivity.class, "股指期货", null)).setup().get();
		MyListCtrl ctrl = sif.findViewById(R.id.mylistctrl);
		waitForRows(ctrl, 2);
		assertEquals("股票名称", ctrl.textAt(0, 0));
		String first = ctrl.textAt(1, 0);
		tapRow(ctrl, 1);
		tapRow(ctrl, 1);
		Intent quote = AppTestSupport.nextStarted(sif);
		assertEquals(StockActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals(first, quote.getStringExtra("stkName") + "|" + quote.getStringExtra("stkCode"));
	}
}
