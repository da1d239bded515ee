/*
 * Base for list adapters that inflate their rows: it builds one LayoutInflater from the
 * constructor's context and makes each subclass take new data through notifyDataChanged.
 */
package com.talsanor.dianyixia.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters. notifyDataChanged replaces an adapter's data.
 */
public abstract class BaseViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public BaseViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	protected View getInflaterView(int layoutResId) {
		// A null root drops the layout's own root layout_* attributes; the list supplies the
		// params when it adds the row.
		return inflater.inflate(layoutResId, null);
	}

	public abstract void notifyDataChanged(List<?> list);
}
