/*
 * Starts whatever activity the manifest marks as the launcher and lets it settle. It then prints
 * the visible texts and draws the window into target/start_screen.png.
 */
package jcom.video.togif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The app's start under Robolectric, its host here (the README's start command, left out of the
 * test run). -Dstorage=DIR makes DIR the external storage, so that GIFs in DIR/PhotoToGif and
 * images under DIR are seen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This is set before any activity starts, so loadVideoList and the media store see the
		// given folder. A relative path is resolved against the working directory.
		if (System.getProperty("storage") != null) {
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, so a change of launcher activity needs no change
		// here.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		// About one second of 50 ms rounds lets posted main-looper work run before the screen is
		// read and drawn.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start_screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn into target/start_screen.png");
	}

	private static void printTexts(View view) {
		// isShown also requires every ancestor to be visible, so text in hidden containers is
		// skipped. Buttons are TextViews, so their labels print too.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
