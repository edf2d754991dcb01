/*
 * Checks where the splash screen sends the user once its delay has passed, based on the
 * preferences stored so far. It also checks that recreating the screen during the delay starts the
 * next screen only once, and that leaving it during the delay starts nothing. The route helper
 * advances the main looper's clock past the delay and reads the started intent.
 */
package com.talderix.android.activity;

import android.content.Intent;
import android.os.Looper;

import com.talderix.android.AppTestBase;
import com.talderix.android.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

	@Test
	public void routesByStoredState() {
		// The first launch goes to the guide and stores isFirstOpen as false. The value is read
		// with a default of true, so it must really have been written.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), route(splash).getComponent().getClassName());
		assertFalse(SPUtil.getBoolean(splash, "isFirstOpen", true));

		// With isFirstOpen already false, a second splash screen goes to the login screen.
		assertEquals(LoadActivity.class.getName(), route(Robolectric.buildActivity(SplashActivity.class).setup().get())
				.getComponent().getClassName());

		// With isLoaded, userId and token stored, the splash screen goes straight to the account
		// preview and passes on the stored user id and token.
		SPUtil.putBoolean(splash, "isLoaded", true);
		SPUtil.putString(splash, "userId", "13800001111");
		SPUtil.putString(splash, "token", "t0k3n");
		Intent intent = route(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(AccountPreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("13800001111", intent.getStringExtra("userId"));
		assertEquals("t0k3n", intent.getStringExtra("token"));
	}

	@Test
	public void rotatingOrLeavingDuringTheDelayOpensTheNextScreenOnce() {
		ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
		// Recreating the screen during the delay still yields one guide intent, and no second
		// intent follows it.
		rotated.recreate();
		assertEquals(GuideActivity.class.getName(), route(rotated.get()).getComponent().getClassName());
		assertNull(shadowOf(rotated.get()).getNextStartedActivity());

		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// Pressing back and then destroying the screen during the delay means nothing is started
		// even after 1500 ms.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	private static Intent route(SplashActivity splash) {
		// Advances the looper's clock by 1500 ms so the delayed step runs. The screen must then be
		// finishing, and the helper returns the first intent it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}
}
