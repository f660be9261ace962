/*
 * Holds one area's name, code, address and phone, with an entries vector created empty in the
 * constructor so callers can add to it at once.
 */
package meldalix.tradeActivity;

import java.util.Vector;

final class TradeBrokerAreaItem {

	TradeBrokerAreaItem(TradeBrokerAreaActivity activity) {
		this(activity, (byte) 0);
	}

	private TradeBrokerAreaItem(TradeBrokerAreaActivity activity, byte byte0) {
		brokerAreaActivity = activity;
		areaEntries = new Vector();
	}

	public String areaName;
	public String areaCode;
	public String areaAddress;
	public String areaPhone;
	private TradeBrokerAreaActivity brokerAreaActivity;
	public Vector areaEntries;
}
