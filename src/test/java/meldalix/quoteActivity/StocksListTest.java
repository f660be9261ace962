package meldalix.quoteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.prefs.RecordStore;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.fundActivity.FundListActivity;
import meldalix.fundActivity.FutureListActivity;
import meldalix.fundActivity.SIFListActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeQuotesTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import standin.QuoteServer;

/**
 * The stock list (StocksListActivity) as the home screen opens it, with quotes from the stand-in
 * standin.QuoteServer (market.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class StocksListTest {
    private QuoteServer server;
    private ActivityController<HomeViewActivity> home;

    @After
    public void tearDown() {
        HomeQuotesTest.closeHome(home, server);
    }

    /**
     * 自选 on the home screen opens the user's stocks; a title tap reloads them; the 指数 bar item
     * ranks the main indexes; the 沪深 bar item opens the market dialog, whose 沪深A股 is ranked by 涨跌幅 and re-sorted by a header tap, paged
     * with the pager; the 基金 and 期货 dialogs open the fund, futures and index-futures screens.
     */
    @Test
    public void myStocksRankingsSortPagingRefreshAndDialogs() throws Exception {
        server = new QuoteServer(8088, 8110);
        AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
        RecordStore.getInstance().saveRecordValue("optionTab", "600000,浦发银行,1|000001,平安银行,2|300750,宁德时代,2|");
        HomeQuotesTest.session(true);
        home = Robolectric.buildActivity(HomeViewActivity.class).setup();
        home.get().onEvent(1, 2); // the 自选 icon of the function grid
        StocksListActivity list = Robolectric.buildActivity(StocksListActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        MyListCtrl ctrl = list.listCtrl;
        List<String> mine = Arrays.asList("股票名称", "浦发银行|600000", "平安银行|000001", "宁德时代|300750");
        HomeQuotesTest.waitFor(() -> column(ctrl, 0), mine::equals);
        assertEquals(Arrays.asList("最新价", "7.16", "10.21", "190.05"), column(ctrl, 1));
        assertEquals("自选股", list.titleView.getText().toString());

        // Refresh: a title tap asks again (progress shown) and the rows come back.
        ctrl.trimItems();
        Dialog before = ShadowProgressDialog.getLatestDialog();
        tap(list.titleView, 5, 5);
        assertTrue(ShadowProgressDialog.getLatestDialog() instanceof ProgressDialog);
        assertNotSame(before, ShadowProgressDialog.getLatestDialog());
        HomeQuotesTest.waitFor(() -> column(ctrl, 0), mine::equals);

        // Rankings: 指数 lists the main indexes by 涨跌幅; 沪深 → 沪深A股, 16 stocks, 15 a page.
        tap(list.findViewById(R.id.mytoolsbar), 120 + 40, 10);
        HomeQuotesTest.waitFor(() -> column(ctrl, 0),
                Arrays.asList("股票名称", "上证指数|1A0001", "深证成指|399001", "创业板指|399006")::equals);
        assertEquals("主要指数", list.titleView.getText().toString());
        assertEquals(Arrays.asList("最新价", "3032.63", "9211.79", "1770.65"), column(ctrl, 1));
        tap(list.findViewById(R.id.mytoolsbar), 2 * 120 + 40, 10);
        AlertDialog markets = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("沪深行情", shadowOf(markets).getTitle().toString());
        shadowOf(markets).clickOnItem(0);
        List<String> byChange = Arrays.asList("股票名称", "隆基绿能|601012", "比亚迪|002594", "五粮液|000858",
                "招商银行|600036", "中信证券|600030", "海康威视|002415", "平安银行|000001", "宁德时代|300750",
                "伊利股份|600887", "浦发银行|600000", "工商银行|601398", "贵州茅台|600519", "中国平安|601318",
                "美的集团|000333", "恒瑞医药|600276");
        HomeQuotesTest.waitFor(() -> column(ctrl, 0), byChange::equals);
        assertEquals("沪深A股", list.titleView.getText().toString());
        assertEquals("3.07%", ctrl.textAt(1, 2));
        HomeQuotesTest.waitFor(() -> ctrl.displayPage + "/" + ctrl.totalPages, "1/2"::equals);

        // Paging: the next-page button of the list's pager.
        pageButton(ctrl, true);
        HomeQuotesTest.waitFor(() -> column(ctrl, 0), Arrays.asList("股票名称", "万科A|000002")::equals);
        HomeQuotesTest.waitFor(() -> ctrl.displayPage + "/" + ctrl.totalPages, "2/2"::equals);

        // Sorting: a tap on the 最新价 header sorts by price, descending, from page 1; again, ascending.
        tapHeader(ctrl, 1);
        HomeQuotesTest.waitFor(() -> column(ctrl, 0), c -> c.size() == 16 && c.get(1).equals("贵州茅台|600519"));
        assertSorted(column(ctrl, 1), true);
        tapHeader(ctrl, 1);
        HomeQuotesTest.waitFor(() -> column(ctrl, 0), c -> c.size() == 16 && c.get(1).equals("工商银行|601398"));
        assertSorted(column(ctrl, 1), false);

        // The fund, futures and index-futures dialogs open their screens.
        dragBar(list.findViewById(R.id.mytoolsbar), -300);
        tap(list.findViewById(R.id.mytoolsbar), 4 * 120 - 300 + 40, 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        Intent fund = shadowOf(list).getNextStartedActivity();
        assertEquals(FundListActivity.class.getName(), fund.getComponent().getClassName());
        assertEquals("ETF", fund.getStringExtra("title"));
        assertEquals(5, fund.getIntExtra("indexID", -1));
        tap(list.findViewById(R.id.mytoolsbar), 5 * 120 - 300 + 40, 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sif = shadowOf(list).getNextStartedActivity();
        assertEquals(SIFListActivity.class.getName(), sif.getComponent().getClassName());
        assertEquals("股指期货", sif.getStringExtra("title"));
        tap(list.findViewById(R.id.mytoolsbar), 5 * 120 - 300 + 40, 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent future = shadowOf(list).getNextStartedActivity();
        assertEquals(FutureListActivity.class.getName(), future.getComponent().getClassName());
        assertEquals("上海期货交易所", future.getStringExtra("title"));
        assertEquals(2, future.getIntExtra("indexID", -1));
    }

    /** A tap (down and up) on a view at (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A sideways drag of dx over the tool bar, after a frame is drawn (which measures its content;
     * the canvas is wider than the bar, since the test canvas cannot clip bitmaps at its edge).
     */
    static void dragBar(View bar, int dx) {
        bar.draw(new Canvas(Bitmap.createBitmap(2000, 200, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() - 10;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the header cell of column c (a column left of the scrolling ones). */
    static void tapHeader(MyListCtrl ctrl, int c) {
        int x = 0;
        for (int k = 0; k < c; k++) {
            x += ((ListCell) ctrl.items.elements[k]).cellWidth;
        }
        ListCell cell = (ListCell) ctrl.items.elements[c];
        tap(ctrl, x + cell.cellWidth / 2, cell.cellHeight / 2);
    }

    /**
     * The pager as a user brings it up: a short drag down on the list shows it (on the next frame),
     * then a tap on 下一页 (or 上一页) below the middle of the list.
     */
    public static void pageButton(MyListCtrl ctrl, boolean next) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = ctrl.getWidth() / 2f;
        float y = ctrl.getHeight() / 2f;
        ctrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(20);
        ctrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 40, 0));
        ctrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 40, 0));
        ctrl.draw(new Canvas(Bitmap.createBitmap(ctrl.getWidth(), ctrl.getHeight(), Bitmap.Config.ARGB_8888)));
        ctrl.draw(new Canvas(Bitmap.createBitmap(ctrl.getWidth(), ctrl.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(ctrl, next ? x + 20 + 30 : x - 20 - 30, ctrl.getHeight() - 52 + 10);
    }

    /** The cells after the header are numbers in descending (or ascending) order. */
    static void assertSorted(List<String> cells, boolean descending) {
        for (int i = 2; i < cells.size(); i++) {
            double a = Double.parseDouble(cells.get(i - 1));
            double b = Double.parseDouble(cells.get(i));
            assertTrue(cells.toString(), descending ? a >= b : a <= b);
        }
    }

    /** The texts of column c, the header first. */
    static List<String> column(MyListCtrl ctrl, int c) {
        List<String> texts = new ArrayList<>();
        for (int r = 0; ctrl.columns > 0 && r < ctrl.items.size / ctrl.columns; r++) {
            texts.add(ctrl.textAt(r, c));
        }
        return texts;
    }
}
