package meldalix.quoteActivity;

/**
 * Holds one column of the hot plate table head (JSON "head" entry): its label, whether it is
 * displayed and sortable, its tag, value type and numeric id.
 */
final class HotPlateData {

	String label;
	boolean display;
	boolean sortable;

	String tag;
	String type;
	long id;

	private HotPlateActivity activity;

	HotPlateData(HotPlateActivity activity) {
		this.activity = activity;
	}

}
