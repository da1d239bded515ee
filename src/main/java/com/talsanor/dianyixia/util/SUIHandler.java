/*
 * A Handler whose handleMessage only passes each message to the base implementation.
 */
package com.talsanor.dianyixia.util;

import android.os.Handler;
import android.os.Message;

public class SUIHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
