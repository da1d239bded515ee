/*
 * Keeps images as files in a dianyixia folder on external storage, naming each file from the last
 * URL segment plus an optional size suffix. getPhotoPath and getDirectory build paths, saveBmpToSd
 * writes JPEGs and loadSDCardBitmap reads them back. removeCache deletes the oldest entries first
 * when space runs short, removeExpiredCache drops files older than three days, and updateFileTime
 * makes a file count as new to both.
 */
package com.talsanor.dianyixia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {

	private static final String DIR = "/sdcard";
	private static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	private static int MB = 1024 * 1024;
	/**
	 * Serves as 20 MB in two places: the folder size limit in removeCache and the free-space floor
	 * at or below which it returns false.
	 */
	private static final int CACHE_SIZE = 20;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 20;
	private static final long mTimeDiff = 3 * 24 * 60 * 60 * 1000;// 设置过期时间为3天

	/**
	 * Locks on this instance only, so it does not serialize the static methods; returns null when
	 * the file is missing, cannot be decoded, or memory runs out.
	 */
	public synchronized Bitmap getBitMapFromSDCard(String url, String fileSize) {
		try {
			String path = getPhotoPath(url, fileSize);
			return loadSDCardBitmap(path);
		} catch (OutOfMemoryError e) {
		}
		return null;
	}

	public static void createNomediaFile() {
		try {
			String baseDir = ImageFileCache.getDirectory();
			File file = new File(baseDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// A .nomedia file tells the Android media scanner to skip this folder.
			File nomedia = new File(baseDir, ".nomedia");
			if (!nomedia.exists()) {
				nomedia.createNewFile();
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap loadSDCardBitmap(String path) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			is = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static String getPhotoPath(String url, String fileSize) {
		return getDirectory() + "/" + convertUrlToFileName(url, fileSize);
	}

	public static void saveBmpToSd(Bitmap bmp, String fileName) {
		if (TextUtils.isEmpty(fileName) || bmp == null) {
			return;
		}
		OutputStream stream = null;
		try {
			Logs.w("saveBmpToSd:", bmp + "-" + fileName);
			// 生成文件
			stream = new FileOutputStream(fileName);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e) {
			Logs.w("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			Logs.w("ImageFileCache", "IOException" + e.getMessage());
		} catch (IllegalStateException e) {
			Logs.w("ImageFileCache", "IllegalStateException" + e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Trims the folder when its contents exceed 20 MB or free space is under 20 MB. It then
	 * returns false only if free space is still 20 MB or less; a null listing or a caught
	 * exception returns true.
	 */
	public static boolean removeCache(String dirPath) {
		try {
			Logs.d("com.talsanor.waddr", "removeCache=" + dirPath);
			File dir = new File(dirPath);

			File[] files = dir.listFiles();
			if (files == null)
				return true;

			int dirSize = 0;
			int dirFileCount = files.length;
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					File[] childFiles = files[i].listFiles();
					dirFileCount += childFiles.length;
					for (int j = 0; j < childFiles.length; j++) {
						dirSize += childFiles[j].length();
					}
				} else {
					dirSize += files[i].length();
				}
			}
			Logs.d("com.talsanor.waddr", "dirSize=" + dirSize);
			if (dirSize > MB * CACHE_SIZE
					|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
				// Ten plain files give (int)(4.0 + 1) = 5, so the five oldest go; a subdirectory
				// adds its children to the count but takes one slot, and its turn deletes all of
				// them.
				int removeFactor = (int) ((0.4 * dirFileCount) + 1);

				Arrays.sort(files, new FileLastModifSort());

				for (int i = 0; i < removeFactor; i++) {
					if (i < files.length) {
						if (files[i].isDirectory()) {
							File[] childFiles = files[i].listFiles();
							for (int j = 0; j < childFiles.length; j++) {
								childFiles[j].delete();
								Logs.d("com.talsanor.waddr", "delete file " + childFiles[j]);
							}
						} else {
							files[i].delete();
							Logs.d("com.talsanor.waddr", "delete file " + files[i]);
						}
					}
				}
			}

			if (freeSpaceOnSd() <= CACHE_SIZE) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void removeExpiredCache(String dirPath, String fileName) {
		File file = new File(dirPath, fileName);
		// A missing file reports a modification time of 0, so it passes this test and the delete
		// simply fails.
		if (System.currentTimeMillis() - file.lastModified() > mTimeDiff) {
			Logs.i("ImageFileCache", "Clear some expiredcache files ");
			file.delete();
		}
	}

	private static class FileLastModifSort implements Comparator<File> {
		public int compare(File arg0, File arg1) {
			return arg0.lastModified() > arg1.lastModified() ? 1 : (arg0
					.lastModified() == arg1.lastModified() ? 0 : -1);
		}
	}

	/**
	 * 将文件的修改时间更新为当前时间
	 * 
	 * @param path
	 */
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		// A fresh time moves the file to the end of the oldest-first order and restarts its
		// three-day expiry.
		file.setLastModified(newModifiedTime);
	}

	/**
	 * 计算sdcard上的剩余空间
	 * 
	 * @return 剩余空间（MB）
	 */
	private static int freeSpaceOnSd() {
		StatFs stat = new StatFs(sdcardPath);
		// Doubles avoid int overflow and the result is truncated to whole MB: 1000 blocks of 4096
		// bytes is about 3.9 MB, giving 3.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	public static String convertUrlToFileName(String url, String fileSize) {
		if (url == null) {
			return null;
		} else {
			// split drops trailing empty strings, so "a/b/" yields "b"; any query string stays in
			// the name.
			String[] strs = url.split("/");
			return strs[strs.length - 1] + getFileSize(fileSize);
		}
	}

	/**
	 * The path always ends with a slash; with an empty SD path it becomes "/dianyixia/".
	 * getBaseDirectory returns the same string without creating folders.
	 */
	public static String getDirectory() {
		String dir = getSDPath() + "/" + "dianyixia" + "/";
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}
	
	public static String getBaseDirectory(){
		String dir = getSDPath() + "/" + "dianyixia" + "/";
		return dir;
	}

	private static String getFileSize(String imgSize) {
		if (imgSize == null || "".equals(imgSize)) {
			return "";
		} else {
			return imgSize;
		}
	}

	public static String getSDPath() {
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (!sdCardExist) {
				File f = new File(Environment.getDataDirectory() + DIR);
				return f.canRead() ? f.toString() : "";
			} else {
				File sdDir = Environment.getExternalStorageDirectory();
				if (sdDir != null) {
					return sdDir.toString();
				}
			}
		} catch (Exception e) {
			Logs.e("Error", e.getMessage());
		}
		return "";
	}

	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
