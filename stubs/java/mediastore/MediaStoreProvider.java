// Stand-in for the device's media store (authority "media"), which Robolectric lacks. Its image rows
// are the image files present under external storage, read anew on each query. The start and the
// tests register it with Robolectric.setupContentProvider, as the device would provide it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private static final String[] COLUMNS = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN };

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Selection and its arguments are ignored, so all image files come back, unlike the device's
	 * media store, which filters rows by them; _ID is just the file's position in path order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<File> files = new ArrayList<File>();
		collectImages(Environment.getExternalStorageDirectory(), files);
		Collections.sort(files);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			rows.add(new Object[] { f.getAbsolutePath(), (long) i + 1, f.getParentFile().getName(), f.lastModified() });
		}
		if (sortOrder != null) {
			String[] words = sortOrder.trim().split("\\s+");
			final int column = columnIndex(words[0]);
			Comparator<Object[]> byColumn = new Comparator<Object[]>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public int compare(Object[] a, Object[] b) {
					return ((Comparable) a[column]).compareTo(b[column]);
				}
			};
			Collections.sort(rows, words.length > 1 && words[1].equalsIgnoreCase("DESC") ? Collections.reverseOrder(byColumn) : byColumn);
		}
		String[] names = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(names);
		for (Object[] row : rows) {
			Object[] values = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				values[i] = row[columnIndex(names[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only the exact selection _data=? is accepted here; the device's media store takes any
		// valid selection.
		if (!(MediaStore.Images.ImageColumns.DATA + "=?").equals(selection)) {
			throw new IllegalArgumentException("unsupported selection: " + selection);
		}
		File file = new File(selectionArgs[0]);
		return file.isFile() && file.delete() ? 1 : 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	private static int columnIndex(String name) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equals(name)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no column " + name);
	}

	private static void collectImages(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collectImages(child, out);
			} else if (child.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				out.add(child);
			}
		}
	}
}
