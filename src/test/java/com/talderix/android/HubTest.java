/*
 * Exercises the hub screens against the BankServer that the base class starts: the account preview
 * list and its back-to-exit rule, the main pager's pages, the side menu's entries, and the
 * settings list with its small-payment switch. Each test builds a user through server commands,
 * logs in through the UI, and moves on by reading the intents Robolectric records for started
 * activities. Tests that need a network failure point server.url at a closed port and restore it
 * in finally, because later tests share that property.
 */
package com.talderix.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.talderix.android.activity.AboutUsActivity;
import com.talderix.android.activity.AccountPreviewActivity;
import com.talderix.android.activity.CreatePaymentPasswordActivity;
import com.talderix.android.activity.FeedbackActivity;
import com.talderix.android.activity.HelpCenterActivity;
import com.talderix.android.activity.MainActivity;
import com.talderix.android.activity.ManagerBankCardActivity;
import com.talderix.android.activity.RealNameAuthenticationActivity;
import com.talderix.android.activity.SettingActivity;
import com.talderix.android.activity.UpdateLoadPasswordActivity;
import com.talderix.android.activity.UpdatePaymentPasswordActivity;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.customerview.GridPasswordView;
import com.talderix.android.fragment.BankCardFragment;
import com.talderix.android.fragment.FinancialProductsFragment;
import com.talderix.android.fragment.TelephoneRateFragment;
import com.talderix.android.fragment.TotalAssetsFragment;
import com.talderix.android.fragment.WalletsFragment;
import com.talderix.android.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B4: account preview, main pager, side menu, settings. */
public class HubTest extends AppTestBase {

	/**
	 * PAY has six digits, the grid's full length, so setting it fills the grid in one call.
	 */
	private static final String PSW = "abc123", PAY = "123456";

	/** A user with real-name, a bound card (5000 on it), a payment password, and money moved by 3002. */
	private static String richUser() throws IOException {
		String phone = cardUser(PSW, PAY), t = token(phone, PSW);
		// Each row is srcID, dstID, amt for one 3002 transfer. Account 200 drops from 5000 to
		// 4000; 400 gets 1000 and ends at 1000 - 300 - 50 = 650; 100 ends at 300 and 600 at 50.
		// These are the balances accountPreview expects.
		for (String[] m : new String[][] { { "200", "400", "1000" }, { "400", "100", "300" }, { "400", "600", "50" } })
			ok(command("3002", "token", t, "srcID", m[0], "dstID", m[1], "amt", m[2], "cashpwd", PAY));
		return phone;
	}

	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = started(from, type);
		// setup() runs create through resume, and the controller is returned so a caller can
		// deliver a later intent with newIntent.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The next activity started from `from` (coach overlays passed over), checked to be of the type. */
	private static Intent started(Activity from, Class<?> type) {
		// Each call removes the returned intent from the queue. Intents whose class name contains
		// "Mask" are dropped, and if nothing else was started, the null intent makes the assertion
		// line throw.
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().contains("Mask"))
			intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void clickRow(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// A fresh row built by the adapter with no convertView serves as the clicked view, so the
		// row need not be on screen; the position also doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertUser(Intent intent, String phone) {
		assertEquals(phone, intent.getStringExtra("userId"));
		// The started screen must carry the phone as userId, plus the same token the app saved in
		// preferences under "token".
		assertEquals(SPUtil.getString(RuntimeEnvironment.getApplication(), "token", null), intent.getStringExtra("token"));
	}

	private static boolean menuShowing(Activity activity) {
		// Works only for activities that extend SlidingFragmentActivity; any other activity throws
		// ClassCastException here.
		return ((SlidingFragmentActivity) activity).getSlidingMenu().isMenuShowing();
	}

