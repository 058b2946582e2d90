package com.lanbetec.foldergallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScalingUtilities {

	private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

	public static Bitmap checkBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * src scaled to fill w x h, keeping its aspect, and cropped about its centre.
	 */
	public static Bitmap scaleCenterCrop(Bitmap src, int w, int h) {
		float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, centred(src, scale, w, h), PAINT);
		return out;
	}

	/**
	 * A w x h frame: dst as background, and over it src fitted into w x h, times scale, turned by
	 * degree about the centre.
	 */
	public static Bitmap convertSameSize(Bitmap src, Bitmap dst, int w, int h, float scale, float degree) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(dst, null, new Rect(0, 0, w, h), PAINT);
		float fit = Math.min((float) w / src.getWidth(), (float) h / src.getHeight()) * scale;
		Matrix matrix = centred(src, fit, w, h);
		matrix.postRotate(degree, w / 2f, h / 2f);
		canvas.drawBitmap(src, matrix, PAINT);
		return out;
	}

	/** Scales src by scale and puts its centre on the centre of w x h. */
	private static Matrix centred(Bitmap src, float scale, int w, int h) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((w - src.getWidth() * scale) / 2f, (h - src.getHeight() * scale) / 2f);
		return matrix;
	}
}
