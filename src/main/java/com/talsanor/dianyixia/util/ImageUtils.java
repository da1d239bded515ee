/*
 * Bitmap helpers for shortcut icons and saved images: rounding the corners, writing JPEG files,
 * deleting a saved file together with its siblings, and scaling through SUtils.
 */
package com.talsanor.dianyixia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {

	/** A copy of bitmap with rounded corners (radius an eighth of the shorter side), for shortcut icons. */
	public static Bitmap addCorner(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// For a 96 x 96 icon the radius is 12 px.
		float radius = Math.min(width, height) / 8f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The rounded rectangle is drawn first; SRC_IN then keeps the bitmap's pixels only where
		// that shape is opaque, so the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Writes bitmap as a JPEG to path; returns path, or null if it could not be written. */
	public static String saveImage(String path, Bitmap bitmap) {
		return saveScreencapImage(path, bitmap, 100);
	}

	/** Writes bitmap as a JPEG of the given quality to path; returns path, or null if it could not be written. */
	public static String saveScreencapImage(String path, Bitmap bitmap, int quality) {
		File file = new File(path);
		// Missing parent directories are created first, so that opening the stream does not fail
		// on them.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// A false result from compress and any IOException, including one thrown by close,
				// both give null; the stream is closed on every path.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? path : null;
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Deletes the file at path and the files saved beside it under names that start with its name. */
	public static void delFiles(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		File[] files = file.getParentFile().listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// This is a prefix match: for "shot.jpg" it deletes shot.jpg and also names such as
			// shot.jpg.tmp or shot.jpg2.
			if (f.getName().startsWith(file.getName())) {
				f.delete();
			}
		}
	}

	public static Bitmap scaleBitmapByMatrix(Bitmap bmp, int dstWidth, int dstHeight, Matrix matrix) {
		return SUtils.scaleBitmapByMatrix(bmp, dstWidth, dstHeight, matrix);
	}
}
