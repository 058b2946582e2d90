/*
 * Checks the turning-frame view and the centre crop beneath it, using synthetic images split into
 * red, green and blue thirds. A pixel's colour then tells which part of the source landed there
 * and which way it faces.
 */
package com.lanbetec.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralranix.phototogif.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageShowFragmentTest {

	/** Red, green and blue thirds, from top to bottom when tall, from left to right when wide. */
	private static Bitmap bands(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			canvas.save();
			if (h > w) {
				// Integer thirds: for h=180 the bands are rows 0–59, 60–119 and 120–179.
				canvas.clipRect(0, h * i / 3, w, h * (i + 1) / 3);
			} else {
				canvas.clipRect(w * i / 3, 0, w * (i + 1) / 3, h);
			}
			canvas.drawColor(colors[i]);
			canvas.restore();
		}
		return bitmap;
	}

	private static Bitmap frame(LinearLayout frames, int index) {
		return ((BitmapDrawable) ((ImageView) frames.getChildAt(index)).getDrawable()).getBitmap();
	}

	@Test
	public void buildsFortyOneTurningFramesOfTheImage() throws Exception {
		File image = new File(Environment.getExternalStorageDirectory(), "tall.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			bands(90, 180).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CustomImagePickFragActivity picker = PickerTest.openFromTheStart();
		// Puts the fragment for the tall image straight into the picker's main container without
		// going through a folder.
		picker.getSupportFragmentManager().beginTransaction()
				.replace(R.id.flMainContainer, picker.new ImageShowFragment(image.getAbsolutePath())).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup view = (ViewGroup) picker.findViewById(R.id.flMainContainer);
		// Walks down first children until it reaches the ScrollView that holds the frame strip.
		while (!(view instanceof ScrollView)) {
			view = (ViewGroup) view.getChildAt(0);
		}
		LinearLayout frames = (LinearLayout) view.getChildAt(0);
		// Frames appear over time, so this polls up to 200 times with 50 ms sleeps, about 10 s.
		// Any shortfall is then reported by the assertion.
		for (int i = 0; i < 200 && frames.getChildCount() < 41; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(41, frames.getChildCount());
		// Frame k is turned by -360 + 18k degrees over the centre crop, which shows the green middle.
		for (int k : new int[] { 0, 20, 40 }) {
			Bitmap upright = frame(frames, k);
			assertEquals(640, upright.getWidth());
			assertEquals(360, upright.getHeight());
			assertEquals(Color.RED, upright.getPixel(320, 10));
			assertEquals(Color.BLUE, upright.getPixel(320, 350));
			// At 360 high and centred, the 90 x 180 image spans x 230 to 410, so x=60 lies on the
			// green background.
			assertEquals(Color.GREEN, upright.getPixel(60, 10));
		}
		Bitmap upsideDown = frame(frames, 10);
		assertEquals(Color.BLUE, upsideDown.getPixel(320, 10));
		assertEquals(Color.RED, upsideDown.getPixel(320, 350));
		Bitmap onItsSide = frame(frames, 5);
		// Frame 5 is turned by -270, the same as +90, which on a y-down canvas is clockwise. The
		// red top goes right and the blue bottom goes left, and the image, now 360 x 180, leaves
		// the top rows green.
		assertEquals(Color.GREEN, onItsSide.getPixel(320, 10));
		assertEquals(Color.BLUE, onItsSide.getPixel(160, 180));
		assertEquals(Color.RED, onItsSide.getPixel(480, 180));
	}

	@Test
	public void scaleCenterCropKeepsTheMiddleOfWideAndTallImages() {
		for (Bitmap src : new Bitmap[] { bands(300, 40), bands(40, 300) }) {
			// For 300 x 40 the scale is max(640/300, 360/40) = 9, so columns 1030 to 1670 of 2700
			// show, inside the green 900 to 1800. For 40 x 300 it is 16, and rows 2220 to 2580 of
			// 4800 sit inside the green 1600 to 3200.
			Bitmap cropped = ScalingUtilities.scaleCenterCrop(src, 640, 360);
			assertEquals(640, cropped.getWidth());
			assertEquals(360, cropped.getHeight());
			for (int[] p : new int[][] { { 0, 0 }, { 639, 0 }, { 0, 359 }, { 639, 359 }, { 320, 180 } }) {
				assertEquals(Color.GREEN, cropped.getPixel(p[0], p[1]));
			}
		}
	}
}
