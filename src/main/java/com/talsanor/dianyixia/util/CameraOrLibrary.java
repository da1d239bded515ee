/*
 * Helpers for getting photos from the camera or the gallery and for decoding, downsizing,
 * mirroring, rotating and saving them as JPEG files in a per-user thumbnail directory.
 * jumpToCamera asks the camera app to write to a file and returns its path. getCameraBitmap later
 * decodes that file and uses readPhotoDegree and rotaingImage to turn it upright. The two reduce
 * methods do the same for raw camera bytes with a given rotation, and may mirror through
 * convertBmp. saveBitmap and modifyImage write JPEGs and recycle the bitmap they are given. The
 * static cameraPhotoName is the only shared state.
 */
package com.talsanor.dianyixia.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.network.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CameraOrLibrary {
	/**
	 * Request codes a caller can pass as requestResult and match in its activity result callback.
	 */
	public static int CAMERA = 10001;
	public static int LIBRARY = 10002;
	public static int RETRYCAMERA = 10003;
	public static int RETRYLIBRARY = 10004;
	public static int CROPCOVER = 10005;
	/**
	 * Name without ".jpg" of the file from the latest jumpToCamera call; each call overwrites it.
	 */
	public static String cameraPhotoName;

	/**
	 * 调用相机
	 */
	public static String jumpToCamera(Activity activity, int requestResult) {
		// The name is built from RandomFile.encode of the user id and of the current time. It is also kept
		// in cameraPhotoName.
		String name = new StringBuilder().append(
				RandomFile.encode(Customer.talsanorId)).append(
				RandomFile.encode(System.currentTimeMillis())).toString();
		cameraPhotoName = name;
		// The same per-user directory that saveBitmap writes to; it is created with its parents if
		// it is missing.
		String path = ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId
				+ "/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(dir, name + ".jpg");
		String catchPath = file.getAbsolutePath();
		Uri imgUri = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		activity.startActivityForResult(intent, requestResult);
		// The camera app is only asked to write here, so pass this path to getCameraBitmap once
		// the result arrives.
		return catchPath;
	}

	/**
	 * 跳转到图库
	 */
	public static void jumpToLibrary(Activity activity, int requestResult) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestResult);
	}

	/**
	 * 拍照按钮
	 */
	public static Bitmap reduceCameraBitmap(byte[] data, int rotation,
			boolean isConvert) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the width and height and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;

		int newWidth = 0;
		int newHeight = 0;

		float scaleW = 1.0f;
		float scaleH = 1.0f;

		Log.i("=========>", width + "--------" + height);

		// For a landscape image wider than the screen, the target size is width/f by height/f with
		// f = width / screenWidth in integer division. For example, 3264x2448 on a 1080-wide
		// screen gives f = 3 and a target of 1088x816. Then temp = 1440, so scaleW = scaleH ≈
		// 2.27.
		if (width > height) {
			if (width > Const.screenWidth) {
				int temp = (int) (((float) (Const.screenWidth * width)) / height);

				scaleW = ((float) width) / temp;
				scaleH = ((float) height) / Const.screenWidth;

				int f = width / Const.screenWidth;
				newWidth = width / f;
				newHeight = height / f;

			} else {
				newWidth = width;
				newHeight = height;
			}
		} else {
			// Portrait images are reduced only when wider than 960, and f divides by 640. For
			// example, 2448x3264 gives f = 3 and a target of 816x1088; temp = 853, and both scales
			// are ≈ 3.83.
			if (width > 960) {
				int temp = (int) (((float) (height * 640)) / width);
				scaleW = ((float) width) / 640;
				scaleH = ((float) height) / temp;

				int f = width / 640;
				newWidth = width / f;
				newHeight = height / f;

			} else {
				newWidth = width;
				newHeight = height;
			}
		}
		opts.inJustDecodeBounds = false;
		float scale = scaleW > scaleH ? scaleW : scaleH;
		// The larger ratio is truncated to an int sample size, so the second decode is at least
		// the target size. createScaledBitmap then sets the exact newWidth x newHeight.
		opts.inSampleSize = (int) scale;

		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		Bitmap scaled = Bitmap.createScaledBitmap(decoded,
				newWidth, newHeight, true);

		// The mirror is applied before the rotation.
		if (isConvert) {
			scaled = convertBmp(scaled);
		}

		Bitmap rotateBitmap = rotaingImage(scaled, rotation);

		// Only the bitmap passed to rotaingImage is recycled, unless it is the one returned. The
		// caller owns the returned one.
		if (rotateBitmap != scaled) {
			scaled.recycle();
		}

		return rotateBitmap;
	}

	/**
	 * Works like reduceCameraBitmap with two differences. For landscape, scaleH divides by temp,
	 * not by the screen width; 3264x2448 on a 1080-wide screen gives scaleH = 2448/1440 = 1.7. For
	 * portrait, the reduction starts above 640 wide instead of 960.
	 */
	public static Bitmap reduceFrontCameraBitmap(byte[] data, int rotation,
			boolean isConvert) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;

		int newWidth = 0;
		int newHeight = 0;

		float scaleW = 1.0f;
		float scaleH = 1.0f;

		if (width > height) {
			if (width > Const.screenWidth) {
				int temp = (int) (((float) (Const.screenWidth * width)) / height);

				scaleW = ((float) width) / temp;
				scaleH = ((float) height) / temp;

				int f = width / Const.screenWidth;
				newWidth = width / f;
				newHeight = height / f;

			} else {
				newWidth = width;
				newHeight = height;
			}
		} else {
			if (width > 640) {
				int temp = (int) (((float) (height * 640)) / width);
				scaleW = ((float) width) / 640;
				scaleH = ((float) height) / temp;

				int f = width / 640;
				newWidth = width / f;
				newHeight = height / f;

			} else {
				newWidth = width;
				newHeight = height;
			}
		}
		opts.inJustDecodeBounds = false;
		float scale = scaleW > scaleH ? scaleW : scaleH;
		opts.inSampleSize = (int) scale;

		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		Bitmap scaled = Bitmap.createScaledBitmap(decoded,
				newWidth, newHeight, true);

		if (isConvert) {
			scaled = convertBmp(scaled);
		}

		Bitmap rotateBitmap = rotaingImage(scaled, rotation);

		if (rotateBitmap != scaled) {
			scaled.recycle();
		}

		return rotateBitmap;
	}

	/**
	 * Returns a new copy drawn through a matrix with x scale -1; the input bitmap is not recycled
	 * here.
	 */
	private static Bitmap convertBmp(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		Matrix matrix = new Matrix();

		matrix.postScale(-1, 1); // 镜像水平翻转
		Bitmap convertBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		return convertBmp;
	}

	/**
	 * 拍摄旋转后图片
	 */
	public static Bitmap getCameraBitmap(String catchPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The colour config takes effect only on the second, pixel decode.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(catchPath, opts);

		int newWidth = 0;
		int newHeight = 0;
		int width = opts.outWidth;
		int height = opts.outHeight;

		float scaleW = 1.0f;
		float scaleH = 1.0f;

		// Scales so that the shorter side is 640 and keeps the aspect ratio. For example,
		// 4000x3000 gives temp = 853, scaleW ≈ 4.69 and scaleH ≈ 4.69, so the sample size is 4,
		// about 1000x750, which is then scaled to 853x640.
		if (width > height) {
			if (height > 640) {
				int temp = (int) ((float) (width * 640) / height);

				scaleW = ((float) width) / temp;
				scaleH = ((float) height) / 640;

				newWidth = temp;
				newHeight = 640;
			} else {
				newWidth = width;
				newHeight = height;
			}
		} else {
			if (width > 640) {
				int temp = (int) (((float) (height * 640)) / width);
				scaleW = ((float) width) / 640;
				scaleH = ((float) height) / temp;

				newWidth = 640;
				newHeight = temp;

			} else {
				newWidth = width;
				newHeight = height;
			}
		}
		opts.inJustDecodeBounds = false;
		float scale = scaleW > scaleH ? scaleW : scaleH;
		opts.inSampleSize = (int) scale;

		Bitmap decoded = BitmapFactory.decodeFile(catchPath, opts);
		Bitmap scaled = Bitmap.createScaledBitmap(decoded,
				newWidth, newHeight, true);
		// The EXIF orientation of the saved file sets the angle, so the result is upright.
		Bitmap rotateBitmap = rotaingImage(scaled, readPhotoDegree(catchPath));
		if (rotateBitmap != scaled) {
			scaled.recycle();
		}

		return rotateBitmap;
	}

	/**
	 * 从图库选取调整后图片
	 */
	public static Bitmap getLibraryBitmap(ContentResolver resolver, Uri uri) {

		try {
			// 将Uri图片转换为Bitmap
			Bitmap bitmap = null;

			BitmapFactory.Options option = new BitmapFactory.Options();
			// Unlike the other decoders, this one has no bounds-only pass, so the full-size image
			// is decoded before any scaling.
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inScaled = true;
			option.inJustDecodeBounds = false;
			try (InputStream in = resolver.openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, option);
			}
			// A stream the decoder can't read gives null.
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// The same shorter-side-to-640 rule as getCameraBitmap, applied to the already decoded
			// bitmap.
			if (width > height) {
				if (height > 640) {
					int temp = (int) ((float) (width * 640) / height);
					bitmap = Bitmap.createScaledBitmap(bitmap, temp, 640, true);
				}
			} else {
				if (width > 640) {
					int temp = (int) (((float) (height * 640)) / width);
					bitmap = Bitmap.createScaledBitmap(bitmap, 640, temp, true);
				}
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// After an OutOfMemoryError it asks for a GC and returns null.
			System.gc();
		}
		return null;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 */
	private static int readPhotoDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other value, including the mirrored orientations or a missing tag, gives 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 读取图片经纬度
	 * @param path 图片绝对路径
	 * @return 纬度和经度，读取失败时为null
	 */
	public static float[] readPhotoLngLag(String path) {
		float[] latlng = new float[2];
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// latlng[0] receives the latitude and latlng[1] the longitude; false means the GPS
			// tags are absent.
			if (!exifInterface.getLatLong(latlng)) {
				latlng = null;
			}
		} catch (IOException e) {
			latlng = null;
			e.printStackTrace();
		}
		return latlng;
	}

	/**
	 * 把图片变成指定的角度
	 * 
	 * @param bitmap
	 *            原图
	 * @param angle
	 *            旋转角度，可正可负
	 * @return Bitmap 旋转后的图片
	 */
	public static Bitmap rotaingImage(Bitmap bitmap, int angle) {
		
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		Bitmap resizedBitmap;
		try {
			// With angle 0 the matrix is the identity and createBitmap may return the source
			// itself, which is why callers compare the result with their input before recycling.
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (java.lang.OutOfMemoryError e) {
			System.gc();
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return resizedBitmap;
	}

	/**
	 * 保存显示在界面的bitmap,返回图片名; null when the photo could not be written.
	 */
	public static String saveBitmap(Bitmap b) {
		String path = "";
		// The name follows the same scheme as jumpToCamera.
		String photoName = RandomFile.encode(Customer.talsanorId)
				+ RandomFile.encode(System.currentTimeMillis());
		path = ServerHost.LOCAL_THUMBNAIL_PATH + Customer.talsanorId + "/";
		File dir = new File(path);
		String photoPath = path + photoName + ".jpg";

		if (!dir.exists()) {
			dir.mkdirs();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(photoPath);
			b.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			// b is recycled as soon as it is compressed, so the caller must not use it afterwards;
			// if compress throws, it is not recycled.
			b.recycle();
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			photoName = null;
		} catch (IOException e) {
			e.printStackTrace();
			photoName = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			photoName = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The name has neither the directory nor the ".jpg" extension.
		return photoName;
	}

	/**
	 * Queries every image row of the external MediaStore and returns the DATA path of each in
	 * cursor order. The list is empty when there are no rows. Only the DATA column is read,
	 * although three are projected.
	 */
	public static ArrayList<String> getThumbnails(Context context) {
		ArrayList<String> thumbnailsList = new ArrayList<String>();
		String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA };

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, null);

		if (cursor.moveToFirst()) {
			int image_path_Index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			do {

				String image_path = cursor.getString(image_path_Index);
				thumbnailsList.add(image_path);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return thumbnailsList;
	}

	/**
	 * Decodes picPath in full and writes it as a JPEG at quality 60 to the same path with the last
	 * extension swapped for ".jpg". For example, /a/b.png becomes /a/b.jpg, and a .jpg input is
	 * overwritten. A path without a dot makes substring throw, which is caught, so an empty string
	 * is returned.
	 */
	public static String convertPicPath(String picPath) {
		String phtoPath = "";
		try {
			Bitmap bm = BitmapFactory.decodeFile(picPath);
			Logs.i("phtoPath", picPath);
			phtoPath = picPath.substring(0, picPath.lastIndexOf(".")) + ".jpg";
			Logs.i("phtoPath", phtoPath);
			phtoPath = modifyImage(phtoPath, bm, 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phtoPath;
	}

	/**
	 * bm is recycled and the file closed in every case. The path is returned whether or not the
	 * write succeeded.
	 */
	public static String modifyImage(String path, Bitmap bm, int quality) {
		FileOutputStream out = null;
		try {
			File myCaptureFile = new File(path);
			out = new FileOutputStream(myCaptureFile);
			// flush and close run here only if compress succeeds; the finally block closes the
			// stream in both cases.
			if (bm.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != bm) {
				bm.recycle();
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

}
