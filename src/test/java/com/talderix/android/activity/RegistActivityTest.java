/*
 * Tests the registration screen against the test server. One test makes a full registration using
 * the SMS code the server recorded and follows it to the login screen. The other checks that bad
 * phone numbers, codes and passwords are rejected with a toast before any dialog or new screen
 * appears.
 */
package com.talderix.android.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.talderix.android.AppTestBase;
import com.talderix.android.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegistActivityTest extends AppTestBase {

	@Test
	public void registerOpensLoginWithThePhone() throws Exception {
		String phone = newPhone();
		RegistActivity regist = open(RegistActivity.class, new Intent());
		type(regist, R.id.et_number, phone);
		tap(regist, R.id.btn_getcode);
		// Polls until the server has recorded a code for this phone.
		waitUntil(() -> server.lastCode(phone) != null);
		String code = server.lastCode(phone);
		// Types a code that is sure to differ from the real one: "1111" when the real code is
		// "0000", and "0000" otherwise.
		type(regist, R.id.et_authcode, code.equals("0000") ? "1111" : "0000");
		type(regist, R.id.et_password, "abc123");
		tap(regist, R.id.btn_regist);
		// A wrong code keeps the screen open and starts no other screen.
		waitForToast("注册失败,验证码不正确!");
		assertFalse(regist.isFinishing());
		assertNull(shadowOf(regist).getNextStartedActivity());

		type(regist, R.id.et_authcode, code);
		tap(regist, R.id.btn_regist);
		// After the right code, the login screen opens with the new phone number already filled
		// in.
		LoadActivity load = next(regist, LoadActivity.class);
		assertEquals(phone, ((EditText) load.findViewById(R.id.et_phonenumber)).getText().toString());
		// The new account really exists on the server with the chosen password.
		assertNotNull(token(phone, "abc123"));
	}

	@Test
	public void checksPhoneCodeAndPassword() {
		RegistActivity regist = open(RegistActivity.class, new Intent());
		// A 10-digit number is rejected when a code is requested.
		type(regist, R.id.et_number, "2380000000");
		tap(regist, R.id.btn_getcode);
		assertEquals("请输入正确的手机号码", toast());
		// After the main-thread work runs, the button still shows its original label.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取验证码", ((Button) regist.findViewById(R.id.btn_getcode)).getText().toString());
		// The cases are a 10-digit phone, a 3-character code, a 5-character password and a
		// password containing a space, each with its expected toast.
		String[][] cases = { { "1380000000", "1234", "abc123", "请输入正确的手机号码" },
				{ "13800000000", "123", "abc123", "请输入验证码" },
				{ "13800000000", "1234", "abc12", "请设置登录密码(6-18位数字及字母组合)!" },
				{ "13800000000", "1234", "abc 123", "请设置登录密码(6-18位数字及字母组合)!" } };
		for (String[] c : cases) {
			type(regist, R.id.et_number, c[0]);
			type(regist, R.id.et_authcode, c[1]);
			type(regist, R.id.et_password, c[2]);
			tap(regist, R.id.btn_regist);
			assertEquals(c[3], toast());
		}
		// None of the rejected inputs opened a dialog or started a screen.
		assertFalse(dialogShowing());
		assertNull(shadowOf(regist).getNextStartedActivity());
	}
}
