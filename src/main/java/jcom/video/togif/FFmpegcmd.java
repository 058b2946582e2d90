/*
 * Loads the native vjvtogif library on first use and exposes its ffmpeg entry point.
 */
package jcom.video.togif;

public class FFmpegcmd {

	static {
		System.loadLibrary("vjvtogif");
	}

	public FFmpegcmd() {

	}

	public static native int ffmpeg(String... args);
}
