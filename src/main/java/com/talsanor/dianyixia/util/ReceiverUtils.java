/*
 * Wraps one BroadcastReceiver: setActionsAndRegister stores the actions, builds a filter from them
 * and registers, and each matching broadcast is turned into the index of its action in that list.
 * The listener must be set before any broadcast arrives.
 */
package com.talsanor.dianyixia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers one receiver for the given actions and reports the index of the action received.
 */
public class ReceiverUtils {

	public interface ReceiverListener {
		void doSomething(int index);
	}

	private Context context;
	private String[] actions;
	private ReceiverListener listener;
	private boolean registered = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The first equal action wins: for actions ("a", "b"), a broadcast "b" gives index 1.
			for (int i = 0; i < actions.length; i++) {
				if (actions[i].equals(intent.getAction())) {
					listener.doSomething(i);
					return;
				}
			}
		}
	};

	public ReceiverUtils(Context context) {
		this.context = context;
	}

	public void setActionsAndRegister(String... actions) {
		this.actions = actions;
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		context.registerReceiver(receiver, filter);
		registered = true;
	}

	public void setOnReceiverListener(ReceiverListener listener) {
		this.listener = listener;
	}

	/** Unregisters if registered; a second call does nothing. */
	public void unRegisterReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and this flag avoids that.
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}
}
