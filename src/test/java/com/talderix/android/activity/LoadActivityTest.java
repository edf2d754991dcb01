/*
 * Robolectric tests of the login screen: a good login and what it leaves in the preferences and
 * the account names, then the phone, password, wrong-password and no-network checks that keep the
 * user on the screen.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talderix.android.AppTestBase;
import com.talderix.android.R;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.utils.SPUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadActivityTest extends AppTestBase {

	/**
	 * After login the preview gets the user id and token in its intent, the same values are kept
	 * in the preferences with isLoaded set, and the server command 2001 takes the token with
	 * retcode 0.
	 */
	@Test
	public void loginStoresItAndSyncsTheAccounts() throws Exception {
		String phone = newUser("abc123");
		AccountPreviewActivity preview = login(phone, "abc123");
		String token = preview.getIntent().getStringExtra("token");
		assertEquals(phone, preview.getIntent().getStringExtra("userId"));
		assertTrue(SPUtil.getBoolean(preview, "isLoaded", false));
		assertEquals(phone, SPUtil.getString(preview, "userId", ""));
		assertEquals(token, SPUtil.getString(preview, "token", ""));
		assertEquals(0, command("2001", "token", token).getIntValue("retcode"));
		// Each row pairs an account id with the name the account engine returns for this user,
		// which the login sync must have stored.
		String[][] names = { { "400", "悠米活期" }, { "100", "悠米6天" }, { "900", "悠米90天" }, { "800", "悠米资产" } };
		for (String[] n : names) {
			assertEquals(n[1], CopyOfAccountDetailEngine.getAccountNameByAccountId(preview, phone, n[0]));
		}
	}

	@Test
	public void refusesBadInput() throws Exception {
		String phone = newUser("abc123");
		LoadActivity load = open(LoadActivity.class, new Intent());
		// Ten digits, so the number is refused at once with a toast and no request.
		type(load, R.id.et_phonenumber, "1380000000");
		type(load, R.id.et_password, "abc123");
		load.load(null);
		assertEquals("请输入正确的手机号码", toast());
		type(load, R.id.et_phonenumber, phone);
		type(load, R.id.et_password, "");
		load.load(null);
		assertEquals("请输入密码", toast());
		// Neither input check shows a dialog, since both fail before a request is made.
		assertFalse(dialogShowing());

		// A wrong password does reach the server: the toast comes later, nothing starts and
		// isLoaded stays false.
		type(load, R.id.et_password, "abc1234");
		load.load(null);
		waitForToast("您输入的密码有误！");
		assertNull(shadowOf(load).getNextStartedActivity());
		assertFalse(SPUtil.getBoolean(load, "isLoaded", false));

		// With no active network the screen stops at a toast before any request or dialog.
		shadowOf((ConnectivityManager) load.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(load, R.id.et_password, "abc123");
		load.load(null);
		assertEquals("您的网络似乎不给力~请尝试重连", toast());
		assertFalse(dialogShowing());
	}
}
