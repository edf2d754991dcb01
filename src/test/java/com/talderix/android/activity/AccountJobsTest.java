/*
 * Robolectric tests that walk the account flows from screen to screen: the launch guide, the
 * login-time version check and its update dialog, password reset, log-out, the about, feedback and
 * help pages, and the first-entry overlay. Each test makes its users and tokens through the base
 * class helpers and the shared server object, then moves on by reading the next intent an activity
 * started. The server's latest and minimum versions are state shared across tests, so
 * resetVersions sets both back to 1.0 after each one. Private helpers cover the repeated steps: a
 * wifi network, a login that waits for the next screen or a dialog, the newest non-progress
 * dialog, and a synthetic swipe.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talderix.android.AppTestBase;
import com.talderix.android.R;
import com.talderix.android.constants.Constants;
import com.talderix.android.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A2, A3 (version check), A5-A10. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Login password for every user this class creates; logIn always types it, so users made with
	 * another password cannot use that helper.
	 */
	private static final String PSW = "abc123";

	/**
	 * Runs after every test so a raised latest or minimum version cannot make the update dialog
	 * appear in a later test.
	 */
	@After
	public void resetVersions() {
		server.setLatestVersion("1.0");
		server.setMinVersion("1.0");
	}

	@Test
	public void guideOpensLoginOrRegisterFromItsLastPage() {
		GuideActivity guide = launch(GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		assertEquals(Constants.IMAGE_GUIDE.length, pager.getAdapter().getCount());
		View load = guide.findViewById(R.id.btn_load);
		ViewGroup points = guide.findViewById(R.id.rl_points);
		// Starts at 1 because page 0 is already showing. Each pass checks that the load button is
		// still hidden, then swipes one page forward, so the loop makes length - 1 swipes and ends
		// on the last page.
		for (int i = 1; i < Constants.IMAGE_GUIDE.length; i++) {
			assertEquals(View.GONE, load.getVisibility());
			swipe(pager);
			// Lets the pager's scroll animation run on the paused main looper before the position
			// is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pager.computeScroll(); // the frame that ends the scroll
			assertEquals(i, pager.getCurrentItem());
			// The selected-dot indicator follows the page through its left margin, which must
			// equal the left edge of dot i.
			assertEquals(points.getChildAt(i).getLeft(),
					((ViewGroup.MarginLayoutParams) guide.findViewById(R.id.iv_point_select).getLayoutParams()).leftMargin);
		}
		assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_regist).getVisibility());
		click(guide, R.id.btn_load);
		assertTrue(guide.isFinishing());
		next(guide, LoadActivity.class);

		// Built directly, without the splash, and jumped to the last page without animation, so
		// the register button can be tested without swiping again.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) again.findViewById(R.id.vp_guide)).setCurrentItem(Constants.IMAGE_GUIDE.length - 1, false);
		click(again, R.id.btn_regist);
		assertTrue(again.isFinishing());
		next(again, RegistActivity.class);
	}

	@Test
	public void newerVersionOnWifiOffersUpdateAndDownloadsIt() throws Exception {
		String phone = newUser(PSW);
		// 1.1 is above the app's own 1.0 while the minimum stays 1.0, so the update is offered but
		// not forced.
		server.setLatestVersion("1.1");
		wifi();
		LoadActivity load = logIn(phone);
		AlertDialog dialog = updateDialog();
		assertEquals("版本更新提示", shadowOf(dialog).getTitle());
		assertEquals("1. 优化转账流程\n2. 修复已知问题", shadowOf(dialog).getMessage());
		// The positive button does two things: login goes on to the preview screen and a download
		// is queued, whose id is read back from the preferences.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertStarted(load, AccountPreviewActivity.class);
		DownloadManager downloads = (DownloadManager) load.getSystemService(Activity.DOWNLOAD_SERVICE);
		// The default of -1 matches no request, so a missing stored id makes the request lookup
		// fail.
		DownloadManager.Request request = shadowOf(downloads).getRequest(SPUtil.getLong(load, "downloadId", -1));
		// The expected APK address is the server address with its operate path swapped for the
		// download path.
		assertEquals(server.url().replace("/app/rs/users/operate", "/download/talderix.apk"), shadowOf(request).getUri().toString());
	}

	@Test
	public void versionCheckBranches() throws Exception {
		// The first pass has no wifi set, so even with a newer version no update dialog is shown
		// and login goes straight on.
		String phone = newUser(PSW);
		server.setLatestVersion("1.1");
		LoadActivity load = logIn(phone);
		assertStarted(load, AccountPreviewActivity.class);
		assertNull(updateDialog());

		wifi();
		load = logIn(phone);
		AlertDialog closed = updateDialog();
		// Closing with back neither proceeds nor postpones; the login is then retried on the same
		// screen once the dialog in field pd stops showing.
		closed.onBackPressed();
		Dialog pd = ReflectionHelpers.getField(load, "pd");
		waitUntil(() -> !pd.isShowing());
		// The phone and password fields still hold what logIn typed, so calling load again repeats
		// the same login.
		load.load(null);
		// Must be a dialog other than the closed one, which is how the retry is shown to ask
		// again.
		waitUntil(() -> updateDialog() != closed && updateDialog().isShowing());
		AlertDialog later = updateDialog();
		// Postponing goes on to the preview and stores lastRemainedTime; the next line checks that
		// the stamp is under a minute old.
		later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertStarted(load, AccountPreviewActivity.class);
		assertTrue(System.currentTimeMillis() - SPUtil.getLong(load, "lastRemainedTime", 0) < 60000);

		load = logIn(phone);
		assertStarted(load, AccountPreviewActivity.class);
		// assertSame shows no new dialog was shown: right after postponing, a login goes on
		// without asking.
		assertSame(later, updateDialog());

		// With the minimum raised to the latest version, the update is forced: a new dialog
		// appears despite the recent postponement, and declining it shows a toast, starts nothing,
		// keeps the screen open and hides both dialogs.
		server.setMinVersion("1.1");
		load = logIn(phone);
		assertTrue(later != updateDialog());
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForToast("请更新APP!");
		assertNull(shadowOf(load).getNextStartedActivity());
		assertFalse(load.isFinishing());
		assertFalse(updateDialog().isShowing());
		assertFalse(ReflectionHelpers.<Dialog>getField(load, "pd").isShowing());
	}

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		String phone = newUser(PSW);
		LoadActivity load = open(LoadActivity.class, new Intent());
		load.forgetLoadPsw(null);
		ForgetLoadPswActivity forget = next(load, ForgetLoadPswActivity.class);
		// Kept so the wait below can tell a freshly issued code from the old one.
		String before = server.lastCode(phone);
		type(forget, R.id.et_number, phone);
		tap(forget, R.id.btn_getcode);
		waitUntil(() -> server.lastCode(phone) != before); // a new code object, even if the digits repeat
		Button getCode = forget.findViewById(R.id.btn_getcode);
		// After a code is requested the button shows a countdown suffix and stops taking clicks.
		assertTrue(getCode.getText().toString().endsWith("s后重新获取"));
		assertFalse(getCode.isClickable());
		type(forget, R.id.et_authcode, server.lastCode(phone));
		type(forget, R.id.et_newpsw, "xyz789");
		type(forget, R.id.et_newpsw2, "xyz789");
		forget.updateConfirm(null);
		waitForToast("重置成功");
		assertTrue(forget.isFinishing());
		// The server command that takes userID, password and version answers retcode 0 for the new
		// password, showing the reset reached the server.
		assertEquals(0, command("1002", "userID", phone, "password", "xyz789", "version", "1.0").getIntValue("retcode"));
	}

	@Test
	public void resetPasswordChecks() throws Exception {
		String phone = newUser(PSW);
		// The forgot-password link on the change-password screen closes that screen and opens the
		// reset screen.
		UpdateLoadPasswordActivity change = open(UpdateLoadPasswordActivity.class, new Intent().putExtra("userId", phone));
		click(change, R.id.tv_forgetpasw);
		assertTrue(change.isFinishing());
		ForgetLoadPswActivity forget = next(change, ForgetLoadPswActivity.class);
		// Swapping the first digit for 2 gives a number the screen rejects at once, before any
		// request.
		type(forget, R.id.et_number, "2" + phone.substring(1));
		tap(forget, R.id.btn_getcode);
		assertEquals("请输入正确的手机号码", toast());
		// Each row is auth code, new password, repeat and expected toast: a three-digit code, a
		// three-character password, then passwords that differ.
		String[][] cases = { { "123", PSW, PSW, "请输入验证码" }, { "1234", "abc", "abc", "请设置新登录密码(6-18位数字及字母组合)!" },
				{ "1234", PSW, "abc124", "两次密码输入不一致,请重新输入" } };
		for (String[] c : cases) {
			type(forget, R.id.et_authcode, c[0]);
			type(forget, R.id.et_newpsw, c[1]);
			type(forget, R.id.et_newpsw2, c[2]);
			forget.updateConfirm(null);
			assertEquals(c[3], toast());
		}
		// None of the rejected inputs got far enough to show a dialog.
		assertFalse(dialogShowing());

		type(forget, R.id.et_number, phone);
		String before = server.lastCode(phone);
		tap(forget, R.id.btn_getcode);
		waitUntil(() -> server.lastCode(phone) != before);
		String code = server.lastCode(phone);
		// Picks a code that cannot match the real one: "1111" if the real code is "0000",
		// otherwise "0000".
		type(forget, R.id.et_authcode, code.equals("0000") ? "1111" : "0000");
		// Only the repeat field is retyped; the new-password field still holds PSW from the last
		// case, so both now match and only the code is wrong.
		type(forget, R.id.et_newpsw2, PSW);
		forget.updateConfirm(null);
		waitForToast("重置失败,验证码不正确!");
		assertFalse(forget.isFinishing());
		assertFalse(dialogShowing());
	}

	@Test
	public void logOutClosesTrackedScreensAndRetiresTheToken() throws Exception {
		String phone = newUser(PSW);
		launch(GuideActivity.class);
		AccountPreviewActivity preview = login(phone, PSW);
		String token = SPUtil.getString(preview, "token", null);
		// Opening the first preview row starts the main screen, which starts the overlay on a
		// first entry.
		shadowOf((ListView) preview.findViewById(R.id.lv_preview)).performItemClick(0);
		MainActivity main = next(preview, MainActivity.class);
		assertStarted(main, MaskActivity_1.class);
		// Log-out finishes both the preview and the main screen it opened, and the next line shows
		// the old token is refused with retcode 1.
		click(preview, R.id.btn_logout);
		LoadActivity load = next(preview, LoadActivity.class);
		assertTrue(preview.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(1, command("2001", "token", token).getIntValue("retcode"));

		// After log-out the launcher path lands on the preview, which forwards straight to login
		// with the last phone number filled in.
		AccountPreviewActivity again = launch(AccountPreviewActivity.class);
		load = next(again, LoadActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(phone, ((EditText) load.findViewById(R.id.et_phonenumber)).getText().toString());
	}

	@Test
	public void aboutUsShowsTheVersion() throws Exception {
		AboutUsActivity about = fromMenu(2, AboutUsActivity.class);
		assertEquals("当前版本: 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void feedbackIsSentAndCleared() throws Exception {
		FeedbackActivity feedback = fromMenu(3, FeedbackActivity.class);
		// Whitespace alone counts as empty, so the prompt toast shows without any request.
		type(feedback, R.id.et_feedback, "  ");
		feedback.confirm(null);
		assertEquals("请提出您宝贵的建议!", toast());
		type(feedback, R.id.et_feedback, "希望增加夜间模式");
		feedback.confirm(null);
		waitForToast("提交成功,谢谢您的支持!");
		// A successful send clears the text field.
		assertEquals("", ((EditText) feedback.findViewById(R.id.et_feedback)).getText().toString());
	}

	@Test
	public void helpPagesLoadTheirUrl() throws Exception {
		String phone = newUser(PSW);
		command("1009", "userID", phone, "newPwd", "123456");
		AccountPreviewActivity preview = login(phone, PSW);
		ListView menu = preview.findViewById(R.id.lv_menu);
		shadowOf(menu).performItemClick(1);
		HelpCenterActivity help = next(preview, HelpCenterActivity.class);
		assertEquals("http://www.sample-finance.example/help2.html", url(help));
		click(help, R.id.btn_back);
		assertTrue(help.isFinishing());

		shadowOf(menu).performItemClick(0);
		SettingActivity settings = next(preview, SettingActivity.class);
		ListView list = settings.findViewById(R.id.lv_setting);
		// The settings list loads asynchronously; the help icon is tapped only once all five rows
		// are there.
		waitUntil(() -> list.getChildCount() == 5);
		click(settings, R.id.iv_ask);
		assertEquals("http://www.bank-help.example/help2.html#6", url(next(settings, HelpCenterActivity.class)));

		BindBankCardActivity bind = open(BindBankCardActivity.class, new Intent().putExtra("token", SPUtil.getString(preview, "token", "")));
		click(bind, R.id.tv_agreement);
		help = next(bind, HelpCenterActivity.class);
		assertEquals("http://www.paycompany.example/terms_zf.html", url(help));
		// The help page shows the title it was opened with on its back button.
		assertEquals("服务协议", ((Button) help.findViewById(R.id.btn_back)).getText().toString());

		shadowOf((ListView) preview.findViewById(R.id.lv_preview)).performItemClick(1);
		MainActivity main = next(preview, MainActivity.class);
		assertStarted(main, MaskActivity_1.class);
		// The icon is looked up only after it exists in the main screen's view tree.
		waitUntil(() -> main.findViewById(R.id.iv_more) != null);
		click(main, R.id.iv_more);
		assertEquals("http://www.sample-finance.example/help2.html#1", url(next(main, HelpCenterActivity.class)));
	}

	@Test
	public void firstEntryOverlayShowsOnceAndPagesOnlyByButton() throws Exception {
		String phone = newUser(PSW);
		Intent intent = new Intent().putExtra("userId", phone).putExtra("token", token(phone, PSW));
		MainActivity main = open(MainActivity.class, intent);
		MaskActivity_1 mask = next(main, MaskActivity_1.class);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = mask.findViewById(R.id.vp);
		// A swipe must not move the overlay's pager; only the next button pages it.
		swipe(pager);
		assertEquals(0, pager.getCurrentItem());
		click(mask, R.id.btn_nextAction);
		assertEquals(1, pager.getCurrentItem());
		click(mask, R.id.btn_know);
		assertTrue(mask.isFinishing());

		MainActivity again = open(MainActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the main screen again with the same extras starts nothing, so the overlay shows
		// only on the first entry.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/**
	 * Makes a connected wifi network active app-wide; the tests here offer the update dialog only
	 * after this.
	 */
	private static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Opens a fresh login screen and submits phone and PSW. It waits for either outcome of the
	 * version check, a started activity or a showing update dialog, and only peeks at the intent
	 * so callers can still consume it with assertStarted.
	 */
	private static LoadActivity logIn(String phone) {
		LoadActivity load = open(LoadActivity.class, new Intent());
		type(load, R.id.et_phonenumber, phone);
		type(load, R.id.et_password, PSW);
		load.load(null);
		waitUntil(() -> shadowOf(load).peekNextStartedActivity() != null || updateDialog() != null && updateDialog().isShowing());
		return load;
	}

	/** The latest dialog shown that is not a progress dialog. */
	private static AlertDialog updateDialog() {
		// Keeps the last non-progress dialog in show order and returns null if none was shown; any
		// other dialog type would fail the AlertDialog cast.
		AlertDialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (!(d instanceof ProgressDialog))
				dialog = (AlertDialog) d;
		return dialog;
	}

	/** Starts the app from the launcher and shows where the splash goes. */
	private static <T extends Activity> T launch(Class<T> type) {
		// Idling two seconds of fake time lets the splash's delayed navigation fire before its
		// next activity is read.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, type);
	}

	private static void assertStarted(Activity from, Class<?> type) {
		// Waits with a peek, then consumes the intent, so a later call checks the activity started
		// after this one.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens the preview with a fresh user's token and isFromInner set, idles so the menu list is
	 * filled, then opens the given menu row.
	 */
	private static <T extends Activity> T fromMenu(int row, Class<T> type) throws Exception {
		String phone = newUser(PSW);
		AccountPreviewActivity preview = open(AccountPreviewActivity.class, new Intent().putExtra("userId", phone)
				.putExtra("token", token(phone, PSW)).putExtra("isFromInner", true));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) preview.findViewById(R.id.lv_menu)).performItemClick(row);
		return next(preview, type);
	}

	private static String url(HelpCenterActivity help) {
		return shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * A right-to-left drag across the middle height: down at 0.9 of the width, five moves 10 ms
	 * apart to 0.75, 0.6, 0.45, 0.3 and 0.15, and up at 0.15 after 60 ms, which covers 0.75 of the
	 * width.
	 */
	private static void swipe(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f, w = view.getWidth();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.15f * i), y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.15f, y, 0));
	}
}
