package jcom.video.togif;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;

/** Files and waits that the tests share. */
public class TestSupport {

	/** Writes a w x h PNG of one colour. */
	public static File image(File dir, String name, int w, int h, int color, long modified) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(modified);
		return file;
	}

	public interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action with System.exit refused, so that the test JVM lives on, and tells whether
	 * the app called it.
	 */
	public static boolean callsExit(Action action) throws Exception {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitRefused();
			}
		});
		try {
			action.run();
			return false;
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof ExitRefused) {
					return true;
				}
			}
			throw e;
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** ffprobe's "frame rate,frame count" of a GIF, such as "5/1,3". */
	public static String probe(File gif) throws IOException, InterruptedException {
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries",
				"stream=avg_frame_rate,nb_read_frames", "-of", "csv=p=0", gif.getPath()).start();
		String out = new String(p.getInputStream().readAllBytes()).trim();
		p.waitFor();
		return out;
	}

	static class ExitRefused extends SecurityException {
	}
}
