/*
 * Feeds keys from R.xml.keyboard through BasicOnKeyboardActionListener into a bare
 * GridPasswordView. Each full-length password the view reports is recorded and checked, including
 * after a delete and after clearing.
 */
package com.talderix.android.customerview;

import android.app.Activity;
import android.inputmethodservice.Keyboard;

import com.talderix.android.AppTestBase;
import com.talderix.android.R;
import com.talderix.android.listener.BasicOnKeyboardActionListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class GridPasswordViewTest extends AppTestBase {

	@Test
	public void keyboardFillsAndEditsTheGrid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is built in code with a null attribute set, without any layout.
		GridPasswordView grid = new GridPasswordView(activity, null);
		List<String> full = new ArrayList<>();
		// onChanged is ignored. Only the reports made when the grid reaches its full length are
		// kept.
		grid.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			public void onChanged(String psw) {
			}

			public void onMaxLength(String psw) {
				full.add(psw);
			}
		});
		BasicOnKeyboardActionListener listener = new BasicOnKeyboardActionListener(activity, grid);
		Keyboard keyboard = new Keyboard(activity, R.xml.keyboard);
		// Six digits fill the grid as 190573. The delete key removes the 3, and 4 refills it as
		// 190574, so there are two full reports.
		for (String label : "1,9,0,5,7,3,删除,4".split(",")) {
			for (Keyboard.Key key : keyboard.getKeys()) {
				if (label.equals(key.label.toString())) {
					// Each key gets press, key and release in that order, as a touch would send
					// them.
					listener.onPress(key.codes[0]);
					listener.onKey(key.codes[0], key.codes);
					listener.onRelease(key.codes[0]);
				}
			}
		}
		assertEquals(List.of("190573", "190574"), full);
		assertEquals("190574", grid.getPassWord());
		// Clearing empties the grid without adding a third full report.
		grid.clearPassword();
		assertEquals("", grid.getPassWord());
		assertEquals(2, full.size());
	}
}
