package meldalix.tradeActivity;

/**
 * One &lt;server name uri nettype/&gt; of a broker in the broker list XML, filled through the public
 * fields; the broker keeps them in TradeBrokerAreaItem.areaEntries.
 */
final class BrokerServer {
	private TradeBrokerAreaActivity activity;

	BrokerServer(TradeBrokerAreaActivity activity){
		this.activity = activity;
	}
	public String name;
	public String uri;
	public String netType;
}
