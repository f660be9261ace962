package meldalix.quoteActivity;

/**
 * One column of the plate's stock table head (JSON "head" entry), filled in by the caller.
 */
final class StockItem {
    String tag;
    String label;
    String type;
    boolean display;
    boolean sortable;
    long id;
    private HotPlateSockListActivity activity;

    StockItem(HotPlateSockListActivity activity) {
        super();
        this.activity = activity;
    }
}
