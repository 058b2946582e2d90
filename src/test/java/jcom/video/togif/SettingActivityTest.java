/*
 * Tests the settings screen as opened from the start screen. It covers the two store links and the
 * speed spinner, whose choice is kept in shared preferences and restored on the next visit.
 */
package jcom.video.togif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.ralranix.phototogif.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private Setting_activity openFromTheStart() {
		start_activity start = Robolectric.buildActivity(start_activity.class).setup().get();
		start.findViewById(R.id.btnSetting).performClick();
		return Robolectric.buildActivity(Setting_activity.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	private static int storedSpeed(Context context) {
		// Using -1 as the default makes a missing value fail every assertion, since every stored
		// speed is positive.
		return context.getSharedPreferences("SPEED", Context.MODE_PRIVATE).getInt("SPEEDTIME", -1);
	}

	@Test
	public void opensTheStorePages() {
		Setting_activity activity = openFromTheStart();
		activity.findViewById(R.id.rlGetMore).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:Sample Studio", more.getDataString());

		activity.findViewById(R.id.rlRate_us).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.ralranix.phototogif", rate.getDataString());
	}

	@Test
	public void eachPositionStoresTwiceItsNumberPlusOne() {
		Setting_activity activity = openFromTheStart();
		Spinner spinner = (Spinner) activity.findViewById(R.id.spTimer);
		// There are seven positions, so the stored values run 2, 4, ... 14; position 3, for
		// example, stores 8.
		assertEquals(7, spinner.getCount());
		for (int position = 0; position < spinner.getCount(); position++) {
			spinner.setSelection(position);
			// The looper is drained so that the selection reaches its listener before the
			// preference is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2 * (position + 1), storedSpeed(activity));
		}
	}

	@Test
	public void openingTheScreenAgainKeepsTheSavedSpeed() {
		Setting_activity first = openFromTheStart();
		((Spinner) first.findViewById(R.id.spTimer)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();

		// A fresh activity opened from the start screen must read back the saved 8 and show
		// position 3 again.
		Setting_activity again = openFromTheStart();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, storedSpeed(again));
		assertEquals(3, ((Spinner) again.findViewById(R.id.spTimer)).getSelectedItemPosition());
	}
}
