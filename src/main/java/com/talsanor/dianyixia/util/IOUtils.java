/*
 * Finds and creates the app's folders on external storage, lists exported bookmark files, empties
 * the download folder and reports storage sizes. getDownloadFolder and getBookmarksExportFolder
 * build on getApplicationFolder and return null when it does. removeCache and getCacheFileSize
 * walk the download folder one level deep. getFileSize turns byte counts into text for
 * getCacheFileSize and getAvaliableSizeString.
 */
package com.talsanor.dianyixia.util;

import android.os.Environment;
import android.os.StatFs;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IOUtils {

	private static final String DIR = "/sdcard";

	public static final String APPLICATION_FOLDER = "dianyixia";
	
	private static final String DOWNLOAD_FOLDER = "downloads";
	
	private static final String BOOKMARKS_EXPORT_FOLDER = "bookmarks-exports";

	private static String sdcardPath = Environment.getExternalStorageDirectory().getPath();

	private static int MB = 1024 * 1024;

	private static final int CACHE_SIZE = 20;

	
	
	/**
	 * Returns null when external storage cannot be written; the mkdir result is ignored, so the
	 * returned folder may still not exist.
	 */
	public static File getApplicationFolder() {
		final File sdCard = Environment.getExternalStorageDirectory();
		File folder = null;
		if (sdCard.canWrite()) {
			folder = new File(sdCard, APPLICATION_FOLDER);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
		return folder;
	}
	
	public static File getDownloadFolder() {
		final File parent = getApplicationFolder();
		File folder = null;
		if (null != parent) {
			folder = new File(parent, DOWNLOAD_FOLDER);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
		return folder;
	}
	
	public static File getBookmarksExportFolder() {
		final File parent = getApplicationFolder();
		File folder = null;
		if (null != parent) {
			folder = new File(parent, BOOKMARKS_EXPORT_FOLDER);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
		return folder;
	}
	
	/**
	 * Returns only file names, not paths, of regular files whose path ends in lower-case ".xml";
	 * an unavailable folder yields an empty list.
	 */
	public static List<String> getExportedBookmarksFileList() {
		ArrayList<String> fileList = new ArrayList<String>();
		final File folder = getBookmarksExportFolder();
		if (null != folder) {
			final FileFilter filter = new FileFilter() {
				
				@Override
				public boolean accept(File pathname) {
					boolean ret = false;
					if (pathname.isFile() && pathname.getPath().endsWith(".xml")) {
						ret = true;
					}
					return ret;
				}
			};
			final File [] files = folder.listFiles(filter);
			for (File file : files) {
				fileList.add(file.getName());
			}
		}
		
		Collections.sort(fileList, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {				
				// The arguments are swapped, so names sort in descending order: "a.xml" and
				// "b.xml" come back as "b.xml", "a.xml".
				return rhs.compareTo(lhs);
			}
		});
		return fileList;
	}
	
	/**
	 * Orders files by modification time, oldest first, returning -1, 0 or 1 from explicit
	 * comparisons.
	 */
	private static class FileLastModifSort implements Comparator<File> {
		public int compare(File arg0, File arg1) {
			return arg0.lastModified() > arg1.lastModified() ? 1 : (arg0
					.lastModified() == arg1.lastModified() ? 0 : -1);
		}
	}

	/**
	 * Deletes every top-level file in the download folder and each direct child of its
	 * subdirectories, while the subdirectories themselves remain. Returns true on every path,
	 * including when an exception is caught.
	 */
	public static boolean removeCache() {
		try {
			Logs.d("path", getDownloadFolder().getPath());
			File dir = new File(getDownloadFolder().getPath());

			File[] files = dir.listFiles();
			// listFiles gives null when the path is not a directory or cannot be read, which
			// counts as nothing to remove.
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
			Logs.d("cacheSize", "dirSize=" + dirSize);

			// The count includes subdirectory children, so it is never smaller than files.length
			// and the loop below reaches every top-level entry.
			int removeFactor = dirFileCount;

			Arrays.sort(files, new FileLastModifSort());

			for (int i = 0; i < removeFactor; i++) {
				// Needed because removeFactor can exceed the array: two files and one folder of
				// three children give a count of 6 against 3 entries, so indexes 3 to 5 are
				// skipped.
				if (i < files.length) {
					if (files[i].isDirectory()) {
						File[] childFiles = files[i].listFiles();
						for (int j = 0; j < childFiles.length; j++) {
							childFiles[j].delete();
							Logs.d("delete file", "" + files[i]);
						}
					} else {
						files[i].delete();
						Logs.d("delete file", "" + files[i]);
					}
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Picks the largest unit below the value and formats with two decimals; the "#.00" pattern
	 * drops a zero integer part, so 1536 gives "1.50K" and 0 gives ".00B".
	 */
	private static String getFileSize(long l) {

		String str = "";

		DecimalFormat decimalFormat = new DecimalFormat("#.00");

		if (l < 1024) {
			str = decimalFormat.format((double) l) + "B";
		} else if (l < 1024 * 1024) {
			str = decimalFormat.format((double) l / 1024) + "K";
		} else if (l < 1024 * 1024 * 1024) {
			str = decimalFormat.format((double) l / (1024 * 1024)) + "M";
		} else {
			str = decimalFormat.format((double) l / (1024 * 1024 * 1024)) + "G";
		}

		return str;
	}

	/**
	 * Sums the same files that removeCache would delete; on an exception the partial total so far
	 * is formatted instead.
	 */
	public static String getCacheFileSize() {
		int dirSize = 0;
		try {
			File dir = new File(getDownloadFolder().getPath());
			File[] files = dir.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						File[] childFiles = files[i].listFiles();
						for (int j = 0; j < childFiles.length; j++) {
							dirSize += childFiles[j].length();
						}
					} else {
						dirSize += files[i].length();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getFileSize(dirSize);
	}

	public static long getSDTotalSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// Holding block size and count in long variables makes the product long, so the byte total
		// cannot overflow int.
		long blockSize = sf.getBlockSize();
		long tatalBlocks = sf.getBlockCount();
		return (tatalBlocks * blockSize);
	}

	public static long getSdAvaliableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long availableBlocks = sf.getAvailableBlocks();
		return (availableBlocks * blockSize);
	}

	public static long getRomTotalSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long tatalBlocks = stat.getBlockCount();
		return (blockSize * tatalBlocks);
	}

	public static long getRomAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (blockSize * availableBlocks);
	}

	public static String getAvaliableSizeString(ProgressBar pbProgress) {

		if (pbProgress != null) {
			pbProgress.setMax(100);
			// Shows the used share as a percentage: 8 GB free of 32 GB gives 100 - 25 = 75.
			pbProgress.setProgress(100 - (int) (getSdAvaliableSize() * 100.0f / (float) getSDTotalSize()));
		}
		return "可用:" + getFileSize(getSdAvaliableSize()) + "/共:"
				+ getFileSize(getSDTotalSize());
	}
}
