/*
 * Gets the platform media scanner to index one written file so that the media store lists it. The
 * file and MIME type are kept because the scan can only start in the later connect callback.
 */
package jcom.video.togif;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

import java.io.File;

/**
 * Connects on creation, scans the one file once connected, and disconnects when the scan completes.
 */
public class MyMediaScannerConnectionClient implements MediaScannerConnectionClient {

	private final File file;
	private final String mimeType;
	private final MediaScannerConnection connection;

	public MyMediaScannerConnectionClient(Context context, File file, String mimeType) {
		this.file = file;
		this.mimeType = mimeType;
		// Passing this before construction ends is how the callbacks below reach this object.
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The path and URI are ignored; one scan is all this client does.
		connection.disconnect();
	}
}
