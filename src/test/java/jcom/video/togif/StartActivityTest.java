/*
 * Tests the start screen against files written straight into the output folder. It checks which
 * GIFs are listed, in what order, and where each button leads.
 */
package jcom.video.togif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetec.foldergallery.CustomImagePickFragActivity;
import com.ralranix.phototogif.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import video.togif.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void listsTheGifsOpensOneAndStartsThePickerAndTheSettings() throws Exception {
		File folder = Utils.getOutputFolder();
		TestSupport.image(folder, "one.gif", 8, 8, 0xFFFF0000, 1000);
		TestSupport.image(folder, "two.gif", 8, 8, 0xFF0000FF, 2000);
		// notes.txt is written with the same helper but lacks the .gif ending, so it must be
		// skipped.
		TestSupport.image(folder, "notes.txt", 8, 8, 0xFF0000FF, 2000);
		start_activity activity = Robolectric.buildActivity(start_activity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		GridView grid = (GridView) activity.findViewById(R.id.gvVideoList);
		// There are two children. loadVideoList sorts the files by path, so one.gif comes before
		// two.gif whatever the last argument says.
		assertEquals(2, grid.getChildCount());
		assertEquals("one.gif", ((TextView) grid.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText().toString());
		assertEquals("two.gif", ((TextView) grid.getChildAt(1).findViewById(R.id.tvVideoTitle)).getText().toString());

		grid.getChildAt(1).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gif_activity.class.getName(), viewer.getComponent().getClassName());
		// callVideo passes the tapped entry's path under "videourl".
		assertEquals(new File(folder, "two.gif").getAbsolutePath(), viewer.getStringExtra("videourl"));

		activity.findViewById(R.id.btnCreateGif).performClick();
		String first = Utils.gifPath;
		assertEquals(CustomImagePickFragActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A second create click must pick a new name. The folder must exist, but the GIF itself is
		// not there yet.
		activity.findViewById(R.id.btnCreateGif).performClick();
		// Consumes the second picker intent so that it does not carry into the settings check.
		shadowOf(activity).getNextStartedActivity();
		assertTrue(Utils.gifPath.endsWith(".gif"));
		assertFalse(first.equals(Utils.gifPath));
		assertTrue(new File(Utils.gifPath).getParentFile().isDirectory());
		assertFalse(new File(Utils.gifPath).exists());

		activity.findViewById(R.id.btnSetting).performClick();
		assertEquals(Setting_activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoOutputFolderTheGridIsEmptyAndCreateMakesTheFolder() {
		start_activity activity = Robolectric.buildActivity(start_activity.class).setup().get();
		// With no output folder, listFiles returns null and loadVideoList leaves the list empty.
		assertEquals(0, ((GridView) activity.findViewById(R.id.gvVideoList)).getAdapter().getCount());

		activity.findViewById(R.id.btnCreateGif).performClick();
		// The create button makes the folder through mkdirs before choosing the name.
		assertTrue(new File(Utils.gifPath).getParentFile().isDirectory());
		assertEquals(CustomImagePickFragActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
