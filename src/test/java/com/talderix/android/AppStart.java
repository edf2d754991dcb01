/*
 * Smoke run that starts a BankServer, points the app at it through system properties and launches
 * the app's launcher activity under Robolectric. It then follows each activity the current screen
 * starts until none is pending. Finally it prints the visible texts of the last screen and saves
 * its drawing as a PNG.
 */
package com.talderix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import bankserver.BankServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app the way the launcher does, against the stand-in bank server, and shows what appears.
 * Run with `mvn -B test -Dtest=AppStart` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BankServer server = BankServer.start();
		// The properties are set before the first launch, so any code that reads them at startup
		// sees this server.
		System.setProperty("server.url", server.url());
		System.setProperty("smssdk.url", server.smsUrl());
		System.out.println("Bank server (stand-in) at " + server.url());

		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = launch(intent);
		// Advances the main looper's clock by 3 seconds, so tasks posted with delays up to then
		// run before the started activities are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next;
		// getNextStartedActivity removes the intent it returns, so the loop ends once the newest
		// activity has started nothing more.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			activity = launch(next);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("Showing: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// createBitmap needs a positive width and height, so the decor view must already have been
		// laid out by setup.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component, because the class is resolved from that name
		// and setup runs its normal start sequence.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Empty text falls back to the hint, so unfilled fields still print their prompt.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