	@Test
	public void accountPreview() throws IOException {
		String phone = richUser();
		AccountPreviewActivity preview = login(phone, PSW);
		ListView list = preview.findViewById(R.id.lv_preview);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		// The loop stops before the adapter's last entry, which is never cast to
		// AccountDetailInfo; each row pairs an account ID with its shown balance.
		for (int i = 0; i < adapter.getCount() - 1; i++)
			rows.add(((AccountDetailInfo) adapter.getItem(i)).accountID + " " + text(adapter.getView(i, null, list), R.id.tv_balance));
		assertEquals(Arrays.asList("800 ￥ 950.00", "400 ￥ 650.00", "100 ￥ 300.00", "300 ￥ 0.00", "700 ￥ 0.00",
				"900 ￥ 0.00", "200 ￥ 4000.00", "600 ￥ 50.00"), rows);

		// Row 2 opens MainActivity on page 2. Row 7 then arrives through newIntent on that same
		// MainActivity, which must move to page 7.
		clickRow(preview, R.id.lv_preview, 2);
		ActivityController<MainActivity> main = start(preview, MainActivity.class);
		page(main.get(), 2);
		clickRow(preview, R.id.lv_preview, 7);
		main.newIntent(started(preview, MainActivity.class));
		page(main.get(), 7);

		// The first back press only shows the toast; a second press right after finishes the
		// preview and also the MainActivity started from it.
		preview.onBackPressed();
		assertEquals("再按一次退出", toast());
		assertFalse(preview.isFinishing());
		preview.onBackPressed();
		assertTrue(preview.isFinishing());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void previewBackExitsOnlyWithinTwoSecondsAndFailedSyncStillBuildsMenu() throws Exception {
		String phone = newUser(PSW);
		String t = token(phone, PSW), url = server.url();
		// Pointing server.url at a closed port before opening makes the preview's sync fail.
		// finally restores the real URL even if the wait fails.
		System.setProperty("server.url", closedUrl());
		AccountPreviewActivity preview;
		try {
			preview = open(AccountPreviewActivity.class, new Intent().putExtra("userId", phone).putExtra("token", t));
			waitUntil(() -> !preview.pd.isShowing());
		} finally {
			System.setProperty("server.url", url);
		}
		assertEquals("数据更新失败!", toast());
		// The side menu is still built after the failed sync, and the back button stays hidden on
		// this top-level preview.
		waitUntil(() -> preview.findViewById(R.id.lv_menu) != null);
		assertEquals(View.GONE, preview.findViewById(R.id.btn_preview_back).getVisibility());

		preview.onBackPressed();
		// Sleeping 2.1 seconds lets the first press expire, so the next press counts as a first
		// press again and only the third one finishes.
		Thread.sleep(2100);
		preview.onBackPressed();
		assertFalse(preview.isFinishing());
		preview.onBackPressed();
		assertTrue(preview.isFinishing());
	}

	private static String closedUrl() throws IOException {
		// Port 0 lets the OS choose a free port. The socket closes when the try block ends, so
		// nothing listens there and connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/app/rs/users/operate";
		}
	}

	@Test
	public void mainPager() throws IOException {
		String phone = newUser(PSW);
		AccountPreviewActivity preview = login(phone, PSW);
		clickRow(preview, R.id.lv_preview, 0);
		MainActivity main = start(preview, MainActivity.class).get();
		// The pages are read from the private field "fragments", and each
		// FinancialProductsFragment is tagged with its accountId argument.
		List<Fragment> pages = ReflectionHelpers.getField(main, "fragments");
		List<String> kinds = new ArrayList<>();
		for (Fragment page : pages)
			kinds.add(page.getClass().getSimpleName() + (page instanceof FinancialProductsFragment ? page.getArguments().getString("accountId") : ""));
		// A user without a card still gets eight pages, including one product page for each of
		// accounts 100, 300, 700 and 900.
		assertEquals(Arrays.asList(TotalAssetsFragment.class.getSimpleName(), WalletsFragment.class.getSimpleName(),
				"FinancialProductsFragment100", "FinancialProductsFragment300", "FinancialProductsFragment700",
				"FinancialProductsFragment900", BankCardFragment.class.getSimpleName(), TelephoneRateFragment.class.getSimpleName()), kinds);
		page(main, 0);

		// The pager's parent is the content that slides: opening the menu shifts it right, and
		// closing it returns translationX to 0.
		View above = (View) main.findViewById(R.id.vp_out).getParent();
		tap(main, R.id.btn_toggle);
		assertTrue(menuShowing(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_menu).getVisibility());
		assertTrue(above.getTranslationX() > 0);
		tap(main, R.id.btn_toggle);
		assertFalse(menuShowing(main));
		assertEquals(0f, above.getTranslationX(), 0);

		tap(main, R.id.btn_preview);
		// A preview opened from MainActivity has no sync dialog, shows its back button, and lists
		// the same eight accounts (the adapter count minus its last entry).
		AccountPreviewActivity inner = start(main, AccountPreviewActivity.class).get();
		assertNull(inner.pd);
		assertEquals(View.VISIBLE, inner.findViewById(R.id.btn_preview_back).getVisibility());
		assertEquals(8, ((ListView) inner.findViewById(R.id.lv_preview)).getAdapter().getCount() - 1);
		click(inner, R.id.btn_preview_back);
		assertTrue(inner.isFinishing());
	}

