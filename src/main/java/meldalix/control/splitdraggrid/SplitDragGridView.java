/*
 * Builds a horizontally paged set of drag grids from parallel id and image arrays: items are split
 * into pages of eight, each page gets its own DragGrid and DragGridAdapter inside a ScrollLayout,
 * and the helper listeners in this package edit the shared pageItems, gridViews and selectedItem
 * fields directly. DragConfig's static page index and page count tie the pieces together. initView
 * must run after the drag callback is set; a strong shake calls reload, which rebuilds the pages
 * in their current order.
 */
package meldalix.control.splitdraggrid;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppConfig;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;

public final class SplitDragGridView extends LinearLayout implements app.baseclass.ActionListener {
    /**
     * The item being dragged; set by SaveAndSelectListener.onItemSelected and placed by
     * DropHandler.
     */
    DragItem selectedItem;
    ScrollLayout scrollLayout;
    /**
     * One DragGrid per page, index equal to page number; createPage relies on it being emptied
     * before pages are rebuilt from 0.
     */
    ArrayList gridViews = new ArrayList();
    /**
     * One list per page, each shared by reference with that page's adapter.
     */
    ArrayList pageItems = new ArrayList();
    private int[] itemIds;
    Vibrator vibrator;
    boolean shakeTriggered = false;

    private RelativeLayout rootLayout;
    private TextView pageIndicator;
    private LinearLayout pageLayout;
    private DragGrid currentGrid;
    private SensorManager sensorManager;

    private app.baseclass.ActionListener dragCallback;
    private Activity activity;
    private ArrayList allItems = new ArrayList();
    private LinearLayout.LayoutParams gridParams;

    private int columnCount, gridWidth, scrollY, cellWidth, cellHeight, gridHeight;
    private int[] itemImages;
    private Context context;
    int pageSize;
    private int pageRows;
    int shakeCount = 0;


    public SplitDragGridView(Context context, int pageRows, int[] itemIds, int[] itemImages, int columnCount,
                             int cellWidth, int cellHeight) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.pageRows = pageRows;
        this.pageSize = 8;
        this.itemIds = itemIds;
        this.itemImages = itemImages;
        this.columnCount = columnCount;
        this.gridWidth = 100;
        this.scrollY = 0;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    private void paginate() {
        // Page count, rounded up: 19 items give ceil(19/8) = 3 pages holding 8, 8 and 3; no items
        // give 0 pages.
        DragConfig.dragOffsetY = (int) Math.ceil((float) this.allItems.size() / (float) this.pageSize);
        this.pageItems = new ArrayList();

        for (int i = 0; i < DragConfig.dragOffsetY; i++) {
            this.pageItems.add(new ArrayList());

            // The upper bound is the smaller of the page's end and the item count, so the last
            // page may be short.
            for (int j = this.pageSize * i; j < (this.pageSize * (i + 1) > this.allItems.size()
                    ? this.allItems.size() : this.pageSize * (i + 1)); j++) {
                ((ArrayList) this.pageItems.get(i)).add(this.allItems.get(j));
            }
        }


    }

    private LinearLayout createPage(int page) {
        this.pageLayout = new LinearLayout(this.activity);
        this.currentGrid = new DragGrid(this.activity, this.columnCount, this.gridWidth,
                this.gridHeight, this.cellWidth, this.cellHeight);
        // The adapter wraps the page's list itself, so DropHandler's edits to pageItems appear
        // after notifyDataSetChanged.
        this.currentGrid.setAdapter(new DragGridAdapter(this.activity, (ArrayList) this.pageItems.get(page)));
        this.currentGrid.setNumColumns(this.columnCount);
        this.currentGrid.setHorizontalSpacing(0);

        // HVGA screens get no vertical gap; others get 3% of screen height between rows.
        if (AppConfig.screenProfile.equals("HVGA")) {
            this.currentGrid.setVerticalSpacing(0);
        } else {
            this.currentGrid.setVerticalSpacing(DragConfig.screenHeight * 3 / 100);
        }

        this.currentGrid.setSelector(R.anim.grid_light);
        this.currentGrid.setCallback(new DropHandler(this));
        this.currentGrid.setSwapCallback(new ItemDragListener(this));
        this.currentGrid.setAdapterCallback(new SaveAndSelectListener(this));
        // dragCallback is read now, so setDragCallback must be called before initView or reload
        // for grids to get a click listener.
        this.currentGrid.setItemClickListener(this.dragCallback);
        this.gridViews.add(this.currentGrid);
        // get(page) returns the grid just added only because pages are created in order 0, 1, 2
        // after gridViews is emptied.
        this.pageLayout.addView((View) this.gridViews.get(page), this.gridParams);
        return this.pageLayout;
    }

