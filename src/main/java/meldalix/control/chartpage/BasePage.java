/*
 * Shared base for pages hosted in a GTScrollLayout. The constructor binds the page to one child
 * view of the scroll layout and copies the stock's code, market, name and type from the
 * StockEntry. Subclasses override the empty listener callbacks and the activate/deactivate pair,
 * and other classes in the package read resumed to drop work for a page that is not showing.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;
import app.baseclass.StockEntry;

import meldalix.control.GTScrollLayout;

import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BasePage implements ActionListener, DataListener
{
    protected GtActivity activity;
    protected GTScrollLayout scrollLayout;
    protected LinearLayout pageView;
    
    protected boolean paused;
    protected boolean resumed;
    
    protected StockEntry dataProvider;
    
    /**
     * These defaults are overwritten by the constructor with the provider's values.
     */
    protected String stockCode = "002134";
    protected byte market = 2;
    protected String stockName = "";
    protected byte stockType = 2;

    public BasePage(GtActivity context, GTScrollLayout scrollLayout, StockEntry dataProvider, int pageIndex)
    {
        this.activity = context;
        this.scrollLayout = scrollLayout;
        // pageIndex picks the child of the scroll layout, and the cast requires that child to be a
        // LinearLayout.
        this.pageView = (LinearLayout)this.scrollLayout.getChildAt(pageIndex);

        this.dataProvider = dataProvider;
        this.stockCode = this.dataProvider.getStockCode();
        this.market = this.dataProvider.getMarket();
        this.stockName = this.dataProvider.getStockName();
        this.stockType = this.dataProvider.getStockType();
    }

	/**
	 * Builds one map per title, pairing titles[i] with icons[i] under the keys bound to item_image
	 * and item_text, so icons must have at least as many entries as titles.
	 */
	protected final SimpleAdapter createMenuAdapter(String[] titles, int[] icons)
	{
	    ArrayList categorys = new ArrayList();
	    for (int i = 0; i < titles.length; i++)
	    {
	      HashMap category = new HashMap();
	      category.put("itemImage", Integer.valueOf(icons[i]));
	      category.put("itemText", titles[i]);
	      categorys.add(category);
	    }
	    // The HVGA screen profile uses the item_menu_320x240 layout, and every other profile uses
	    // item_menu.
	    int resource = (AppConfig.screenProfile.equals("HVGA")) ? R.layout.item_menu_320x240 : R.layout.item_menu;

	    SimpleAdapter adapter = new SimpleAdapter(activity, categorys, resource, new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
	    
	    return adapter;
	}

	/**
	 * The "全屏" menu entry: the full-screen activity of this page, opened on this page's stock
	 * with the extras those activities read.
	 */
	protected final void openFullScreen(Class<?> screen)
	{
	    Intent intent = new Intent(activity, screen);
	    intent.putExtra("stkName", stockName);
	    intent.putExtra("stkCode", stockCode);
	    // market and stockType are bytes, so these go in as byte extras and must be read back as
	    // bytes.
	    intent.putExtra("stkMarketID", market);
	    intent.putExtra("stkType", stockType);
	    activity.startActivity(intent);
	}

	public void deactivate()
	{
	    // activate and deactivate set the two flags to opposite values.
	    this.paused = true;
	    this.resumed = false;
	}

	public void activate()
	{
	    this.paused = false;
	    this.resumed = true;
	}

	@Override
	public void onDataReceived(int eventNo, Object data)
	{
	}

	@Override
	public void onError(String s)
	{
	}

	@Override
	public void onEvent(int eventNo, Object data)
	{
	}
}
