package app.baseclass;

/**
 * One stock of the option list, the history or a search result: code, name, market id, type and
 * the pinyin initials from the stock dictionary. The accessors under several names reach the same
 * field.
 */
public class StockEntry {
	private String code;
	private String name;
	private byte market;
	private byte type;
	private String pinyin;

	public String getCode() {
		return code;
	}

	public String getStockCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStockCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getStockName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStockName(String name) {
		this.name = name;
	}

	public byte getMarket() {
		return market;
	}

	public byte getMarketId() {
		return market;
	}

	public byte getMarketCode() {
		return market;
	}

	public void setMarket(byte market) {
		this.market = market;
	}

	public void setMarketId(byte market) {
		this.market = market;
	}

	public void setMarketCode(byte market) {
		this.market = market;
	}

	public byte getType() {
		return type;
	}

	public byte getStockType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setStockType(byte type) {
		this.type = type;
	}

	public void setStockPY(String pinyin) {
		this.pinyin = pinyin;
	}
}