	@Test
	public void sideMenu() throws IOException {
		String phone = newUser(PSW);
		AccountPreviewActivity preview = login(phone, PSW);
		waitUntil(() -> preview.findViewById(R.id.lv_menu) != null);
		// The label hides the middle digits: 13800012345 shows as 138*****345.
		assertEquals("账号:" + phone.substring(0, 3) + "*****" + phone.substring(8), text(preview.getWindow().getDecorView(), R.id.tv_userid));
		Class<?>[] screens = { SettingActivity.class, HelpCenterActivity.class, AboutUsActivity.class, FeedbackActivity.class };
		// Menu rows 0 to 3 open SettingActivity, HelpCenterActivity, AboutUsActivity and
		// FeedbackActivity in that order, and each click closes the menu.
		for (int i = 0; i < screens.length; i++) {
			tap(preview, R.id.btn_toggle);
			assertTrue(menuShowing(preview));
			clickRow(preview, R.id.lv_menu, i);
			assertUser(started(preview, screens[i]), phone);
			assertFalse(menuShowing(preview));
		}
		click(preview, R.id.tv_hotline);
		Intent dial = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		// The expected link is the server's base URL with the command path replaced by
		// /promotion.png. The click waits until the image has loaded.
		String webUrl = server.url().replace("/app/rs/users/operate", "/promotion.png");
		waitUntil(() -> ((ImageView) preview.findViewById(R.id.iv_promotion)).getDrawable() != null);
		click(preview, R.id.iv_promotion);
		Intent web = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(webUrl, web.getDataString());
	}

