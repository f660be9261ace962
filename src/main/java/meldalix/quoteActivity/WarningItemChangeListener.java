/*
 * Implements MarkerInterface and holds the activity given at construction, declaring no methods of
 * its own.
 */
package meldalix.quoteActivity;

import meldalix.control.MarkerInterface;

final class WarningItemChangeListener implements MarkerInterface {
      private MyStocksWarningActivity activity;
      WarningItemChangeListener(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
}
