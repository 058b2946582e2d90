/*
 * Tests the folder picker against images written into two folders on external storage and served
 * through the test media store. The expected orders show folders sorted by their newest image and
 * images newest first within a folder. Here "newest" means the largest last argument to
 * TestSupport.image. Files that are not images are left out.
 */
package com.lanbetec.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralranix.phototogif.R;

import jcom.video.togif.TestSupport;
import jcom.video.togif.start_activity;
import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	private File camera, shots;

	@Before
	public void registerTheMediaStore() {
		// Sends media store queries under the authority "media" to MediaStoreProvider before any
		// activity runs.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		shots = new File(Environment.getExternalStorageDirectory(), "Pictures/Shots");
	}

	/** The picker as the start's create button opens it. */
	static CustomImagePickFragActivity openFromTheStart() {
		// Going through the start screen's create button sets Utils.gifPath and yields the exact
		// intent the app uses, which then builds the picker.
		start_activity start = Robolectric.buildActivity(start_activity.class).setup().get();
		start.findViewById(R.id.btnCreateGif).performClick();
		CustomImagePickFragActivity picker = Robolectric.buildActivity(CustomImagePickFragActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		// Drains work the picker posted to the main looper during start-up before callers inspect
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsFoldersOpensOneAndPicksImages() throws Exception {
		TestSupport.image(camera, "a.png", 16, 16, 0xFFFF0000, 1_000_000);
		File newer = TestSupport.image(shots, "b.png", 16, 16, 0xFF00FF00, 3_000_000);
		File older = TestSupport.image(shots, "c.png", 16, 16, 0xFF0000FF, 2_000_000);
		CustomImagePickFragActivity picker = openFromTheStart();

		ListView folders = (ListView) picker.findViewById(R.id.lvChild);
		assertEquals(2, folders.getAdapter().getCount());
		// Shots comes first because its newest image, at 3,000,000, beats Camera's only one at
		// 1,000,000.
		View row = folders.getAdapter().getView(0, null, folders);
		assertEquals("Shots", text(row, R.id.tvFolderName));
		assertEquals("2 Photo(s)", text(row, R.id.tvPhotos));
		assertEquals(shots.getAbsolutePath(), text(row, R.id.tvFolderPath));

		folders.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("Shots", ((TextView) picker.findViewById(R.id.tvFolderName)).getText().toString());
		GridView images = (GridView) picker.findViewById(R.id.gvChild);
		assertEquals(2, images.getAdapter().getCount());
		// Cell 0 is newer and cell 1 older, so picks 1, 0, 1 must give older, newer, older. Order
		// is kept, and a repeat is added again rather than ignored.
		images.performItemClick(null, 1, 1);
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(older.getAbsolutePath(), newer.getAbsolutePath(), older.getAbsolutePath()), picker.selectedImageList);
		assertEquals(3, ((GridView) picker.findViewById(R.id.gvSelectedImage)).getAdapter().getCount());

		// Going back from an open folder returns to the folder list, so the grid is gone and the
		// list again has both folders.
		picker.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(null, picker.findViewById(R.id.gvChild));
		assertEquals(2, ((ListView) picker.findViewById(R.id.lvChild)).getAdapter().getCount());
	}

	@Test
	public void foldersAreGroupedAndOrderedByTheirNewestImage() throws Exception {
		File oldA = TestSupport.image(camera, "1.png", 4, 4, 0xFFFF0000, 1_000_000);
		File b = TestSupport.image(shots, "2.png", 4, 4, 0xFF00FF00, 2_000_000);
		File newA = TestSupport.image(camera, "3.jpg", 4, 4, 0xFF0000FF, 3_000_000);
		// A non-image file in Shots must not be listed.
		new File(shots, "notes.txt").createNewFile();
		CustomImagePickFragActivity picker = openFromTheStart();

		// Camera leads because 3.jpg, at 3,000,000, is the newest image of all. Its images follow
		// newest first, with a .jpg and a .png counting alike.
		assertEquals(Arrays.asList("Camera", "Shots"), picker.allFolder);
		assertEquals(Arrays.asList(newA.getAbsolutePath(), oldA.getAbsolutePath()), picker.listImageByFolder.get("Camera"));
		assertEquals(Arrays.asList(b.getAbsolutePath()), picker.listImageByFolder.get("Shots"));
	}

	@Test
	public void aRotationWithAFolderOpenShowsTheFolderListAgain() throws Exception {
		TestSupport.image(camera, "a.png", 16, 16, 0xFFFF0000, 1_000_000);
		// Built directly rather than from the start screen, since only the folder list's survival
		// across recreation is under test.
		ActivityController<CustomImagePickFragActivity> picker = Robolectric.buildActivity(CustomImagePickFragActivity.class).setup();
		((ListView) picker.get().findViewById(R.id.lvChild)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

		// Recreating with a folder open must come back to the folder list, still holding the one
		// folder.
		picker.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) picker.get().findViewById(R.id.lvChild)).getAdapter().getCount());
	}

	@Test
	public void withNoImagesTheListIsEmpty() {
		CustomImagePickFragActivity picker = openFromTheStart();
		// Nothing was written, so the folder list must be empty.
		assertEquals(0, ((ListView) picker.findViewById(R.id.lvChild)).getAdapter().getCount());
	}
}
