package com.talderix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talderix.android.activity.AccountPreviewActivity;
import com.talderix.android.activity.LoadActivity;
import com.talderix.android.utils.AESUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import bankserver.BankServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in bank server, started once per test class on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BankServer server;
	private static final AtomicLong PHONES = new AtomicLong(13800000000L + System.nanoTime() % 100000 * 1000);

	@BeforeClass
	public static void startServer() throws IOException {
		server = BankServer.start();
		System.setProperty("server.url", server.url());
		System.setProperty("smssdk.url", server.smsUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper, where the server's answers arrive, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			SystemClock.sleep(20);
		}
	}

	/** Waits for the activity to start another and shows that one. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClassName("com.talderix.android", type.getName())).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Calls the android:onClick handler a layout gives the view. */
	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with this text shows. */
	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static boolean dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	protected static String newPhone() {
		return String.valueOf(PHONES.incrementAndGet());
	}

	/** Sends one command straight to the server, as the app's HttpUtil does, and returns its answer. */
	protected static JSONObject post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(body);
		}
		return JSONObject.parseObject(body.toString("UTF-8"));
	}

	protected static JSONObject command(JSONObject request) throws IOException {
		return post(server.url(), "user=" + URLEncoder.encode(AESUtil.Encrypt(request.toJSONString()), "UTF-8"));
	}

	protected static JSONObject command(String cmdId, Object... fields) throws IOException {
		JSONObject request = new JSONObject();
		request.put("cmdID", cmdId);
		for (int i = 0; i < fields.length; i += 2) {
			request.put((String) fields[i], fields[i + 1]);
		}
		return command(request);
	}

	/** A new user made by the server's own commands: an SMS code, then 1001. */
	protected static String newUser(String password) throws IOException {
		String phone = newPhone();
		post(server.smsUrl(), "country=86&phone=" + phone);
		assertEquals(0, command("1001", "userID", phone, "password", password, "code", server.lastCode(phone),
				"version", "1.0").getIntValue("retcode"));
		return phone;
	}

	protected static void ok(JSONObject answer) {
		assertEquals(answer.toJSONString(), 0, answer.getIntValue("retcode"));
	}

	/** A user with a real name, one bound card (BOC ending 2222, 5000 on it) and, if given, a payment password. */
	protected static String cardUser(String password, String payPwd) throws IOException {
		String phone = newUser(password), t = token(phone, password);
		ok(command("5004", "token", t, "realName", "张三", "certNo", "110101199001011234"));
		ok(command("5005", "token", t, "bindType", "0", "bankCode", "BOC", "bankAccountNo", "6222000011112222", "phoneNo", phone));
		ok(command("5006", "token", t, "validCode", server.lastCode(phone)));
		if (payPwd != null) {
			ok(command("1009", "userID", phone, "newPwd", payPwd));
		}
		return phone;
	}

	/** A token of the user's own, for setting up state through the server's commands. */
	protected static String token(String phone, String password) throws IOException {
		return command("1002", "userID", phone, "password", password, "version", "1.0").getString("token");
	}

	/** Logs in on the login screen; returns the account preview once its sync has finished. */
	protected static AccountPreviewActivity login(String phone, String password) {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		type(load, R.id.et_phonenumber, phone);
		type(load, R.id.et_password, password);
		load.load(null);
		AccountPreviewActivity preview = next(load, AccountPreviewActivity.class);
		waitUntil(() -> preview.pd != null && !preview.pd.isShowing());
		return preview;
	}
}
