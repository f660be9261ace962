package meldalix.tradeActivity;

/**
 * Plain holder that pairs a broker area's display label with its code.
 */
final class BrokerAreaInfo {
	private TradeBrokerAreaActivity activity;

	BrokerAreaInfo(TradeBrokerAreaActivity activity){
		this.activity = activity;
	}
	public String label;
	public String code;
}
