/*
 * Holds process-wide mutable device and client state in static fields and turns it into request
 * parameters. initScreenDisplayMetrics and initUserAgent fill screen size, IMEI, country code and
 * the user agent from an Activity. getModelParams and getBasicParameters copy whatever the fields
 * hold at call time, so calls made before initialisation send defaults such as an empty IMEI, a
 * null language and the CN country code. getRequestPath only writes a readable request URL to the
 * log.
 */
package com.talsanor.dianyixia.network;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.UIApplication;
import com.talsanor.dianyixia.config.ILGChannel;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.PreferencesUtil;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class Const {

	public static Context context;

	public static final int pageRecords = 20;

	/**
	 * Set by initScreenDisplayMetrics from Utils.isCanUsePhone, and false until then.
	 */
	public static boolean userCanSim;

	public static String MANUFACTURER = android.os.Build.MANUFACTURER;
	public static String MODEL = android.os.Build.MODEL;
	public static String OS = "Android";
	public static String VERSION_OS = android.os.Build.VERSION.SDK;
	/**
	 * Empty until initScreenDisplayMetrics reads the device id from TelephonyManager. It is sent
	 * as uniquecode.
	 */
	public static String IMEI = "";
	public static String UUID = "";
	public static String VERSION_PRO = "2.1";

	public static String CHANNEL = ILGChannel.WEB;

	public static String language = null;

	public static String userAgent;

	/**
	 * Fallback dimensions, replaced by the real pixel size in initScreenDisplayMetrics.
	 */
	public static int screenWidth = 720;
	public static int screenHeight = 1280;
	public static int statusBarHeight = 0;
	
	public static int isFirstPlay = 0;

	/**
	 * Copied from IMEI while IMEI is still empty. Within this class it changes only in
	 * getBasicParameters, which reads the stored preference. initUserAgent appends it to a newly
	 * built agent string.
	 */
	public static String uniqueID = IMEI;
	
	public static int web_version = 1;

	public static String countryCode = "CN";

	/**
	 * Builds the device fields as an ordered NameValuePair list. Unlike getBasicParameters, it
	 * leaves out web_version and the customer ids. A null language still adds a pair, with a null
	 * value.
	 */
	public static List<NameValuePair> getModelParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version_pro", VERSION_PRO));
		params.add(new BasicNameValuePair("manufacturer", MANUFACTURER));
		params.add(new BasicNameValuePair("model", MODEL));
		params.add(new BasicNameValuePair("os", OS));
		params.add(new BasicNameValuePair("version_os", VERSION_OS));
		params.add(new BasicNameValuePair("language", language));
		params.add(new BasicNameValuePair("channel", CHANNEL));
		params.add(new BasicNameValuePair("uniquecode", IMEI));
		params.add(new BasicNameValuePair("gecCode", countryCode));
		return params;
	}

	/**
	 * Starts a request's parameter set with the device fields plus web_version and Customer's
	 * talsanorID and sessionID, each turned into a string by concatenation. As a side effect it
	 * refreshes uniqueID from preferences when UIApplication.context is set, but uniqueID is not
	 * put into the parameters.
	 */
	public static ILoveGameParameters getBasicParameters() {
		ILoveGameParameters params = new ILoveGameParameters();

		params.put("version_pro", VERSION_PRO);
		params.put("manufacturer", MANUFACTURER);
		params.put("model", MODEL);
		params.put("os", OS);
		params.put("version_os", VERSION_OS);
		params.put("language", language);
		params.put("channel", CHANNEL);
		params.put("uniquecode", IMEI);
		params.put("web_version", web_version);
		params.put("gecCode", countryCode);
		
		params.put("talsanorID", Customer.talsanorId+"");
		params.put("sessionID", Customer.sessionId+"");

		if (UIApplication.context != null) {
			uniqueID = PreferencesUtil.getUniqueIDPreferences(UIApplication.context);
		}
	
		return params;
	}

	/**
	 * Needs an Activity for its window manager and system services. Reads the real pixel size,
	 * records whether the phone can be used, reads the device id into IMEI, and resolves
	 * countryCode through SUtils with the country_code array resource.
	 */
	public static void initScreenDisplayMetrics(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenHeight = metric.heightPixels;
		screenWidth = metric.widthPixels;
		int desityDpi = metric.densityDpi;
		Logs.i("dpi==============>", desityDpi+"------"+metric.density);
		userCanSim = Utils.isCanUsePhone(context);

		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = telManager.getDeviceId();
		
		countryCode = SUtils.GetCountryZipCode(context, R.array.country_code);
	}

	/**
	 * Caches the agent string in preferences. The first call builds it from a throwaway WebView's
	 * default agent plus " ##" and the current uniqueID. Later calls reuse the stored value even
	 * if uniqueID has since changed. A null activity leaves userAgent untouched.
	 */
	public static void initUserAgent(Activity activity) {
		if (activity != null) {
			userAgent = SUtils.getStringData(activity, PreferencesUtil.AGENT);
			if (TextUtils.isEmpty(userAgent)) {
				userAgent = new WebView(activity).getSettings().getUserAgentString() + " ##" + uniqueID;
				SUtils.saveStringData(activity, PreferencesUtil.AGENT, userAgent);
			}
		}
	}

	/**
	 * Only logs; nothing is returned or changed. Hosts containing "www" appear as host plus path,
	 * and other hosts get :8081 inserted after the host. Parameters are appended without encoding,
	 * the first after "?" and the rest after "&". For example, pairs a=1 and b=2 give
	 * host/path?a=1&b=2.
	 */
	public static void getRequestPath(HttpPost httpPost, List<NameValuePair> params) {
		String uri = "";
		if (httpPost.getURI().getHost().indexOf("www") != -1) {
			uri = httpPost.getURI().getHost() + httpPost.getURI().getPath();
		} else {
			uri = httpPost.getURI().getHost() + ":8081" + httpPost.getURI().getPath();
		}
		NameValuePair nvp = null;
		for (int i = 0; i < params.size(); i++) {
			nvp = params.get(i);
			if (i == 0)
				uri += "?" + nvp.getName() + "=" + nvp.getValue();
			else
				uri += "&" + nvp.getName() + "=" + nvp.getValue();

		}

		Logs.i("url:", uri);
	}
	
	public static void getHttpRequestPath(HttpPost httpPost, List<NameValuePair> params) {
		String uri = httpPost.getURI().getHost() + httpPost.getURI().getPath();
		NameValuePair nvp = null;
		for (int i = 0; i < params.size(); i++) {
			nvp = params.get(i);
			if (i == 0)
				uri += "?" + nvp.getName() + "=" + nvp.getValue();
			else
				uri += "&" + nvp.getName() + "=" + nvp.getValue();
		}

	}

}
