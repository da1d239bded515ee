/*
 * Gives WheelView null for empty slots, which makes it draw a plain blank view there, and ignores
 * observer registration.
 */
package com.talsanor.dianyixia.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of wheel adapters: no view for empty slots. WheelView does not observe its adapter, so
 * observers are not kept.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Null makes WheelView's buildItems create a blank View for slots before the first or
		// after the last item.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
