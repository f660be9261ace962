package meldalix.tradeActivity;

/**
 * One fund account of the 主辅账户 list (reply "49"), filled by TradeMoreBankActivity.setupViews
 * through the public fields: bankCode = 银行代码, bankName = 银行名称, bankAccountNo = 银行账号,
 * currency = 币种, inPassword / outPassword = 转入密码 / 转出密码, passwordFlag = 密码标志,
 * fundAccount = 资金账号, accountName = 账号名称, accountType = 帐户类别 ("主" marks the main account).
 */
final class BankAccount {
	private TradeMoreBankActivity activity;

	BankAccount(TradeMoreBankActivity activity) {
		this.activity = activity;
	}
	public String bankCode;
	public String bankName;
	public String bankAccountNo;
	public String currency;
	public String inPassword;
	public String outPassword;
	public String passwordFlag;
	public String fundAccount;
	public String accountName;
	public String accountType;
}