	/** In the start's graphics mode, a second screen with the menu reads the promotion image from its cached file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cachedPromotionImageShowsOnTheNextMenu() throws IOException {
		// The first menu must hold the loaded image before MainActivity opens, so the second
		// menu's image can come from the cached file.
		AccountPreviewActivity preview = login(newUser(PSW), PSW);
		waitUntil(() -> preview.findViewById(R.id.lv_menu) != null
				&& ((ImageView) preview.findViewById(R.id.iv_promotion)).getDrawable() != null);
		clickRow(preview, R.id.lv_preview, 0);
		MainActivity main = start(preview, MainActivity.class).get();
		tap(main, R.id.btn_toggle);
		assertTrue(menuShowing(main));
		assertNotNull(((ImageView) main.findViewById(R.id.iv_promotion)).getDrawable());
	}

	private static SettingActivity settings(AccountPreviewActivity preview) {
		waitUntil(() -> preview.findViewById(R.id.lv_menu) != null);
		// Menu row 0 opens SettingActivity, the same order sideMenu checks.
		clickRow(preview, R.id.lv_menu, 0);
		return start(preview, SettingActivity.class).get();
	}

	private static String[] texts(SettingActivity settings) {
		ListView list = settings.findViewById(R.id.lv_setting);
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++)
			out[i] = (String) list.getAdapter().getItem(i);
		return out;
	}

	@Test
	public void settingsShortListOpensScreensAndTurnsLongAfterCreatingPaymentPassword() throws IOException {
		String phone = newUser(PSW);
		SettingActivity settings = settings(login(phone, PSW));
		ListView list = settings.findViewById(R.id.lv_setting);
		assertArrayEquals(new String[] { "实名认证", "修改登录密码", "银行卡管理", "设置支付密码" }, texts(settings));
		assertEquals("<点击认证>", text(list.getAdapter().getView(0, null, list), R.id.tv_click));
		Class<?>[] screens = { RealNameAuthenticationActivity.class, UpdateLoadPasswordActivity.class,
				ManagerBankCardActivity.class, CreatePaymentPasswordActivity.class };
		Intent create = null;
		for (int i = 0; i < screens.length; i++) {
			clickRow(settings, R.id.lv_setting, i);
			// create keeps the last started intent, the one for CreatePaymentPasswordActivity,
			// which is opened next.
			assertUser(create = started(settings, screens[i]), phone);
		}

		CreatePaymentPasswordActivity activity = Robolectric.buildActivity(CreatePaymentPasswordActivity.class, create).setup().get();
		GridPasswordView grid = activity.findViewById(R.id.gridpassword_view);
		// The second identical call fires callbacks only if the first round cleared the grid,
		// because setPassword ignores a value equal to the current one.
		grid.setPassword(PAY);
		grid.setPassword(PAY);
		waitForToast("创建支付密码成功");
		// Once the server accepts, the already open settings list grows to five rows, with the
		// small-payment switch at index 3.
		assertEquals(5, texts(settings).length);
		assertEquals("小额免密支付", texts(settings)[3]);
	}

	@Test
	public void settingsLongListAndSmallPaymentSwitch() throws IOException {
		String phone = richUser();
		SettingActivity settings = settings(login(phone, PSW));
		ListView list = settings.findViewById(R.id.lv_setting);
		assertArrayEquals(new String[] { "实名认证", "修改登录密码", "银行卡管理", "小额免密支付", "修改支付密码" }, texts(settings));
		// getChildAt needs the list laid out, so the test waits until all five row views exist.
		waitUntil(() -> list.getChildCount() == 5);
		assertEquals("已认证", text(list.getChildAt(0), R.id.tv_click));
		clickRow(settings, R.id.lv_setting, 0);
		// Once real-name verification is done, its row starts nothing.
		assertNull(shadowOf(settings).getNextStartedActivity());
		clickRow(settings, R.id.lv_setting, 4);
		assertUser(started(settings, UpdatePaymentPasswordActivity.class), phone);

		View toggle = list.getChildAt(3).findViewById(R.id.togglebutton);
		// The switch starts off. Turning it on must show success, set the isNoPswWithMicroLimit
		// preference, and be reflected in the server's 1002 login answer.
		assertFalse(on(toggle));
		toggle.performClick();
		waitForToast("操作成功!");
		assertTrue(SPUtil.getBoolean(settings, "isNoPswWithMicroLimit", false));
		assertEquals(1, command("1002", "userID", phone, "password", PSW, "version", "1.0").getIntValue("hasOpenNoPassForSmall"));

		String url = server.url();
		// With the server unreachable, the click shows the error-listener text, and both the
		// switch and the preference stay on.
		System.setProperty("server.url", closedUrl());
		try {
			toggle.performClick();
			waitForToast(settings.getString(R.string.hint_errorListener));
		} finally {
			System.setProperty("server.url", url);
		}
		assertTrue(on(toggle));
		assertTrue(SPUtil.getBoolean(settings, "isNoPswWithMicroLimit", false));

		// After command 1005 with the saved token, the next click gets the re-login toast and the
		// switch stays on.
		command("1005", "token", SPUtil.getString(settings, "token", null));
		toggle.performClick();
		waitForToast("登录失效,请重新登录!");
		assertTrue(on(toggle));
	}

	private static boolean on(View toggle) {
		// Reads the private field "on"; the generic result unboxes to boolean.
		return ReflectionHelpers.getField(toggle, "on");
	}

	private static void page(MainActivity main, int position) {
		assertEquals(position, ((ViewPager) main.findViewById(R.id.vp_out)).getCurrentItem());
	}
}
