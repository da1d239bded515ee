/*
 * Gives a wheel its item count, a view for each index, and an empty-item view, each built with a
 * convertView and parent, and lets DataSetObservers register or unregister.
 */
package com.talsanor.dianyixia.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter
{

	public int getItemsCount();

	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}
