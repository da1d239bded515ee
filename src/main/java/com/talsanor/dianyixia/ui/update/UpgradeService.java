/*
 * Downloads an update package in the background and offers it for install. Each start saves
 * key_downloadUrl and posts 15 to the inner UpgradeHandler, which posts an ongoing notification
 * and replaces any running DownloadApkTask with a new one. The task streams the file into
 * ServerHost.LOCAL_THUMBNAIL_PATH, posting 17 at whole-ten percentages so the handler can rewrite
 * the notification from the shared count and total. It posts 16 at the end. On 16 the notification
 * is removed; if the file survived and carries this app's signatures, the package installer opens
 * and the service stops.
 */
package com.talsanor.dianyixia.ui.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.util.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 应该更新
 */
public class UpgradeService extends Service {

	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Reused by every notification update so that a tap opens MainActivity.
	 */
	private Intent intent;
	private PendingIntent contentIntent;
	private String downloadUrl;
	private UpgradeHandler upgradeHandler;
	private DownloadApkTask downloadApkTask = null;
	/**
	 * Set when a download starts and reset to null when it does not complete, so message 16 can
	 * tell whether to install.
	 */
	private File file;
	/**
	 * The download thread writes these and the main-thread handler reads them to compute the
	 * percent.
	 */
	private float total = 0;
	private float count = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			if (upgradeHandler == null) {
				// Created in onStart on the main thread, so all messages below are handled there.
				upgradeHandler = new UpgradeHandler();
			}
			downloadUrl = intent.getStringExtra("key_downloadUrl");
			upgradeHandler.sendEmptyMessage(15);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// cancelAll also removes the ongoing progress entry when the service stops during a
		// download.
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		if (downloadApkTask != null) {
			downloadApkTask.cancel(true);
			downloadApkTask = null;
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void notif(String msg) {
		try {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
			}
			// Built once and then changed in place, so every update under id 1060 replaces the
			// same entry.
			if (notification == null) {
				notification = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());
			}
			notification.icon = android.R.drawable.stat_sys_download;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// FLAG_ONGOING_EVENT stops the entry from being swiped away while the download runs.
			notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
			notification.when = System.currentTimeMillis();
			notification.iconLevel = 5;
			intent = new Intent(UpgradeService.this, MainActivity.class);
			contentIntent = PendingIntent.getActivity(UpgradeService.this, 0, intent, 0);
			notification.setLatestEventInfo(this, getString(R.string.app_name), msg, contentIntent);
			notificationManager.notify(1060, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadNewApk() {
		Logs.i("downloadNewApk:", downloadUrl);

		if (!TextUtils.isEmpty(downloadUrl)) {
			InputStream inputStream = null;
			OutputStream output = null;
			boolean complete = false;
			try {

				// The name is the text after the last slash: a URL ending in /files/app.apk saves
				// as app.apk.
				String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);

				File tmpFile = new File(ServerHost.LOCAL_THUMBNAIL_PATH);
				if (!tmpFile.exists()) {
					tmpFile.mkdirs();
				}

				file = new File(ServerHost.LOCAL_THUMBNAIL_PATH + fileName);
				// createNewFile leaves an existing file alone, and the FileOutputStream below then
				// truncates it.
				file.createNewFile();

				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				inputStream = conn.getInputStream();
				output = new FileOutputStream(file);
				byte[] buffer = new byte[4 * 1024];
				// getContentLength gives -1 when the server sends no length.
				long expected = conn.getContentLength();
				long received = 0;
				total = expected;
				count = 0;
				int readLen = 0;
				while ((readLen = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, readLen);
					count += readLen;
					received += readLen;
					// Percent rounded to one decimal: 30721 of 102400 bytes gives round(300.01) /
					// 10 = 30.0, and 30.0 % 10 == 0 sends 17. Consecutive reads can land on the
					// same value, so updates may repeat. Without a length there is no percent.
					if (total > 0 && Math.round(count / total * 1000) / 10.0F % 10 == 0) {
						upgradeHandler.sendEmptyMessage(17);
					}
				}
				output.flush();
				// A known length must match exactly: expecting 102400 bytes but receiving 80000
				// leaves complete false. With no length, any stream that ends counts as complete.
				// An exception skips this line, so complete stays false.
				complete = expected <= 0 || received == expected;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Deleting the file and setting it to null makes message 16 skip the install.
				if (!complete && file != null) {
					file.delete();
					file = null;
				}
			}
		}
	}

	/**
	 * Compares the archive's signer list with the installed package's, element by element in
	 * order. A parse failure, missing info or empty signer list returns false, as does any
	 * exception.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public class DownloadApkTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			
			downloadNewApk();
			// Returns null; success is judged later from the file field, not from this result.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground returns; a cancelled task calls
			// onCancelled instead, so no 16 is sent.
			upgradeHandler.sendEmptyMessage(16);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	class UpgradeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 17) {

				// Recomputed when the message is handled, so it can be ahead of the point that
				// posted 17: 51200 of 102400 bytes gives round(500.0) / 10 = 50.0.
				float size = Math.round(count / total * 1000) / 10.0F;
				// Depends on notif from message 15 having already set notification and
				// notificationManager.
				if (intent == null) {
					intent = new Intent(UpgradeService.this, MainActivity.class);
				}
				if (contentIntent == null) {
					contentIntent = PendingIntent.getActivity(UpgradeService.this, 0, intent, 0);
				}
				notification.setLatestEventInfo(UpgradeService.this, getString(R.string.app_name), getString(R.string.upgrade_start) + "   " + size + "%", contentIntent);
				notificationManager.notify(1060, notification);
			} else if (msg.what == 15) {
				notif(getString(R.string.upgrade_start));
				// A second start replaces the running task instead of adding another.
				if (downloadApkTask != null) {
					downloadApkTask.cancel(true);
					downloadApkTask = null;
				}
				downloadApkTask = new DownloadApkTask();
				downloadApkTask.execute();
			} else if (msg.what == 16) {
				notif(getString(R.string.uploaddone));
				if (notificationManager != null) {
					// The done text is posted and then removed at once under the same id.
					notificationManager.cancel(1060);
				}
				// Installs only when the download completed, the file still exists and
				// isSignedAsThisApp agrees.
				if (file != null && file.exists() && isSignedAsThisApp(file)) {
					try {
						Intent i = new Intent();
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setAction(Intent.ACTION_VIEW);
						// Uri.fromFile with the package-archive MIME type opens the system
						// installer for the saved file.
						i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						startActivity(i);
						// The service stops only after the installer launches; an exception before
						// this point leaves it running.
						Intent service = new Intent(UpgradeService.this, UpgradeService.class);
						stopService(service);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
