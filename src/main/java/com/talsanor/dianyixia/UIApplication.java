/*
 * Application subclass that, at process start, keeps itself in a static context and starts three
 * third-party agents, each given an app key and the shared channel value. The first agent reports
 * uncaught exceptions and has its logging turned off.
 */
package com.talsanor.dianyixia;

import android.app.Application;
import android.content.Context;

import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.util.SnsUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.testin.agent.TestinAgent;

public class UIApplication extends Application {
	public static Context context;
	@Override
	public void onCreate() {
		super.onCreate();
		// Holds the application object, which lives as long as the process.
		context = this;
		TCAgent.init(this, SnsUtils.TKDATA_APP_KEY, Const.CHANNEL);
		TCAgent.setReportUncaughtExceptions(true);
        TCAgent.LOG_ON = false;
		TestinAgent.init(this, SnsUtils.TESTING_APP_KEY, Const.CHANNEL);
		TalkingDataAppCpa.init(getApplicationContext(), SnsUtils.ADTK_APP_KEY, Const.CHANNEL);
	}
}
