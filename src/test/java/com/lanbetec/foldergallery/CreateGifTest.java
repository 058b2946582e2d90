/*
 * Drives the whole create flow under Robolectric. It opens the picker from the start screen, opens
 * the first folder and taps grid cells. It then presses Next and checks the GIF at Utils.gifPath,
 * the list file built from the picks and the viewer intent. Grid order here follows the last
 * argument to TestSupport.image, highest first, so cell 0 is the image given the largest value.
 */
package com.lanbetec.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralranix.phototogif.R;

import jcom.video.togif.Gif_activity;
import jcom.video.togif.Setting_activity;
import jcom.video.togif.TestSupport;
import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import video.togif.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class CreateGifTest {

	private File photos;

	@Before
	public void registerTheMediaStore() {
		// Registering MediaStoreProvider under the authority "media" sends the app's media store
		// queries to it. Each test then writes its images under Photos on external storage.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		photos = new File(Environment.getExternalStorageDirectory(), "Photos");
	}

	/** Opens the only folder and taps the given cells of its grid. */
	private static CustomImagePickFragActivity pick(int... cells) {
		CustomImagePickFragActivity picker = PickerTest.openFromTheStart();
		((ListView) picker.findViewById(R.id.lvChild)).performItemClick(null, 0, 0);
		// Advances the main looper clock by a second so that delayed work from opening the folder
		// finishes before the grid is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		GridView images = (GridView) picker.findViewById(R.id.gvChild);
		for (int cell : cells) {
			images.performItemClick(null, cell, cell);
		}
		return picker;
	}

	/** Presses Next and waits for the task to start the viewer and end the process. */
	private static Intent next(CustomImagePickFragActivity picker) throws Exception {
		picker.findViewById(R.id.btnNext).performClick();
		assertTrue(TestSupport.callsExit(() -> {
			// Up to 600 rounds of 50 ms, about 30 s of real time. Each round drains the main
			// looper so that work posted back by the task can run.
			for (int i = 0; i < 600; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		}));
		return shadowOf(picker).getNextStartedActivity();
	}

	@Test
	public void nextMakesAGifOfThePickedImagesAndOpensIt() throws Exception {
		TestSupport.image(photos, "a.png", 40, 30, 0xFFFF0000, 3_000_000);
		TestSupport.image(photos, "b.png", 40, 30, 0xFF00FF00, 2_000_000);
		TestSupport.image(photos, "c.png", 80, 60, 0xFF0000FF, 1_000_000);
		Intent viewer = next(pick(0, 1, 2));

		File gif = new File(Utils.gifPath);
		assertEquals("5/1,3", TestSupport.probe(gif));
		assertEquals(Gif_activity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(gif.getAbsolutePath(), viewer.getStringExtra("videourl"));
		assertTrue(viewer.getBooleanExtra("isfrommain", false));
	}

	@Test
	public void theListNamesEachPickInOrderAndTheChosenSpeedIsUsed() throws Exception {
		File a = TestSupport.image(photos, "a.png", 40, 30, 0xFFFF0000, 2_000_000);
		File b = TestSupport.image(photos, "b.png", 40, 30, 0xFF00FF00, 1_000_000);
		// Per SettingActivityTest, position 1 stores a speed of 4. The probe expected below
		// therefore differs from the default run's.
		Setting_activity settings = Robolectric.buildActivity(Setting_activity.class).setup().get();
		((Spinner) settings.findViewById(R.id.spTimer)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		// With a at 2,000,000 and b at 1,000,000, cell 0 is a and cell 1 is b. The picks 1, 0, 1
		// are then b, a, b, and the list file must keep both that order and the repeat.
		next(pick(1, 0, 1));

		assertEquals(Arrays.asList("file '" + b + "'", "file '" + a + "'", "file '" + b + "'"),
				Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "images.txt").toPath()));
		assertEquals("4/1,3", TestSupport.probe(new File(Utils.gifPath)));
	}

	@Test
	public void withNothingPickedNextMakesAndOpensNothing() throws Exception {
		TestSupport.image(photos, "a.png", 40, 30, 0xFFFF0000, 1_000_000);
		CustomImagePickFragActivity picker = pick();
		picker.findViewById(R.id.btnNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The start button already chose Utils.gifPath, so a missing file shows that no GIF was
		// written.
		assertFalse(new File(Utils.gifPath).exists());
		assertNull(shadowOf(picker).getNextStartedActivity());
	}
}
