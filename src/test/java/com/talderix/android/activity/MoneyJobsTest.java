/*
 * Robolectric tests of the money flows: moving money in and out, the phone top-up price, real-name
 * checks, binding, adding and switching bank cards, and looking up and paying utility bills.
 * Helpers open screens through the preview menu, settings or preview rows, fill the forms and read
 * the next started activity. A finished child's result is handed to the activity that started it
 * only through back, so each flow calls it where a result matters. Users come from newUser or
 * cardUser; with a null payment password the flows shown here go to the create-password screen
 * first.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talderix.android.AppTestBase;
import com.talderix.android.R;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.BankCardInfo;
import com.talderix.android.customerview.GridPasswordView;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.fragment.TelephoneRateFragment;
import com.talderix.android.fragment.WalletsFragment;
import com.talderix.android.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D7: transfer, top-up price, real-name, bind and manage cards, utility bills. */
public class MoneyJobsTest extends AppTestBase {

	/**
	 * PWD is the login password, PAY the six-digit payment password, and CARD the card number
	 * whose last four digits, 2222, appear in the card labels the tests check.
	 */
	private static final String PWD = "abc123", PAY = "123456", CARD = "6222000011112222";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the action and waits for this toast to show anew. */
	private static void says(String text, Runnable action) {
		// Clearing the toasts first stops an earlier toast with the same text from satisfying the
		// wait.
		ShadowToast.reset();
		action.run();
		waitForToast(text);
	}

	/** Hands the finished child's result back to the activity that started it. */
	private static void back(Activity from, Activity child) {
		// The child must already be finishing; its own intent stands in as the request, with its
		// result code and data.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static <T extends Activity> T menu(AccountPreviewActivity preview, int row, Class<T> type) {
		// The menu list sits in the fragment at fl_menu; performItemClick gets no view and uses
		// row as both position and id.
		Fragment menu = preview.getFragmentManager().findFragmentById(R.id.fl_menu);
		((ListView) menu.getView().findViewById(R.id.lv_menu)).performItemClick(null, row, row);
		return next(preview, type);
	}

	private static <T extends Activity> T setting(AccountPreviewActivity preview, int row, Class<T> type) {
		// Always goes through menu row 0 to reach the settings list.
		SettingActivity settings = menu(preview, 0, SettingActivity.class);
		((ListView) settings.findViewById(R.id.lv_setting)).performItemClick(null, row, row);
		return next(settings, type);
	}

	/** Opens a preview row's page and taps its move-in button. */
	private static TransferAccountActivity moveIn(AccountPreviewActivity preview, int row, Class<? extends Fragment> page) {
		((ListView) preview.findViewById(R.id.lv_preview)).performItemClick(null, row, row);
		MainActivity main = next(preview, MainActivity.class);
		// The page fragment is attached asynchronously, so the wait comes before the move-in
		// button is looked up.
		waitUntil(() -> main.getFragmentManager().getFragments().stream().anyMatch(page::isInstance));
		Fragment f = main.getFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
		assertTrue(f.getView().findViewById(R.id.btn_movein).performClick());
		return next(main, TransferAccountActivity.class);
	}

	/**
	 * Opens the transfer screen directly with the target account id and a fixed account name,
	 * skipping the preview.
	 */
	private static TransferAccountActivity transfer(String userId, String token, String to) {
		return open(TransferAccountActivity.class, new Intent().putExtra("userId", userId).putExtra("token", token)
				.putExtra("accountId", to).putExtra("accountName", "悠米"));
	}

	/**
	 * Clicking the text opens the choice list, then the given row is picked.
	 */
	private static void pick(Activity a, int text, int list, int row) {
		click(a, text);
		((ListView) a.findViewById(list)).performItemClick(null, row, row);
	}

	/** Types the payment password on the screen the activity opened and hands it back. */
	private static InputPaymentPswActivity pay(Activity from, String psw) {
		// Expects the payment-password screen to be the next activity started; setting the full
		// password lets it finish, and back delivers the result.
		InputPaymentPswActivity p = next(from, InputPaymentPswActivity.class);
		((GridPasswordView) p.findViewById(R.id.gridpassword_view)).setPassword(psw);
		back(from, p);
		return p;
	}

