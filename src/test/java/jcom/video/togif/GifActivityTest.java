/*
 * Tests the GIF viewer as the start screen opens it. Setup writes one GIF into the output folder,
 * lets start_activity list it, and builds Gif_activity from the intent that callVideo(0) produces.
 * Each test then drives one control: name and display, share, delete with its confirm dialog, or a
 * launch without a path.
 */
package jcom.video.togif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralranix.phototogif.R;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import video.togif.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class GifActivityTest {

	private File gif;
	private Gif_activity activity;

	@Before
	public void openTheFirstGifFromTheStart() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// As the only .gif in the output folder, made.gif becomes entry 0 of Utils.videoList when
		// the start screen loads.
		gif = TestSupport.image(Utils.getOutputFolder(), "made.gif", 8, 8, 0xFF00FF00, 1000);
		start_activity start = Robolectric.buildActivity(start_activity.class).setup().get();
		start.callVideo(0);
		ActivityController<Gif_activity> controller = Robolectric.buildActivity(Gif_activity.class,
				shadowOf(start).getNextStartedActivity()).setup();
		activity = controller.get();
		// Gives the activity window focus, as a shown app would have, before any test looks at its
		// views.
		controller.windowFocusChanged(true);
	}

	@Test
	public void showsTheGifsNameAndTheGifItself() {
		assertEquals("made.gif", ((TextView) activity.findViewById(R.id.tvVideoName)).getText().toString());
		String page = shadowOf((WebView) activity.findViewById(R.id.imgGif)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("src=\"file://" + gif.getAbsolutePath() + "\""));
	}

	@Test
	public void shareOffersTheFileToOtherApps() {
		activity.findViewById(R.id.btnShareVideo).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent, whose stream extra is the file's URI.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksFirstAndNoKeepsTheFile() {
		activity.findViewById(R.id.btnDeleteVideo).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnNoForDeleteCofirmDialog).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(gif.exists());
	}

	@Test
	public void deleteYesRemovesTheFileAndItsRowThenReturnsToTheStart() throws Exception {
		activity.findViewById(R.id.btnDeleteVideo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesForDeleteCofirmDialog).performClick();
		assertFalse(gif.exists());
		try (android.database.Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null)) {
			// After deletion, the media store's external images table must have no rows left.
			assertEquals(0, c.getCount());
		}
		Dialog deleted = ShadowDialog.getLatestDialog();
		assertTrue(deleted.isShowing());
		assertNotNull(deleted.findViewById(R.id.image));
		// A second dialog confirms the deletion, and nothing has been started yet.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// The clock steps pin the hand-off to between 1.9 s and 2.0 s after the tap. Nothing
		// happens by 1900 ms; within the next 100 ms, TestSupport.callsExit must return true and
		// the start screen must be started.
		shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(TestSupport.callsExit(() -> shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)));
		assertEquals(start_activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAPathItReturnsToTheStart() {
		Gif_activity bare = Robolectric.buildActivity(Gif_activity.class).setup().get();
		// Launched with no extras, the viewer goes back to the start screen and finishes itself.
		assertEquals(start_activity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bare.isFinishing());
	}
}
