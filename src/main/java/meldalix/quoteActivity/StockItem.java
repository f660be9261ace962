package meldalix.quoteActivity;

/**
 * Row holder whose package-visible fields are filled in by the caller.
 */
final class StockItem {
    String market;
    String name;
    String price;
    boolean isEnabled;
    boolean isSelected;
    long timeMillis;
    private HotPlateSockListActivity activity;

    StockItem(HotPlateSockListActivity activity) {
        super();
        this.activity = activity;
    }
}