	private static void chooseBank(BindBankCardActivity b) {
		click(b, R.id.ll_choosebank);
		// The bank list is a popup, read as the application's latest popup window; picking the
		// first row must close it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv)).performItemClick(null, 0, 0);
		assertFalse(popup.isShowing());
	}

	/** Chooses the first bank, types card and phone, gets the code, agrees and confirms. */
	private static void bind(BindBankCardActivity b, String phone, String card) {
		chooseBank(b);
		type(b, R.id.et_addcard_cardnumber, card);
		type(b, R.id.et_addcard_phone, phone);
		String old = server.lastCode(phone);
		tap(b, R.id.btn_getcode);
		// Waits both for a new code object and for the request dialog to close before typing the
		// code.
		waitUntil(() -> server.lastCode(phone) != old && !dialogShowing());
		type(b, R.id.et_addcard_authcode, server.lastCode(phone));
		tap(b, R.id.cb_agreement);
		tap(b, R.id.btn_addcard_confirm);
		waitUntil(b::isFinishing);
	}

	private static void group(ExpandableListView lv, int group) {
		// Converts the group index to a flat position, since expanded children shift the rows;
		// with group 0 open on two children, group 1 is at flat position 3.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
	}

	private static void child(ExpandableListView lv, int group, int child) {
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	/** D6 from the pay type to the amount query: the first province, the given city, its first unit. */
	private static PayUtilityExpenseActivity bill(PayUtilityGetMoneyActivity g, int kind, int city, String account) {
		click(g, kind);
		ExpandableListView lv = g.findViewById(R.id.lv_expandable);
		waitUntil(() -> lv.getExpandableListAdapter().getChildrenCount(0) > 0);
		group(lv, 0);
		child(lv, 0, 0);
		child(lv, 1, city);
		child(lv, 2, 0);
		type(g, R.id.et_accountnumber, account);
		g.getMoney(null);
		return next(g, PayUtilityExpenseActivity.class);
	}

	private static float row(AccountPreviewActivity preview, int row) {
		// Balance of a preview row's account item.
		return ((AccountDetailInfo) ((ListView) preview.findViewById(R.id.lv_preview)).getItemAtPosition(row)).balance;
	}

	@Test
	public void transferFromCardIntoWallet() throws Exception {
		// cardUser with PAY gives a user with a bound card and a payment password, so the transfer
		// goes straight to the password screen.
		AccountPreviewActivity preview = login(cardUser(PWD, PAY), PWD);
		TransferAccountActivity t = moveIn(preview, 1, WalletsFragment.class);
		pick(t, R.id.tv_from, R.id.lv_chooseaccount1, 0);
		type(t, R.id.et_money, "100");
		click(t, R.id.btn_confirm);
		InputPaymentPswActivity p = pay(t, PAY);
		assertEquals("中国银行(2222)", text(p, R.id.tv_fromaccount));
		waitForToast("转账成功");
		assertTrue(t.isFinishing());
		// After moving in 100, rows 1 and 0 read 100 and row 6 reads 4900; the wait covers the
		// asynchronous refresh.
		waitUntil(() -> row(preview, 1) == 100f && row(preview, 6) == 4900f && row(preview, 0) == 100f);
	}

	@Test
	public void transferChecksThenCardAndPasswordFirst() throws Exception {
		String phone = newUser(PWD);
		TransferAccountActivity t = transfer(phone, token(phone, PWD), "100");
		// The checks fire in order: no source account, empty amount, a lone dot, then an amount
		// under 2.
		says("请选择转账账户", () -> click(t, R.id.btn_confirm));
		pick(t, R.id.tv_from, R.id.lv_chooseaccount1, 0);
		assertEquals("银行卡", text(t, R.id.tv_from));
		says("请输入转账金额", () -> click(t, R.id.btn_confirm));
		type(t, R.id.et_money, ".");
		says("请输入转账金额", () -> click(t, R.id.btn_confirm));
		type(t, R.id.et_money, "1.5");
		says("请输入大于等于2元的金额", () -> click(t, R.id.btn_confirm));
		// A valid amount from a user with no real name opens real-name verification first, which
		// then goes on to card binding.
		type(t, R.id.et_money, "300");
		click(t, R.id.btn_confirm);
		RealNameAuthenticationActivity r = next(t, RealNameAuthenticationActivity.class);
		type(r, R.id.et_auth_name, "张三");
		type(r, R.id.et_auth_IDcard, "110101199001011234");
		r.next(null);
		next(r, BindBankCardActivity.class);
		// Confirming again now that the real name is done opens binding directly; its result fills
		// the source label.
		click(t, R.id.btn_confirm);
		BindBankCardActivity b = next(t, BindBankCardActivity.class);
		bind(b, phone, CARD);
		back(t, b);
		assertEquals("中国银行(2222)", text(t, R.id.tv_from));
		click(t, R.id.btn_confirm);
		CreatePaymentPasswordActivity c = next(t, CreatePaymentPasswordActivity.class);
		GridPasswordView grid = c.findViewById(R.id.gridpassword_view);
		// Set twice: once to enter the new payment password and once to repeat it.
		grid.setPassword(PAY);
		grid.setPassword(PAY);
		waitForToast("创建支付密码成功");
		click(t, R.id.btn_confirm);
		pay(t, PAY);
		waitForToast("转账成功");
	}

	@Test
	public void transferRetcodesAndSmsStep() throws Exception {
		String phone = cardUser(PWD, PAY);
		// After the server command 1008 with value 1, this user's 50 transfer goes through the SMS
		// code screen.
		command("1008", "token", token(phone, PWD), "value", "1");
		AccountPreviewActivity preview = login(phone, PWD);
		TransferAccountActivity t = transfer(phone, SPUtil.getString(preview, "token", null), "400");
		pick(t, R.id.tv_from, R.id.lv_chooseaccount1, 0);
		type(t, R.id.et_money, "9000");
		click(t, R.id.btn_confirm);
		// 9000 fails for lack of funds and 300 with a wrong password fails too; the screen stays
		// open for the next try.
		says("转账失败,资金不足!", () -> pay(t, PAY));
		type(t, R.id.et_money, "300");
		click(t, R.id.btn_confirm);
		says("转账失败,支付密码错误!", () -> pay(t, "000000"));
		type(t, R.id.et_money, "50");
		click(t, R.id.btn_confirm);
		WaitingForAuthcodeActivity w = next(t, WaitingForAuthcodeActivity.class);
		type(w, R.id.et_authcode, "123");
		// A three-digit code is refused; the screen wants six digits.
		says("请输入六位数验证码!", () -> click(w, R.id.btn_confirm));
		type(w, R.id.et_authcode, server.lastCode(phone));
		says("转账成功,正在刷新数据", () -> click(w, R.id.btn_confirm));
		back(t, w);
		assertTrue(t.isFinishing());
		// The 50 shows in both account 400 and account 800 once the data refresh ends.
		waitUntil(() -> CopyOfAccountDetailEngine.getTotalBalanceByAccountId(t, phone, "400", false) == 50f
				&& CopyOfAccountDetailEngine.getTotalBalanceByAccountId(t, phone, "800", false) == 50f);
		// Reusing the intent with type 1 flips the direction: the source is fixed to the named
		// account and only the target is picked.
		TransferAccountActivity out = open(TransferAccountActivity.class, t.getIntent().putExtra("type", 1));
		assertEquals("悠米", text(out, R.id.tv_from));
		pick(out, R.id.tv_to, R.id.lv_chooseaccount2, 0);
		type(out, R.id.et_money, "20");
		click(out, R.id.btn_confirm);
		// Success here is a custom dialog, so the wait also needs its title view to exist.
		waitUntil(() -> dialogShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
		assertEquals("提现成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void phoneTopUpPrice() throws Exception {
		AccountPreviewActivity preview = login(newUser(PWD), PWD);
		TransferAccountActivity t = moveIn(preview, 7, TelephoneRateFragment.class);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		assertTrue(picker.findViewById(R.id.tv_50).performClick());
		// Picking 50 puts 49.80 in the amount, and the discount text shows the 0.20 difference.
		waitUntil(() -> "49.80".equals(text(t, R.id.et_money)));
		assertEquals("示例App为您节省0.20元", text(t, R.id.tv_discount));
	}

	@Test
	public void realNameFromSettings() throws Exception {
		AccountPreviewActivity preview = login(newUser(PWD), PWD);
		RealNameAuthenticationActivity r = setting(preview, 0, RealNameAuthenticationActivity.class);
		type(r, R.id.et_auth_name, "张三");
		// An ID ending in X is accepted, and the token passed on is the stored one.
		type(r, R.id.et_auth_IDcard, "11010119900101123X");
		r.next(null);
		BindBankCardActivity b = next(r, BindBankCardActivity.class);
		assertTrue(SPUtil.getBoolean(r, "isRealNameAuth", false));
		assertEquals(SPUtil.getString(r, "token", ""), b.getIntent().getStringExtra("token"));
		assertTrue(r.isFinishing());
	}

	@Test
	public void realNameAndCardChecks() throws Exception {
		String phone = newUser(PWD);
		String t = token(phone, PWD);
		RealNameAuthenticationActivity r = open(RealNameAuthenticationActivity.class, new Intent().putExtra("token", t));
		// A Latin name is refused, then a 16-digit ID.
		type(r, R.id.et_auth_name, "Zhang San");
		type(r, R.id.et_auth_IDcard, "110101199001011234");
		says("请输入您的真实姓名", () -> r.next(null));
		type(r, R.id.et_auth_name, "张三");
		type(r, R.id.et_auth_IDcard, "1101011990010112");
		says("请输入您的身份证号", () -> r.next(null));
		// Marks the real name done through the server, so the bind screen can be opened directly.
		command("5004", "token", t, "realName", "张三", "certNo", "110101199001011234");
		BindBankCardActivity b = open(BindBankCardActivity.class, new Intent().putExtra("token", t));
		says("请选择银行", () -> tap(b, R.id.btn_getcode));
		chooseBank(b);
		assertEquals("中国银行", text(b, R.id.tv_addcard_bank));
		// A 17-digit card number is refused before the phone is checked.
		type(b, R.id.et_addcard_cardnumber, "62220000111122223");
		type(b, R.id.et_addcard_phone, phone);
		says("银行卡号错误,请重新输入!", () -> tap(b, R.id.btn_getcode));
		type(b, R.id.et_addcard_cardnumber, CARD);
		type(b, R.id.et_addcard_phone, "2" + phone.substring(1));
		says("手机号错误,请重新输入!", () -> tap(b, R.id.btn_getcode));
		// Confirming before any code was requested fails as a wrong code.
		type(b, R.id.et_addcard_authcode, "123456");
		says("验证码输入错误,请重新输入!", () -> tap(b, R.id.btn_addcard_confirm));
		type(b, R.id.et_addcard_phone, phone);
		tap(b, R.id.btn_getcode);
		waitUntil(() -> server.lastCode(phone).length() == 6 && !dialogShowing());
		assertTrue(text(b, R.id.btn_getcode).endsWith("s后重新获取"));
		String code = server.lastCode(phone);
		// The real code without its first digit still fails.
		type(b, R.id.et_addcard_authcode, code.substring(1));
		says("验证码输入错误,请重新输入!", () -> tap(b, R.id.btn_addcard_confirm));
		type(b, R.id.et_addcard_authcode, code);
		says("请同意《青禾支付服务协议》!", () -> tap(b, R.id.btn_addcard_confirm));
		((CheckBox) b.findViewById(R.id.cb_agreement)).setChecked(true);
		// Picks a wrong six-digit code: "111111" if the real one is "000000", otherwise "000000";
		// a failed bind clears the code field and keeps the screen.
		type(b, R.id.et_addcard_authcode, code.equals("000000") ? "111111" : "000000");
		says("绑定失败", () -> tap(b, R.id.btn_addcard_confirm));
		assertEquals("", text(b, R.id.et_addcard_authcode));
		assertFalse(b.isFinishing());
		// The new card number is refused at the code request, yet the confirm with the earlier
		// code still binds, and the stored name keeps the last four digits 2222.
		type(b, R.id.et_addcard_cardnumber, "123");
		says("银行卡号错误,请重新输入!", () -> tap(b, R.id.btn_getcode));
		type(b, R.id.et_addcard_authcode, code);
		tap(b, R.id.btn_addcard_confirm);
		waitUntil(b::isFinishing);
		assertEquals("BOC_中国银行(2222)", SPUtil.getString(b, "bankName", ""));
	}

	@Test
	public void addCardFromCardManager() throws Exception {
		String phone = newUser(PWD);
		AccountPreviewActivity preview = login(phone, PWD);
		ManagerBankCardActivity m = setting(preview, 2, ManagerBankCardActivity.class);
		ListView cards = m.findViewById(R.id.lv_bankcards);
		waitUntil(() -> !dialogShowing());
		click(m, R.id.btn_addnew);
		RealNameAuthenticationActivity r = next(m, RealNameAuthenticationActivity.class);
		type(r, R.id.et_auth_name, "李四");
		type(r, R.id.et_auth_IDcard, "110101199001011234");
		r.next(null);
		BindBankCardActivity b = next(r, BindBankCardActivity.class);
		bind(b, phone, CARD);
		// Binding ends with result code 300; the manager then gets the real-name screen's result
		// through back and reloads its list.
		assertEquals(300, shadowOf(b).getResultCode());
		back(m, r);
		waitUntil(() -> cards.getCount() == 2);
		assertEquals(CARD, ((BankCardInfo) cards.getItemAtPosition(0)).cardID);
		assertEquals(1, SPUtil.getInt(m, "bindBankCardCount", 0));
		assertEquals("BOC_中国银行(2222)", SPUtil.getString(m, "bankName", ""));
	}

	@Test
	public void switchPayingCard() throws Exception {
		String phone = cardUser(PWD, null);
		String t = token(phone, PWD);
		// Binds a second card through the server commands 5005 and 5006, so the manager lists
		// both.
		command("5005", "token", t, "bindType", "0", "bankCode", "CCB", "bankAccountNo", "6222000033334444", "phoneNo", phone);
		command("5006", "token", t, "validCode", server.lastCode(phone));
		AccountPreviewActivity preview = login(phone, PWD);
		ManagerBankCardActivity m = setting(preview, 2, ManagerBankCardActivity.class);
		ListView cards = m.findViewById(R.id.lv_bankcards);
		waitUntil(() -> cards.getChildCount() == 3);
		RadioButton boc = cards.getChildAt(0).findViewById(R.id.rb);
		assertFalse(boc.isChecked());
		// The second row's radio button starts checked; tapping the first asks for an SMS code
		// before switching.
		assertTrue(((RadioButton) cards.getChildAt(1).findViewById(R.id.rb)).isChecked());
		boc.performClick();
		WaitingForAuthcodeActivity w = next(m, WaitingForAuthcodeActivity.class);
		type(w, R.id.et_authcode, server.lastCode(phone));
		says("绑定支付卡成功!", () -> click(w, R.id.btn_confirm));
		back(m, w);
		assertEquals("BOC_中国银行(2222)", SPUtil.getString(m, "bankName", ""));
		// The server command 5008 then reports isBinding 1 for the first card.
		assertEquals(1, command("5008", "token", t).getJSONArray("retmessage").getJSONObject(0).getIntValue("isBinding"));
	}

	@Test
	public void billAmountFromMenu() throws Exception {
		AccountPreviewActivity preview = login(newUser(PWD), PWD);
		// Water, city row 1 and account 100002 give an amount due of 45.2 with the target named
		// for water.
		PayUtilityExpenseActivity e = bill(menu(preview, 4, PayUtilityGetMoneyActivity.class), R.id.tv_rate_water, 1, "100002");
		assertEquals("45.2", text(e, R.id.et_money));
		assertEquals("水费", text(e, R.id.tv_to));
	}

	@Test
	public void billPickersGoInOrder() throws Exception {
		String phone = newUser(PWD);
		PayUtilityGetMoneyActivity g = open(PayUtilityGetMoneyActivity.class, new Intent().putExtra("token", token(phone, PWD)));
		ExpandableListView lv = g.findViewById(R.id.lv_expandable);
		// Each picker refuses to open before the one before it is set: type, then province, then
		// city.
		says("请选择缴费类型!", () -> group(lv, 0));
		says("请选择省份", () -> g.getMoney(null));
		click(g, R.id.tv_rate_gas);
		// Gas loads two provinces, after which the pickers go in order.
		waitUntil(() -> lv.getExpandableListAdapter().getChildrenCount(0) == 2);
		says("请选择城市!", () -> group(lv, 2));
		says("请选择省份!", () -> group(lv, 1));
		group(lv, 0);
		child(lv, 0, 1);
		assertEquals("北京市", lv.getExpandableListAdapter().getGroup(0));
		says("请选择城市", () -> g.getMoney(null));
		child(lv, 1, 0);
		says("请选择缴费单位", () -> g.getMoney(null));
		child(lv, 2, 0);
		assertEquals("北京燃气集团", lv.getExpandableListAdapter().getGroup(2));
		says("请输入户号", () -> g.getMoney(null));
		type(g, R.id.et_accountnumber, "999999");
		// An unknown account number fails the amount query.
		says("请求失败", () -> g.getMoney(null));
		// Switching the bill type resets the pickers: the unit header shows its placeholder again.
		click(g, R.id.tv_rate_water);
		says("请选择省份", () -> g.getMoney(null));
		assertEquals("请选择缴费单位", lv.getExpandableListAdapter().getGroup(2));
	}

	@Test
	public void payBillWithPassword() throws Exception {
		String phone = cardUser(PWD, PAY);
		AccountPreviewActivity preview = login(phone, PWD);
		PayUtilityExpenseActivity e = bill(menu(preview, 4, PayUtilityGetMoneyActivity.class), R.id.tv_rate_water, 0, "100001");
		assertEquals("86.5", text(e, R.id.et_money));
		pick(e, R.id.tv_from, R.id.lv_chooseaccount2, 0);
		assertEquals("中国银行(2222)", text(e, R.id.tv_from));
		click(e, R.id.btn_confirm);
		InputPaymentPswActivity p = pay(e, PAY);
		// The password screen shows the amount after a yen sign, the card and the bill type.
		assertEquals("\uffe5 86.5", text(p, R.id.tv_money));
		assertEquals("中国银行(2222)", text(p, R.id.tv_fromaccount));
		assertEquals("水费", text(p, R.id.tv_toaccount));
		waitForToast("请求成功");
		// After payment, querying the same unit and account through the server command 6002
		// returns 0 due.
		assertEquals(0, command("6002", "token", token(phone, PWD), "unitId", "440101", "account", "100001").getDoubleValue("retmessage"), 0.001);
	}

	@Test
	public void billPaymentPaths() throws Exception {
		AccountPreviewActivity preview = login(newUser(PWD), PWD);
		// A fresh user with no real name is sent to verification with the stored token.
		PayUtilityExpenseActivity e = bill(menu(preview, 4, PayUtilityGetMoneyActivity.class), R.id.tv_rate_gas, 0, "300001");
		pick(e, R.id.tv_from, R.id.lv_chooseaccount2, 0);
		click(e, R.id.btn_confirm);
		assertEquals(SPUtil.getString(e, "token", ""), next(e, RealNameAuthenticationActivity.class).getIntent().getStringExtra("token"));

		// A card user without a payment password must create one first; the create screen gets the
		// user id.
		String phone = cardUser(PWD, null);
		preview = login(phone, PWD);
		PayUtilityExpenseActivity e2 = bill(menu(preview, 4, PayUtilityGetMoneyActivity.class), R.id.tv_rate_power, 0, "200001");
		pick(e2, R.id.tv_from, R.id.lv_chooseaccount2, 0);
		click(e2, R.id.btn_confirm);
		CreatePaymentPasswordActivity c = next(e2, CreatePaymentPasswordActivity.class);
		assertEquals(phone, c.getIntent().getStringExtra("userId"));
		GridPasswordView grid = c.findViewById(R.id.gridpassword_view);
		grid.setPassword(PAY);
		grid.setPassword(PAY);
		waitForToast("创建支付密码成功");
		click(e2, R.id.btn_confirm);
		says("请求成功", () -> pay(e2, PAY));

		phone = cardUser(PWD, PAY);
		// With the 1008 command set to 1, confirming pays at once: success toast and no screen
		// started.
		command("1008", "token", token(phone, PWD), "value", "1");
		preview = login(phone, PWD);
		PayUtilityExpenseActivity e3 = bill(menu(preview, 4, PayUtilityGetMoneyActivity.class), R.id.tv_rate_gas, 0, "300001");
		pick(e3, R.id.tv_from, R.id.lv_chooseaccount2, 0);
		says("请求成功", () -> click(e3, R.id.btn_confirm));
		assertNull(shadowOf(e3).getNextStartedActivity());
	}
}
