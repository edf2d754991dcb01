/*
 * Drives the login-password and payment-password screens against the test server that AppTestBase
 * provides. Each test registers a fresh user, logs in, and opens a screen with the phone number as
 * its userId extra. It then types text or presses payment-keyboard keys and checks the toast,
 * whether the screen finishes, and which password the server now accepts. Key presses go through
 * the listener the screen itself installed on its KeyboardView, so they take the same path as real
 * taps. The last test renders the grid into a bitmap to check which cells show a typed digit.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.widget.TextView;

import com.talderix.android.AppTestBase;
import com.talderix.android.R;
import com.talderix.android.customerview.GridPasswordView;
import com.talderix.android.utils.SPUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1-E4: login password, payment password create/change/enter on the payment keyboard. */
public class PasswordJobsTest extends AppTestBase {

	/**
	 * PWD is every test user's login password. PAY is six digits, so one entry fills all six grid
	 * cells and is made only of keys that exist on the payment keyboard.
	 */
	private static final String PWD = "abc123", PAY = "123456";
	/**
	 * Filled only while createPaymentPassword has this instance registered on the default
	 * EventBus. JUnit builds a new instance for each test, so the list starts empty in every test.
	 */
	private final List<String> events = new ArrayList<>();

	/**
	 * The greenrobot EventBus finds subscriber methods named onEvent by reflection, so this public
	 * name and its String parameter are what let the test receive posted strings.
	 */
	public void onEvent(String event) {
		events.add(event);
	}

	/** Logs the user in on the app's screens, then opens the screen as the settings list does. */
	private static <T extends Activity> T screen(Class<T> type, String phone) {
		// Logs in first, so the user has a session before the screen that needs it is opened.
		login(phone, PWD);
		return open(type, new Intent().putExtra("userId", phone));
	}

	/** Presses the payment keyboard's keys by label ('<' is 删除) through the listener the screen installed. */
	private static void keys(Activity a, String labels) {
		KeyboardView view = a.findViewById(R.id.keyboard_view);
		// getOnKeyboardActionListener is protected on KeyboardView, so it is reached by reflection
		// to get the listener the screen set.
		KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
		// Each character presses every key whose label matches it, and a character with no key is
		// skipped silently. For example, "12349<56" presses 1, 2, 3, 4, 9, delete, 5, 6, which
		// leaves 123456 in the grid.
		for (char c : labels.toCharArray())
			for (Keyboard.Key key : view.getKeyboard().getKeys())
				if (key.label.toString().equals(c == '<' ? "删除" : String.valueOf(c)))
					listener.onKey(key.codes[0], key.codes);
	}

