/*
 * Lists search keyword strings in item_list_search rows, each with a half-transparent divider that
 * is hidden under the last row. notifyDataChanged replaces the list and redraws. getView reuses
 * holders through the view tag, building them in getViewHolder. getFilter hands out one filter per
 * adapter, created on first request.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsanor.dianyixia.R;

import java.util.List;

public class SearchAdapter extends BaseViewAdapter implements Filterable {
	private Context context;
	/**
	 * Holder of the row most recently bound; getViewHolder and getView both overwrite it.
	 */
	private ViewHolder viewHolder;
	private List<?> arrList;
	private ArrayFilter mFilter;
	
	class ViewHolder {
		private TextView tvTitleView;
		private ImageView ivIcon;
		private View bottomView;
	}

	public SearchAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrList != null ? arrList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for null, so a list must have been set through
		// notifyDataChanged.
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = getInflaterView(R.layout.item_list_search);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every item must be a String for this cast to succeed.
		String keywords = (String) arrList.get(position);
		if(!TextUtils.isEmpty(keywords)){
			viewHolder.tvTitleView.setText(keywords);
		}
		// For example, with three keywords only position 2 hides its divider.
		if(position == arrList.size() - 1){
			viewHolder.bottomView.setVisibility(View.GONE);
		}else{
			viewHolder.bottomView.setVisibility(View.VISIBLE);
		}
		// Set again on every bind, so recycled rows always draw the divider at half opacity.
		viewHolder.bottomView.setAlpha(0.5f);
		return convertView;
	}

	/**
	 * Fills the shared viewHolder field as well as returning it.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.bottomView = convertView.findViewById(R.id.bottom_view);
		return viewHolder;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}
	
	@Override
	public Filter getFilter() {
		// Created lazily and reused on every later call.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}
	
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
		}
	}
}
