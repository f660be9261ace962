/*
 * Runs the account screens of the trade menu under Robolectric against a TradeServer made for each
 * test. accountScreens logs in once and builds each screen from the intent of the menu entry found
 * by its title. It enters values and goes through the confirm dialogs with confirmed, which
 * returns the reply's text. The password steps depend on order: a wrong old password is refused, a
 * correct change succeeds, and the next change must give the new password as its old one before an
 * order is placed in the same session. loginNoticeOpensNoticeScreen checks that accepting the
 * login message starts NoticeActivity, whose 确定 is enabled only once its checkbox is ticked.
 */
package meldalix.tradeActivity;

import static meldalix.tradeActivity.TradeBankTest.tapTab;
import static meldalix.tradeActivity.TradeCancelTest.menu;
import static meldalix.tradeActivity.TradeOrderTest.alertAfter;
import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import meldalix.control.ToolsBar;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.TradeServer;

/**
 * The account screens of the trade menu for 张三 (main account 310000001, secondary 310000002):
 * 资金管理 (a transfer to the secondary account, then 资金归集 back), 权证行权, 其他功能 (contact
 * phones) and 修改密码; and the notice screen a login reply's 风险提示 opens (赵六).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountTest {
	/**
	 * Made in setUp and handed to stopTrade in tearDown, so each test starts from the server's
	 * initial data.
	 */
	private TradeServer server;

	@Before
	public void setUp() {
		server = TradeOrderTest.startTrade();
	}

	@After
	public void tearDown() {
		TradeOrderTest.stopTrade(server);
	}

	@Test
	public void accountScreens() throws Exception {
		TradeHomeActivity home = loginToHome("310000001", "111111");

		// menu finds the entry by its title rather than its position, walking the catalog and
		// failing with an AssertionError if no item has that text.
		TradeMoreBankActivity more = Robolectric.buildActivity(TradeMoreBankActivity.class, menu(home, "资金管理")).setup().get();
		// The outgoing account defaults to the main holder 张三 and the incoming one to the
		// secondary 张三辅.
		assertEquals("张三", ((Spinner) more.findViewById(R.id.spinnerOutAcc)).getSelectedItem());
		assertEquals("张三辅", ((Spinner) more.findViewById(R.id.spinnerInAcc)).getSelectedItem());
		((EditText) more.findViewById(R.id.priceEditText)).setText("1000");
		((EditText) more.findViewById(R.id.passwordoutEditText)).setText("111111");
		// The reply to the 1000 transfer reports the amount with two decimals.
		assertEquals("资金划转成功，金额：1000.00", confirmed(more, "转出账户： 张三"));
		// Index 1 is the second tab, hit at x = 120 * 1 + 60 = 180.
		tapTab((ToolsBar) more.findViewById(R.id.mytoolsbar), 1); // 资金归集
		((EditText) more.findViewById(R.id.passwordEditText)).setText("111111");
		// The confirm text must name the main account <310000001> as the target of the collection.
		assertEquals("资金归集完成，归集金额：6000.00", confirmed(more, "资金归集到主账户<310000001>"));

		TradeWarrantActivity warrant = Robolectric.buildActivity(TradeWarrantActivity.class, menu(home, "权证行权")).setup().get();
		((EditText) warrant.findViewById(R.id.codeEditText)).setText("580001");
		TextView name = warrant.findViewById(R.id.nameTextView);
		// The warrant quote comes back asynchronously; the count and price checked below are only
		// filled once the name shows.
		waitUntil("warrant quote", () -> "示范权证".equals(name.getText().toString()));
		assertEquals("1000", ((TextView) warrant.findViewById(R.id.buyCountTextView)).getText().toString());
		assertEquals("1.180", ((EditText) warrant.findViewById(R.id.trustPriceEditText)).getText().toString());
		((EditText) warrant.findViewById(R.id.trustCountEditText)).setText("500");
		// The confirm dialog must repeat the typed exercise count of 500.
		assertTrue(confirmed(warrant, "行权数量： 500").startsWith("委托已提交"));

		TradeOtherOptActivity phones = Robolectric.buildActivity(TradeOtherOptActivity.class, menu(home, "其他功能")).setup().get();
		assertEquals("张三", ((TextView) phones.findViewById(R.id.nameTextView)).getText().toString());
		((EditText) phones.findViewById(R.id.homeTelEditText)).setText("021-55559999");
		((EditText) phones.findViewById(R.id.mobileTelEditText)).setText("13900001111");
		phones.findViewById(R.id.confirm).performClick();
		// No confirm dialog is accepted on this screen, so the reply alert follows the 确定 tap
		// directly and no earlier dialog is passed.
		assertEquals("联系方式已修改", alertAfter(null));

		TradeModifyPwdActivity pwd = Robolectric.buildActivity(TradeModifyPwdActivity.class, menu(home, "修改密码")).setup().get();
		// The latest dialog before the change is kept so that alertAfter waits for a newer one,
		// the reply.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		setPasswords(pwd, "222222", "123456", "123456");
		// 222222 is not the login password 111111, so the change is refused.
		assertEquals("原始密码不正确", alertAfter(before));
		before = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal is accepted before the next try, and that alert becomes the baseline for the
		// next reply.
		before.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		setPasswords(pwd, "111111", "123456", "123456");
		// With the right old password, the change to 123456 succeeds.
		assertEquals("密码修改成功", alertAfter(before));
		// the screen and the session keep the new password: it is the old one of a next change, and orders go with it
		before = ShadowAlertDialog.getLatestAlertDialog();
		before.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the OK lets the screen show its next alert
		// 123456 is accepted as the old password, which shows the first change took effect; the
		// password becomes 654321.
		setPasswords(pwd, "123456", "654321", "654321");
		assertEquals("密码修改成功", alertAfter(before));
		TradeBuySellActivity buy = TradeBuySellTest.screen(home, 0, "600000", "浦发银行");
		((EditText) buy.findViewById(R.id.trustCountEditText)).setText("100");
		assertTrue(TradeBuySellTest.confirm(buy).startsWith("委托已提交"));
	}

	@Test
	public void loginNoticeOpensNoticeScreen() throws Exception {
		// The login of 310000007 leaves its message alert as the latest dialog, which is checked
		// at once.
		TradeHomeActivity home = loginToHome("310000007", "777777");
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本周六系统维护，暂停交易", shadowOf(message).getMessage().toString());
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the message starts the next activity; its intent is taken with nextStarted and
		// used to build NoticeActivity.
		Intent next = AppTestSupport.nextStarted(home);
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, next).setup().get();
		assertEquals("投资有风险，入市需谨慎。请阅读并确认风险揭示书。", ((TextView) notice.findViewById(R.id.notice)).getText().toString());
		// 确定 starts disabled, and ticking the checkbox is what enables it.
		assertFalse(notice.findViewById(R.id.confirm).isEnabled());
		((CheckBox) notice.findViewById(R.id.checkbox)).setChecked(true);
		assertTrue(notice.findViewById(R.id.confirm).isEnabled());
		notice.findViewById(R.id.confirm).performClick();
		// Confirming the notice finishes the screen.
		assertTrue(notice.isFinishing());
	}

	/** Taps the screen's 确定, checks and accepts its confirm dialog, returns the reply's message. */
	private static String confirmed(android.app.Activity screen, String asked) throws InterruptedException {
		// Callers fill the screen's fields first; the click opens the confirm dialog, which is
		// then read as the latest one.
		screen.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(confirm).getMessage().toString();
		// The dialog text is used as the failure message, so a mismatch shows what was actually
		// asked.
		assertTrue(text, text.contains(asked));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String shown = alertAfter(confirm);
		// The reply alert is closed after its text has been captured, so the next step starts
		// without it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shown;
	}

	/**
	 * Package-private so that tests of this package can reuse it; it only types the three fields
	 * and taps 确定, and leaves the reply for the caller to read with alertAfter.
	 */
	static void setPasswords(TradeModifyPwdActivity pwd, String old, String fresh, String again) {
		((EditText) pwd.findViewById(R.id.oldPwdEditText)).setText(old);
		((EditText) pwd.findViewById(R.id.newPwdEditText)).setText(fresh);
		((EditText) pwd.findViewById(R.id.confirmPwdEditText)).setText(again);
		pwd.findViewById(R.id.confirm).performClick();
	}
}
