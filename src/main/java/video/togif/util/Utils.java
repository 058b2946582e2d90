package video.togif.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import jcom.video.togif.VideoData;

public class Utils {

	/** The GIFs shown on the start screen. */
	public static ArrayList<VideoData> videoList = new ArrayList<VideoData>();
	/** Where the picker writes the next GIF. */
	public static String gifPath;

	public static File getOutputFolder() {
		return new File(Environment.getExternalStorageDirectory(), "PhotoToGif");
	}
}
