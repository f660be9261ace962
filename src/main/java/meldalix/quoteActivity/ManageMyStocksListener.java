/*
 * Keeps a reference to its ManageMyStocksActivity and only takes on the MarkerInterface type,
 * adding no methods.
 */
package meldalix.quoteActivity;

import meldalix.control.MarkerInterface;

final class ManageMyStocksListener implements MarkerInterface {
	
	private ManageMyStocksActivity activity;
	
	ManageMyStocksListener(ManageMyStocksActivity activity) {
		this.activity = activity;
	}

}