    public final void initView() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.splitdraggrid, null);
        this.addView(contentView);

        int i;
        DragItem item;
        this.allItems = new ArrayList();
        // itemImages must be at least as long as itemIds, since both are read at index i.
        for (i = 0; i < this.itemIds.length; ++i) {
            item = new DragItem(this);
            item.itemId = this.itemIds[i];
            item.itemImage = this.itemImages[i];
            // Items start selected so the adapter draws their images.
            item.selected = true;
            this.allItems.add(item);
        }

        this.rootLayout = (RelativeLayout) contentView.findViewById(R.id.relate);
        this.scrollLayout = (ScrollLayout) contentView.findViewById(R.id.views);
        this.pageIndicator = (TextView) contentView.findViewById(R.id.tv_page);
        this.pageIndicator.setVisibility(View.GONE);
        // Screen metrics are loaded before gridHeight uses DragConfig.screenHeight.
        DragConfig.initScreenMetrics(this.activity);

        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; grid height is 27% of screen
        // height there, 30% on large screens and 34% otherwise.
        if (this.context.getResources().getConfiguration().orientation == 2) {
            this.gridHeight = DragConfig.screenHeight * 27 / 100;
        } else if (HomeViewActivity.instance.largeScreen) {
            this.gridHeight = DragConfig.screenHeight * 30 / 100;
        } else {
            this.gridHeight = DragConfig.screenHeight * 34 / 100;
        }

        this.gridParams = new LinearLayout.LayoutParams(-1, this.gridHeight);
        this.gridParams.rightMargin = 0;
        this.gridParams.leftMargin = 0;
        // A non-null currentGrid means an earlier initView built pages, so old views and grids are
        // dropped first.
        if (this.currentGrid != null) {
            this.scrollLayout.removeAllViews();
            this.gridViews = new ArrayList();
        }

        this.paginate();

        for (i = 0; i < DragConfig.dragOffsetY; ++i) {
            this.scrollLayout.addView(this.createPage(i));
        }

        this.scrollLayout.setPageListener(new PageSwitchListener(this));
        // These strings are the vibrator and sensor service names; sensor type 1 is the
        // accelerometer.
        this.vibrator = (Vibrator) this.activity.getSystemService("vibrator");
        this.sensorManager = (SensorManager) this.activity.getSystemService("sensor");
        Sensor accelerometer = this.sensorManager.getDefaultSensor(1);
        // A listener from an earlier initView is unregistered so two listeners do not both count
        // shakes.
        if (this.sensorListener != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }
        this.sensorListener = new ShakeListener(this);
        this.sensorManager.registerListener(this.sensorListener, accelerometer, 1);
        this.setLayoutParams(new LinearLayout.LayoutParams(-2, this.gridHeight));
    }


    private SensorEventListener sensorListener;

    /**
     * Re-registers the shake listener when attached, using the same sensor and rate as initView;
     * nothing happens before initView has run.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.sensorManager != null && this.sensorListener != null) {
            this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(1), 1);
        }
    }

    /**
     * Unregisters before the superclass detaches so shakes stop reaching a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.sensorManager != null && this.sensorListener != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Reports a page change as event 4 with the page index; setDragCallback must have been called
     * first.
     */
    public final void notifyPageChanged(int page) {
        this.dragCallback.onEvent(4, page);
    }

    public final void setDragCallback(app.baseclass.ActionListener callback) {
        this.dragCallback = callback;
    }

    /**
     * Collects non-null items from every page in order, so a rebuild keeps the order the user
     * arranged, then repaginates and rebuilds every grid.
     */
    public final void reload() {
        this.allItems = new ArrayList();
        int i;
        int j;

        for (i = 0; i < this.pageItems.size(); ++i) {
            for (j = 0; j < ((ArrayList) this.pageItems.get(i)).size(); ++j) {
                if (((ArrayList) this.pageItems.get(i)).get(j) != null
                        && !((DragItem) ((ArrayList) this.pageItems.get(i)).get(j)).equals("none")) {
                    this.allItems.add(((ArrayList) this.pageItems.get(i)).get(j));
                }
            }
        }

        System.out.println(this.allItems.size());
        this.paginate();
        this.scrollLayout.removeAllViews();
        this.gridViews = new ArrayList();

        for (i = 0; i < DragConfig.dragOffsetY; ++i) {
            this.scrollLayout.addView(this.createPage(i));
        }

        // Clearing shakeTriggered lets a later shake trigger another reload; the view then returns
        // to page 0.
        this.shakeTriggered = false;
        this.scrollLayout.scrollToPage(0);
    }


    @Override
    public final void onEvent(int action, Object data) {

    }

    /**
     * Records the view's top edge in screen coordinates in scrollY whenever window focus changes.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location = new int[2];
        getLocationOnScreen(location);
        this.scrollY = location[1];
    }
}
