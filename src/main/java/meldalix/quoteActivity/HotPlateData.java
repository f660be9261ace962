package meldalix.quoteActivity;

/**
 * Holds one hot plate entry's label, its selection and mark state, and its code.
 */
final class HotPlateData {

	String label;
	boolean selected;
	boolean marked;

	String code;
	String market;
	long timestamp;

	private HotPlateActivity activity;

	HotPlateData(HotPlateActivity activity) {
		this.activity = activity;
	}

}
