package meldalix.tradeActivity;

/**
 * One bank of the 银证转账 bank list (reply "12"), filled by Trade2BankActivity.parseBankList
 * through the public fields: bankId = 银行代码, bankName = 银行名称, bankCode = 银行账号,
 * moneyType = 币种 ("0" 人民币, "1" 美金, "2" 港币), inPasswordFlag / outPasswordFlag = 转入密码 /
 * 转出密码 ("0" none, "1" fund password, "2" bank password, "3" both), passwordFlag = 密码标志,
 * fundAccount = 资金账户.
 */
final class BankInfo {
	private Trade2BankActivity activity;

	BankInfo(Trade2BankActivity activity) {
		this.activity = activity;
	}
	public String bankId;
	public String bankName;
	public String bankCode;
	public String moneyType;
	public String inPasswordFlag;
	public String outPasswordFlag;
	public String passwordFlag;
	public String fundAccount;
}
