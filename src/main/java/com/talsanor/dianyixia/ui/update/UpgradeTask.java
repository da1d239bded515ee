/*
 * Checks off the UI thread whether a newer app version exists and reports the outcome to an
 * UpgradeHandler as Message codes. onPreExecute may first send 10; doInBackground then calls
 * getNewVersion, which posts this app's version name to the version API and parses the XML reply.
 * When the reply reports a new version it sends 1 with the text and download URL. Otherwise it may
 * send 2. The content and downloadUrl fields are the shared state: getNewVersion fills them and
 * doInBackground reads them afterwards, so the bundle is only meaningful after that call.
 */
package com.talsanor.dianyixia.ui.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.SUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpgradeTask extends AsyncTask<Void, Integer, Boolean> {
	private Context context;
	private UpgradeHandler handler;
	/**
	 * Overwritten by getNewVersion from the attributes of the reply's message element.
	 */
	private String content = "";
	private String downloadUrl;
	/**
	 * When 0, the handler also gets 10 before the check and 2 when there is no update; any other
	 * value limits it to message 1.
	 */
	private int fromMain;

	public UpgradeTask(Context context, UpgradeHandler upgradeHandler,
			int fromMain) {
		super();
		this.context = context;
		this.handler = upgradeHandler;
		this.fromMain = fromMain;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// With no network, nothing at all is sent to the handler, not even 2.
			if (!SUtils.isNetworkAvailable(context)) {
			} else {
				// Any value but 1 counts as no update, including the 0 returned after a non-200
				// reply or a caught failure.
				int newVersion = getNewVersion();
				if (newVersion == 1) {
					Message message = new Message();
					Bundle data = new Bundle();
					// The keys "key_content" and "key_downloadUrl" are what the handler must read
					// for what == 1.
					data.putString("key_content", content);
					data.putString("key_downloadUrl", downloadUrl);
					message.setData(data);
					message.what = 1;
					handler.sendMessage(message);
				} else if (fromMain == 0) {
					handler.sendEmptyMessage(2);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		// The Boolean result is always null.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (fromMain == 0) {
			// This runs on the UI thread before doInBackground starts, so 10 always precedes 1 or
			// 2.
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * 获取新版本信息
	 * 
	 * @return 1: 有新版本，其他：无新版本
	 */
	public int getNewVersion() {
		// Stays 0 unless a message element is parsed, so a failed request or a reply without that
		// element reads as no new version.
		int retun_code = 0;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			HttpPost httpPost = new HttpPost(ServerHost.CHECK_VERSOIN_API);
			List<NameValuePair> params = Const.getModelParams();
			// The same version name is sent under two keys, appVersion and app_version, next to
			// the common model parameters.
			params.add(new BasicNameValuePair("appVersion", pinfo.versionName));
			params.add(new BasicNameValuePair("app_version", pinfo.versionName));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			httpPost.setEntity(entity);
			// This bounds only connection setup, at 30000 ms; it sets no limit on reading the
			// response.
			httpPost.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status but 200 skips parsing, and the method returns 0.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				XmlPullParser xmlPull = Xml.newPullParser();
				xmlPull.setInput(inputStream, "UTF-8");
				int eventCode = xmlPull.getEventType();
				String nameStr = "";
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						nameStr = xmlPull.getName();
						// Only the message element is read; if it appears more than once, the last
						// one sets all three values.
						if ("message".equals(nameStr)) {
							// A missing or non-numeric newVersion throws NumberFormatException,
							// which the catches below don't list, so it propagates to
							// doInBackground's catch and no message is sent.
							retun_code = Integer.parseInt(xmlPull
									.getAttributeValue(null, "newVersion"));
							content = xmlPull.getAttributeValue(null, "content");
							downloadUrl = xmlPull.getAttributeValue(null,
									"downloadUrl");
							// For example, content "Fixes" becomes "\nFixes", while a null or
							// empty content is left unchanged.
							if(!TextUtils.isEmpty(content)){
								content = "\n" + content;
							}
							Logs.i("UpgradeTask:" + Customer.talsanorId, retun_code
											+ "---" + content + "----"
											+ downloadUrl);
						}
						break;
					default:
						break;
					}

					eventCode = xmlPull.next();
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Failures are only logged, and retun_code keeps what was parsed so far, so an XML
			// error after the message element still returns its value.
			Logs.e("UpgradeTask", e.getMessage());
		} catch (IllegalStateException e) {
			Logs.e("UpgradeTask", e.getMessage());
		} catch (IOException e) {
			Logs.e("UpgradeTask", e.getMessage());
		} catch (XmlPullParserException e) {
			Logs.e("UpgradeTask", e.getMessage());
		} catch (NameNotFoundException e) {
			Logs.e("UpgradeTask", e.getMessage() + "=");
		} finally {
			// Closes the response stream with the connection, also when the parse fails.
			httpClient.getConnectionManager().shutdown();
		}
		return retun_code;
	}

}
