/*
 * Exercises the account pages of the main pager against the test server. Each test builds
 * server-side history with commands, logs in, and taps a row of the preview list, which opens
 * MainActivity at one page. It then finds that page's fragment and checks its text, its child
 * pages, its charts and the screens its buttons start. sync runs the app's own update engine and
 * waits for it, so a page can be checked after a refresh. server.age moves a user's records into
 * the past, which is how the profit figures and the day and month windows are tested.
 */
package com.talderix.android.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talderix.android.AppTestBase;
import com.talderix.android.R;
import com.talderix.android.activity.AccountPreviewActivity;
import com.talderix.android.activity.MainActivity;
import com.talderix.android.activity.MaskActivity_2;
import com.talderix.android.activity.MaskActivity_3;
import com.talderix.android.activity.TransferAccountActivity;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.BarChartDataInfo;
import com.talderix.android.bean.LegendInPieChartInfo;
import com.talderix.android.bean.ProfitProgressBarDataInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.chart.LinePoint;
import com.talderix.android.customerview.CalculatorView;
import com.talderix.android.dao.AccountDetailDAO;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.engine.CopyOfUpdateAllDataEngine;
import com.talderix.android.engine.RecordDetailEngine;
import com.talderix.android.engine.UpdateAllDataEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AccountPagesTest extends AppTestBase {

	/**
	 * phone and token are set by funded, or directly by a test, before any command helper runs.
	 * main is set by page, and find, started, sync and calculator all need it.
	 */
	private String phone, token;
	private MainActivity main;
	/**
	 * Set by onEvent when the copy sync engine posts its account ids.
	 */
	private String[] synced;

	/**
	 * The greenrobot EventBus matches this public onEvent(String[]) method by name and parameter
	 * type.
	 */
	public void onEvent(String[] ids) {
		synced = ids;
	}

	/** A user with a bound card (the server books an opening balance on 200) and the payment password "123456". */
	private void funded() throws Exception {
		// Makes a user through cardUser and logs the user in on the server to get the token the
		// other commands use.
		phone = cardUser("abc123", "123456");
		token = token(phone, "abc123");
	}

	private void pay(String dst, double amt) throws Exception {
		// Pays from account 200 using the payment password; the reply is passed to ok.
		ok(command("3002", "token", token, "srcID", "200", "dstID", dst, "amt", amt, "cashpwd", "123456"));
	}

	private void note(String figure) throws Exception {
		// Sends a single 4001 action of type 1 on account 200, with the figure as a quoted string
		// inside the JSON.
		ok(command("4001", "token", token, "retmessage", "[{\"actionType\":\"1\",\"accountID\":\"200\",\"amount\":\"" + figure
				+ "\"}]"));
	}

	/** Logs in and taps the preview row, which opens the main pager at that page. */
	private <T extends Fragment> T page(int row, Class<T> type, String accountId) {
		// The row index picks the page. These tests use 0 for total assets, 1 for the wallet, 2
		// and 3 for the products on 100 and 300, 6 for the bank card and 7 for the phone bill.
		AccountPreviewActivity preview = login(phone, "abc123");
		shadowOf((ListView) preview.findViewById(R.id.lv_preview)).performItemClick(row);
		main = next(preview, MainActivity.class);
		shadowOf(main).clearNextStartedActivities(); // the first entry's coach overlay
		return find(type, accountId);
	}

	private <T extends Fragment> T find(Class<T> type, String accountId) {
		// Scans the activity's fragments. A null accountId accepts the first instance of the type;
		// otherwise the "accountId" argument must match.
		for (Fragment f : main.getFragmentManager().getFragments())
			if (type.isInstance(f) && (accountId == null || accountId.equals(f.getArguments().getString("accountId"))))
				return type.cast(f);
		// Fails the test when no fragment matches, instead of returning null.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The app's sync (2001, 2002, 2003), as after a transfer. */
	private void sync() {
		// A one-element array lets the anonymous listener set a flag that the wait lambda can
		// read.
		boolean[] done = { false };
		new UpdateAllDataEngine(main, phone, token, new UpdateAllDataEngine.UpdateFinishListener() {
			public void updateSuccess() {
				done[0] = true;
			}

			public void updateFailed() {
				// A failed sync fails the test at once, instead of letting it wait.
				fail("sync failed");
			}
		}).updateAllData();
		waitUntil(() -> done[0]);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static Fragment child(Fragment f, int i) {
		// Index i follows the order of the child fragment manager's list.
		return f.getChildFragmentManager().getFragments().get(i);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Fragment f) {
		// On these pages the fragment's root view is the ListView itself.
		return (ListView) f.getView();
	}

	private static RecordDetailInfo row(Fragment f, int position) {
		return (RecordDetailInfo) list(f).getAdapter().getItem(position);
	}

	private Intent started(Class<?> type) {
		// Takes the next started intent and checks that it targets the expected activity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void click(Fragment f, int id) {
		// performClick returns true only when a click listener was set, so this also checks that
		// the button is wired.
		assertTrue(f.getView().findViewById(id).performClick());
	}

	@Test
	public void totalAssets() throws Exception {
		funded();
		// 500 goes to account 100, and 21 payments of 100 go to account 400, all taken from 200.
		pay("100", 500);
		for (int i = 0; i < 21; i++)
			pay("400", 100);
		TotalAssetsFragment page = page(0, TotalAssetsFragment.class, null);
		// 2600 is the 500 on account 100 plus the 2100 on account 400.
		assertEquals("￥ 2600.00", text(page, R.id.tv_money));
		assertEquals(3, ((ViewPager) page.getView().findViewById(R.id.vp_child)).getAdapter().getCount());
		assertTrue(child(page, 0) instanceof LineChartFragment);
		ListView legend = child(page, 1).getView().findViewById(R.id.lv_legend_piechart);
		List<String> shares = new ArrayList<>();
		for (int i = 0; i < legend.getAdapter().getCount(); i++) {
			LegendInPieChartInfo l = (LegendInPieChartInfo) legend.getAdapter().getItem(i);
			shares.add(l.accountID + " " + l.accountPercent);
		}
		// The legend's shares are 2100/2600 = 80.77% and 500/2600 = 19.23%, followed by the
		// accounts that hold nothing.
		assertEquals(Arrays.asList("400 80.77%", "100 19.23%", "300 0.00%", "700 0.00%", "900 0.00%"), shares);
		// The list has 21 rows, and from row 1 onward none of them is from account 200.
		assertEquals(21, list(page).getCount());
		for (int i = 1; i < 21; i++)
			assertFalse(row(page, i).accountID.equals("200"));

		Thread.sleep(1000); // a record of a later second than the newest shown
		pay("400", 100);
		sync();
		// The new 100 lifts the total to 2700. The list stays at 21 rows, and the last day of the
		// seven-day balances shows 2700.
		assertEquals("￥ 2700.00", text(page, R.id.tv_money));
		assertEquals(21, list(page).getCount());
		assertEquals(2700f, page.latest7DaysBalances.get(6).money, 0.001);

		((ViewPager) page.getView().findViewById(R.id.vp_child)).setCurrentItem(2); // builds the profit chart
		idle();
		// One day of ageing gives today a profit. The profit chart's seventh point must equal the
		// page's seventh profit figure.
		server.age(phone, 1);
		sync();
		List<LinePoint> profits = ReflectionHelpers.getField(page.profitFragment, "points");
		assertTrue(page.latest7DaysProfitAmt.get(6).money > 0);
		assertEquals(page.latest7DaysProfitAmt.get(6).money, profits.get(6).getY(), 0.001);
	}

	@Test
	public void wallet() throws Exception {
		funded();
		// 3460 plus 19 payments of 10 puts 3650 on account 400.
		pay("400", 3460);
		for (int i = 0; i < 19; i++)
			pay("400", 10);
		server.age(phone, 2); // two days of profit at 4.2%: 0.42 a day
		WalletsFragment page = page(1, WalletsFragment.class, null);
		// 3650 plus two days at 0.42 gives 3650.84.
		assertEquals("￥  3650.84", text(page, R.id.tv_money));
		assertEquals(4, ((ViewPager) page.getView().findViewById(R.id.vp_child)).getAdapter().getCount());
		assertTrue(child(page, 0) instanceof LineChartFragment);
		Fragment profit = child(page, 1);
		assertEquals("￥ 0.42", text(profit, R.id.tv_profityesterday_money));
		// Per 10,000: 0.42 / 3650 × 10000 = 1.15. The week and month figures are the two days,
		// 0.84.
		assertEquals("￥ 1.15", text(profit, R.id.tv_profit_10k_money));
		assertEquals("4.2000%", text(profit, R.id.tv_profit_7day_money));
		assertEquals("￥ 0.84", text(profit, R.id.tv_profit_week_money));
		assertEquals("￥ 0.84", text(profit, R.id.tv_profit_month_money));
		assertEquals(21, list(page).getCount());
		ViewPager pages = main.findViewById(R.id.vp_out);
		pages.setCurrentItem(4, false); // away from the wallet page and back
		idle();
		pages.setCurrentItem(1, false);
		idle();
		// After leaving the page and coming back, the profit child still shows the week figure.
		assertEquals("￥ 0.84", text(child(page, 1), R.id.tv_profit_week_money));

		pay("400", 10);
		sync();
		// The extra 10 gives 3660.84. The list stays at 21 rows, and its row 1 is the new payment
		// of 10.
		assertEquals("￥  3660.84", text(page, R.id.tv_money));
		assertEquals(21, list(page).getCount());
		assertEquals(10f, row(page, 1).amount, 0.001);

		// Move-in starts the transfer screen with type 0 for account 400, and move-out starts it
		// with type 1.
		click(page, R.id.btn_movein);
		Intent in = started(TransferAccountActivity.class);
		assertEquals(0, in.getIntExtra("type", -1));
		assertEquals("400", in.getStringExtra("accountId"));
		click(page, R.id.btn_moveout);
		assertEquals(1, started(TransferAccountActivity.class).getIntExtra("type", -1));
	}

	@Test
	public void products() throws Exception {
		funded();
		FinancialProductsFragment page = page(2, FinancialProductsFragment.class, "100");
		// With nothing on account 100, the page shows its empty state and hides the move-out area.
		assertTrue(child(page, 0) instanceof OriginalStateFragment);
		assertEquals(View.GONE, page.getView().findViewById(R.id.ll_moveout).getVisibility());
		click(page, R.id.btn_movein);
		assertEquals(0, started(TransferAccountActivity.class).getIntExtra("type", -1));

		pay("100", 500);
		sync();
		assertEquals("￥ 500.00", text(page, R.id.tv_money));
		// After the deposit, the move-out area is shown, but its button is not clickable while the
		// first progress page still reads as waiting.
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_moveout).getVisibility());
		assertEquals("等待计息", progress(page).get(0).profitAmtSum);
		View moveout = page.getView().findViewById(R.id.btn_moveout);
		assertFalse(moveout.isClickable());

		server.age(phone, 7); // the 6-day cycle has run: six days of 0.08
		sync();
		// 500 + 6 × 0.08 = 500.48, and the move-out button now starts a type-1 transfer carrying
		// that balance.
		assertEquals("￥ 500.48", text(page, R.id.tv_money));
		assertTrue(moveout.performClick());
		Intent out = started(TransferAccountActivity.class);
		assertEquals(1, out.getIntExtra("type", -1));
		assertEquals("100", out.getStringExtra("accountId"));
		assertEquals(500.48f, out.getFloatExtra("availableBalance", 0), 0.001);

		// Moving the whole 500.48 out makes the button not clickable again.
		ok(command("3002", "token", token, "srcID", "100", "dstID", "400", "amt", 500.48, "cashpwd", "123456"));
		sync();
		assertFalse(moveout.isClickable());
	}

	/** The progress pages, swiped through one by one. */
	private static List<ProfitProgressBarDataInfo> progress(Fragment page) {
		// Each page is selected and the looper idled, so the adapter builds its fragment. The
		// LinkedHashSet keeps the order in which fragments were first seen and drops those seen
		// again on later swipes.
		ViewPager pager = page.getView().findViewById(R.id.vp_child);
		Set<Fragment> seen = new LinkedHashSet<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			idle();
			seen.addAll(page.getChildFragmentManager().getFragments());
		}
		List<ProfitProgressBarDataInfo> infos = new ArrayList<>();
		// Only ProfitProgressBarFragments that have arguments are read, through their "paramsInfo"
		// parcelable.
		for (Fragment f : seen)
			if (f instanceof ProfitProgressBarFragment && f.getArguments() != null)
				infos.add(f.getArguments().getParcelable("paramsInfo"));
		return infos;
	}

	@Test
	public void productStatesAndSums() throws Exception {
		funded();
		pay("300", 1000);
		server.age(phone, 19);
		pay("300", 1000);
		server.age(phone, 11);
		pay("300", 1000);
		server.age(phone, 1);
		pay("300", 1000); // deposits aged 31 (matured), 12, 1 (first day) and 0 (waiting) days in a 30-day cycle
		FinancialProductsFragment page = page(3, FinancialProductsFragment.class, "300");
		List<ProfitProgressBarDataInfo> p = progress(page);
		assertEquals(4, p.size());
		// The progress values are 30 for the matured deposit, 11 for the 12-day one, and 0 for the
		// two newest.
		assertEquals(Arrays.asList(30, 11, 0, 0), Arrays.asList(p.get(0).progress, p.get(1).progress, p.get(2).progress, p.get(3).progress));
		assertEquals("￥ 1007.50 可以转出|若未转出|第二天将自动转入悠米活期", p.get(0).days_Surplus + "|" + p.get(0).principal + "|" + p.get(0).profit_Expected);
		assertEquals("实现增值|￥2.75|还剩19天|本金:￥ 1000.00", p.get(1).hint + "|" + p.get(1).profitAmtSum + "|" + p.get(1).days_Surplus + "|" + p.get(1).principal);
		assertEquals("￥1000.00|正在增值|还剩30天", p.get(2).hint + "|" + p.get(2).profitAmtSum + "|" + p.get(2).days_Surplus);
		assertEquals("￥1000.00|等待计息|1天后开始计息", p.get(3).hint + "|" + p.get(3).profitAmtSum + "|" + p.get(3).days_Surplus);
		// 4000 of principal plus 7.50 and 2.75 of profit gives 4010.25. The engine's figures
		// agree: the total includes everything, but only the matured 1007.50 is available.
		assertEquals("￥ 4010.25", text(page, R.id.tv_money));
		assertEquals(4010.25f, CopyOfAccountDetailEngine.getTotalBalanceByAccountId(main, phone, "300", true), 0.001);
		assertEquals(1007.5f, CopyOfAccountDetailEngine.getAvailableTotalBalanceByAccountId(main, phone, "300"), 0.001);
		assertTrue(page.getView().findViewById(R.id.btn_moveout).isClickable());
	}

	@Test
	public void bankCardNotes() throws Exception {
		funded();
		BankCardFragment page = page(6, BankCardFragment.class, null);
		// The count shows the 5000 the user starts with.
		assertEquals("￥  5000.00", text(page, R.id.tv_bankcard_count));
		assertTrue(page.getChildFragmentManager().findFragmentById(R.id.fr) instanceof BankCardBalanceLineChartFragment);
		assertEquals(2, list(page).getCount());
		List<Integer> lines = new ArrayList<>(), circles = new ArrayList<>();
		// A Canvas subclass records the colour of every path and circle the chart draws. The first
		// of each must be the balance line colour.
		page.getChildFragmentManager().findFragmentById(R.id.fr).getView().findViewById(R.id.linechart)
				.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)) {
					public void drawPath(Path path, Paint paint) {
						lines.add(paint.getColor());
					}

					public void drawCircle(float x, float y, float radius, Paint paint) {
						circles.add(paint.getColor());
					}
				});
		int balanceColour = main.getResources().getColor(R.color.brokenline_balance);
		assertEquals(balanceColour, (int) lines.get(0));
		assertEquals(balanceColour, (int) circles.get(0));

		click(page, R.id.btn_notes);
		CalculatorView calc = calculator();
		// The calculator opens showing the current 5000.00. Typing 4500 and confirming makes 4500
		// the new figure, adds a list row and starts the MaskActivity_3 overlay, which a tap
		// closes.
		assertEquals("5000.00", ((TextView) calc.getView().findViewById(R.id.et_show)).getText().toString());
		for (int id : new int[] { R.id.btn_4, R.id.btn_5, R.id.btn_0, R.id.btn_0, R.id.btn_sure })
			assertTrue(calc.getView().findViewById(id).performClick());
		MaskActivity_3 mask3 = next(main, MaskActivity_3.class);
		waitUntil(() -> text(page, R.id.tv_bankcard_count).equals("￥  4500.00"));
		assertEquals(3, list(page).getCount());
		assertTrue(mask3.findViewById(R.id.iv_mask1).performClick());
		assertTrue(mask3.isFinishing());

		click(page, R.id.btn_notes); // the second time through the notes overlay
		// The second time, MaskActivity_2 is started for a result. It is built here from that
		// intent, swiped to its second page, and closed by clicking every child view that has a
		// listener. Its result code is then handed back to main.
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MaskActivity_2.class.getName(), forResult.intent.getComponent().getClassName());
		MaskActivity_2 mask2 = Robolectric.buildActivity(MaskActivity_2.class, forResult.intent).setup().get();
		ViewPager vp = mask2.findViewById(R.id.vp);
		vp.setCurrentItem(1);
		idle();
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).hasOnClickListeners())
				vp.getChildAt(i).performClick();
		assertTrue(mask2.isFinishing());
		shadowOf(main).receiveResult(forResult.intent, shadowOf(mask2).getResultCode(), null);
		CalculatorView again = calculator();
		// A new calculator instance appears once the result arrives, and its close button must
		// respond.
		assertTrue(again != calc);
		assertTrue(again.getView().findViewById(R.id.ib_close).performClick());

		// Takes the note row: row 1 unless row 1 is system-generated, in which case row 2.
		// Deleting it brings the count back to 5000 and leaves only the system-generated row.
		int note = row(page, 1).systemGenerated == 0 ? 1 : 2;
		list(page).performItemClick(null, note, note);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_deleterecord).performClick());
		waitForToast("记录删除成功");
		waitUntil(() -> text(page, R.id.tv_bankcard_count).equals("￥  5000.00"));
		assertEquals(2, list(page).getCount());
		assertEquals(1, row(page, 1).systemGenerated);
	}

	private CalculatorView calculator() {
		// A one-element array lets the wait lambda return the CalculatorView it finds. The last
		// added instance in the list wins.
		CalculatorView[] calc = { null };
		waitUntil(() -> {
			for (Fragment f : main.getFragmentManager().getFragments())
				if (f instanceof CalculatorView && f.isAdded())
					calc[0] = (CalculatorView) f;
			return calc[0] != null;
		});
		return calc[0];
	}

	@Test
	public void emptyPagesAndFailedDelete() throws Exception {
		// A user without a card, so both the wallet and the bank card page start empty.
		phone = newUser("abc123");
		token = token(phone, "abc123");
		WalletsFragment wallet = page(1, WalletsFragment.class, null);
		assertEquals("￥  0.00", text(wallet, R.id.tv_money));
		assertTrue(child(wallet, 0) instanceof OriginalStateFragment);
		((ViewPager) main.findViewById(R.id.vp_out)).setCurrentItem(6);
		idle();
		BankCardFragment bank = find(BankCardFragment.class, null);
		TelephoneRateFragment phoneBill = find(TelephoneRateFragment.class, null);
		assertEquals("暂无统计", text(bank, R.id.tv_bankcard_count));
		assertEquals("暂无统计", text(phoneBill, R.id.tv_money));
		assertTrue(bank.getChildFragmentManager().findFragmentById(R.id.fr) instanceof OriginalStateFragment);
		list(bank).performItemClick(null, 0, 0); // the header
		list(bank).performItemClick(null, 1, 1); // the "no records" row
		assertFalse(dialogShowing());

		// A note of 300 shows up on the bank card page after sync.
		note("300");
		sync();
		assertEquals("￥  300.00", text(bank, R.id.tv_bankcard_count));
		String id = row(bank, 1).recordID;
		// A 4001 action of type 3 naming the record is sent before the app's own delete. The app's
		// delete then gets the not-found toast and the dialog closes.
		ok(command("4001", "token", token, "retmessage", "[{\"actionType\":\"3\",\"recordID\":\"" + id + "\"}]"));
		list(bank).performItemClick(null, 1, 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_deleterecord).performClick());
		waitForToast("没有找到对应的记录");
		assertFalse(dialogShowing());
	}

	@Test
	public void phoneBill() throws Exception {
		funded();
		// The pervalue-30 query is only required to succeed. The pervalue-50 query after ageing
		// answers 49.8, which is then paid.
		ok(command("6004", "token", token, "pervalue", "30"));
		pay("600", 29.9);
		server.age(phone, 62);
		assertEquals(49.8, command("6004", "token", token, "pervalue", "50").getDoubleValue("retmessage"), 0.001);
		pay("600", 49.8);
		TelephoneRateFragment page = page(7, TelephoneRateFragment.class, null);
		assertEquals("￥  49.80", text(page, R.id.tv_money));
		// The page shows the newest bill, 49.80, and its list has 3 rows.
		assertEquals(3, list(page).getCount());
		LocalDate today = LocalDate.now();
		// back is how many calendar months the payment made 62 days ago lies behind this month.
		// For example, it is 2 on the 31st of a month and 3 on the 1st, so the 29.9 bar lands at
		// index 4 or 3.
		int back = (int) ChronoUnit.MONTHS.between(today.minusDays(62).withDayOfMonth(1), today.withDayOfMonth(1));
		float[] bars = new float[7];
		bars[6] = 49.8f;
		bars[6 - back] = 29.9f;
		List<BarChartDataInfo> bills = page.latest7MonthBills;
		float[] shown = new float[7];
		for (int i = 0; i < 7; i++)
			shown[i] = bills.get(i).amount;
		assertArrayEquals(bars, shown, 0.001f);
		// The last bar is this month and the first is six months back, each labelled with the
		// month number and 月.
		assertEquals(today.getMonthValue() + "月", bills.get(6).month);
		assertEquals(today.minusMonths(6).getMonthValue() + "月", bills.get(0).month);

		Button movein = page.getView().findViewById(R.id.btn_movein);
		// The move-in button is labelled 充值 and starts a transfer for account 600.
		assertEquals("充值", movein.getText().toString());
		assertTrue(movein.performClick());
		assertEquals("600", started(TransferAccountActivity.class).getStringExtra("accountId"));
	}

	@Test
	public void sevenDayWindows() throws Exception {
		funded();
		server.age(phone, 9); // the opening balance falls outside the window
		note("4500");
		pay("400", 3650);
		server.age(phone, 3);
		note("1050");
		AccountPreviewActivity app = login(phone, "abc123");
		float[] days = RecordDetailEngine.getRecently7DaysBankCardRecords(app, phone);
		// Three days ago the bank card lost 500 to the 4500 note and 3650 to the payment, -4150 in
		// all, taking it from 5000 to 850. Today's 1050 note adds 200.
		assertArrayEquals(new float[] { 0, 0, 0, -4150, 0, 0, 200 }, days, 0.001f);
		List<AccountDetailInfo> line = CopyOfAccountDetailEngine.getLineChartDataByAccountId(app, phone, "400", "");
		assertEquals(7, line.size());
		float[] balances = new float[7];
		for (int i = 0; i < 7; i++) {
			// Each entry is dated 6 - i days before today, in ISO form.
			assertEquals(LocalDate.now().minusDays(6 - i).toString(), line.get(i).date);
			balances[i] = line.get(i).balance;
		}
		// Account 400 gets 3650 three days ago and then earns 0.42 on each of the next three days.
		assertArrayEquals(new float[] { 0, 0, 0, 3650, 3650.42f, 3650.84f, 3651.26f }, balances, 0.001f);
	}

	/** The second sync engine, after the login's sync: 200 has no rows left, the accounts after it have today's. */
	@Test
	public void copySyncInsertsTheAccountNotRecordedToday() throws Exception {
		phone = newUser("abc123");
		token = token(phone, "abc123");
		AccountPreviewActivity app = login(phone, "abc123");
		AccountDetailDAO dao = new AccountDetailDAO(app);
		// Deleting account 200's rows after the login's sync leaves 200 with nothing recorded
		// locally.
		dao.deleteAccountDetailInfo(phone, "200");
		EventBus.getDefault().register(this);
		try {
			// The copy engine is given only account 200. It posts that id array on completion, and
			// account 200 has rows again.
			new CopyOfUpdateAllDataEngine(app, phone, token, new String[] { "200" }).updateAllData();
			waitUntil(() -> synced != null);
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertArrayEquals(new String[] { "200" }, synced);
		assertFalse(dao.getAccountDetailById(phone, "200").isEmpty());
	}
}