	private static String grid(Activity a) {
		return ((GridPasswordView) a.findViewById(R.id.gridpassword_view)).getPassWord();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a fixed 3002 command that uses the given payment password and returns only its
	 * retcode. Tests compare these codes to learn which payment password the server holds.
	 */
	private static int pay(String phone, String cashpwd) throws IOException {
		return command("3002", "token", token(phone, PWD), "srcID", "100", "dstID", "300", "amt", "10", "cashpwd", cashpwd)
				.getIntValue("retcode");
	}

	@Test
	public void changeLoginPassword() throws IOException {
		String phone = newUser(PWD);
		UpdateLoadPasswordActivity a = screen(UpdateLoadPasswordActivity.class, phone);
		type(a, R.id.et_oldpsw, PWD);
		type(a, R.id.et_newpsw, "xyz789");
		type(a, R.id.et_newpsw2, "xyz789");
		// Calls the confirm handler directly with a null View instead of clicking the button.
		a.updateConfirm(null);
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		// After the change, the 1002 login command answers 0 for the new password and 2 for the
		// old one.
		assertEquals(0, command("1002", "userID", phone, "password", "xyz789", "version", "1.0").getIntValue("retcode"));
		assertEquals(2, command("1002", "userID", phone, "password", PWD, "version", "1.0").getIntValue("retcode"));
	}

	@Test
	public void loginPasswordChecksWrongOldAndForgetLink() throws IOException {
		String phone = newUser(PWD);
		UpdateLoadPasswordActivity a = screen(UpdateLoadPasswordActivity.class, phone);
		// Each row holds the old password, the new one, the repeat and the expected toast. The
		// rows cover an empty old password, a new password of 5 characters and one of 19
		// characters (one past each end of the 6-18 range), and a repeat that does not match.
		String[][] cases = { { "", "xyz789", "xyz789", "请输入原登录密码!" },
				{ PWD, "xyz78", "xyz78", "请设置新登录密码(6-18位数字及字母组合)!" },
				{ PWD, "xyz7890123456789012", "xyz7890123456789012", "请设置新登录密码(6-18位数字及字母组合)!" },
				{ PWD, "xyz789", "xyz788", "两次密码不一致,请重新输入!" } };
		for (String[] c : cases) {
			type(a, R.id.et_oldpsw, c[0]);
			type(a, R.id.et_newpsw, c[1]);
			type(a, R.id.et_newpsw2, c[2]);
			a.updateConfirm(null);
			assertEquals(c[3], toast());
		}
		// pd is still null, so no progress dialog was made and none of these inputs reached the
		// server.
		assertNull(ReflectionHelpers.getField(a, "pd"));
		// The new-password field still holds "xyz789" from the last case, so after these two
		// fields are typed only the old password is wrong.
		type(a, R.id.et_oldpsw, "wrong1");
		type(a, R.id.et_newpsw2, "xyz789");
		a.updateConfirm(null);
		waitForToast("修改失败,旧密码不正确!");
		assertFalse(a.isFinishing());
		// The old login password still gets a token, so the failed request changed nothing.
		assertNotNull(token(phone, PWD));

		// The forget link hands the phone number to the forgotten-password screen and closes this
		// one.
		click(a, R.id.tv_forgetpasw);
		Intent forget = shadowOf(a).getNextStartedActivity();
		assertEquals(ForgetLoadPswActivity.class.getName(), forget.getComponent().getClassName());
		assertEquals(phone, forget.getStringExtra("userId"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void createPaymentPassword() throws IOException {
		String phone = newUser(PWD);
		CreatePaymentPasswordActivity a = screen(CreatePaymentPasswordActivity.class, phone);
		// Unregistering in finally keeps this instance off the shared default bus even when an
		// assertion inside the try fails.
		EventBus.getDefault().register(this);
		try {
			// This first entry comes to 123456 after the delete. The grid is then cleared and the
			// prompt asks for the entry again.
			keys(a, "12349<56");
			assertEquals("", grid(a));
			assertEquals("请再次输入您的支付密码", text(a, R.id.tv_createpsw));
			// The repeat matches the first entry, so creation goes to the server.
			keys(a, PAY);
			waitForToast("创建支付密码成功");
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertTrue(a.isFinishing());
		assertTrue(SPUtil.getBoolean(a, "hasPaymentPassword", false));
		// Exactly one "update" string was posted while the test was subscribed.
		assertEquals(List.of("update"), events);
		// The new password gets code 2 from the payment command, the same code a newly set
		// password gets in changePaymentPassword.
		assertEquals(2, pay(phone, PAY));
	}

	@Test
	public void createPaymentPasswordEntriesDifferStartAgain() throws IOException {
		CreatePaymentPasswordActivity a = screen(CreatePaymentPasswordActivity.class, newUser(PWD));
		// Two different six-digit entries: the mismatch clears the grid and returns to the first
		// prompt.
		keys(a, "111111");
		keys(a, "222222");
		assertEquals("两次密码输入不一致,请重新输入!", toast());
		assertEquals("", grid(a));
		assertEquals("请创建您的支付密码", text(a, R.id.tv_createpsw));
		// 222222 is now taken as a fresh first entry, which shows the screen really went back to
		// the start.
		keys(a, "222222");
		assertEquals("请再次输入您的支付密码", text(a, R.id.tv_createpsw));
		// No progress dialog was made and the screen stays open, so a mismatch never reaches the
		// server.
		assertNull(ReflectionHelpers.getField(a, "pd"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void changePaymentPassword() throws IOException {
		String phone = newUser(PWD);
		// Command 1009 with newPwd gives the user PAY as a payment password before the screen
		// opens, so the first step has a current password to check.
		command("1009", "userID", phone, "newPwd", PAY);
		UpdatePaymentPasswordActivity a = screen(UpdatePaymentPasswordActivity.class, phone);
		// The first six keys are the current password, and the screen moves on to ask for the new
		// one.
		keys(a, PAY);
		assertEquals("请设置您的新支付密码:", text(a, R.id.tv_createpsw));
		keys(a, "654321");
		assertEquals("请再次输入您的支付密码:", text(a, R.id.tv_createpsw));
		keys(a, "654321");
		waitForToast("修改支付密码成功");
		assertTrue(a.isFinishing());
		// The old password now gets code 3 and the new one gets 2.
		assertEquals(3, pay(phone, PAY));
		assertEquals(2, pay(phone, "654321"));
	}

	@Test
	public void changePaymentPasswordMismatchAndForgetLink() throws IOException {
		String phone = newUser(PWD);
		command("1009", "userID", phone, "newPwd", PAY);
		UpdatePaymentPasswordActivity a = screen(UpdatePaymentPasswordActivity.class, phone);
		// Eighteen keys in one call: the current password, then 111111 as the new password, then
		// 222222 as a repeat that does not match.
		keys(a, PAY + "111111222222");
		assertEquals("两次密码输入不一致,请重新输入!", toast());
		assertEquals("请输入您的新支付密码:", text(a, R.id.tv_createpsw));
		assertEquals("", grid(a));
		// 333333 is taken as the new password, so the next prompt asks for the repeat.
		keys(a, "333333");
		assertEquals("请再次输入您的支付密码:", text(a, R.id.tv_createpsw));
		assertNull(ReflectionHelpers.getField(a, "pd"));

		// The forget button opens the create screen with the same userId and closes this one.
		click(a, R.id.btn_forgetpsw);
		Intent create = shadowOf(a).getNextStartedActivity();
		assertEquals(CreatePaymentPasswordActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(phone, create.getStringExtra("userId"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void enterPaymentPasswordAndClose() {
		// The amount and both account names are passed as extras for the screen to show.
		Intent intent = new Intent().putExtra("money", "100.00").putExtra("fromAccountName", "钱包")
				.putExtra("toAccountName", "话费");
		InputPaymentPswActivity a = open(InputPaymentPswActivity.class, intent);
		// The amount is shown after a fullwidth yen sign and a space.
		assertEquals("\uffe5 100.00", text(a, R.id.tv_money));
		assertEquals("钱包", text(a, R.id.tv_fromaccount));
		assertEquals("话费", text(a, R.id.tv_toaccount));
		// Five digits leave the screen open. The sixth completes the entry, so the screen finishes
		// with result code 200 and all six digits, 123456, in the "psw" extra.
		keys(a, "12345");
		assertEquals("12345", grid(a));
		assertFalse(a.isFinishing());
		keys(a, "6");
		assertTrue(a.isFinishing());
		assertEquals(200, shadowOf(a).getResultCode());
		assertEquals(PAY, shadowOf(a).getResultIntent().getStringExtra("psw"));

		// A second screen with the same extras is closed after two digits. It then reports
		// RESULT_CANCELED with no result intent.
		InputPaymentPswActivity closed = open(InputPaymentPswActivity.class, intent);
		keys(closed, "12");
		click(closed, R.id.btn_close);
		assertTrue(closed.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
		assertNull(shadowOf(closed).getResultIntent());
	}

	/** Whether some pixel of the cell's middle is dark, as a typed dot or digit draws it. */
	private static boolean shows(GridPasswordView grid, Bitmap bitmap, int cell) {
		// Each cell is one sixth of the width, using integer division. Only the middle half of a
		// cell is scanned in each direction, so pixels at the cell edges are not tested. For
		// example, on a 600-pixel-wide grid, cell 2 scans x from 225 to 274.
		int w = grid.getWidth() / 6;
		for (int x = cell * w + w / 4; x < cell * w + w * 3 / 4; x++)
			for (int y = grid.getHeight() / 4; y < grid.getHeight() * 3 / 4; y++)
				if (Color.red(bitmap.getPixel(x, y)) < 100)
					return true;
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typedDigitsShowInTheGrid() {
		InputPaymentPswActivity a = open(InputPaymentPswActivity.class, new Intent().putExtra("money", "100.00"));
		GridPasswordView grid = a.findViewById(R.id.gridpassword_view);
		// "123<" leaves the digits 12, so only cells 0 and 1 should look filled.
		keys(a, "123<");
		// Runs posted main-thread work first, so the grid is in its state after the keys before it
		// is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
		grid.draw(new Canvas(bitmap));
		// Cell i must look dark exactly when i is below 2.
		for (int i = 0; i < 6; i++)
			assertEquals("cell " + i, i < 2, shows(grid, bitmap, i));
	}
}
