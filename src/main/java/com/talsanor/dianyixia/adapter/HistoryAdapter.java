/*
 * Shows the titles of HistoryItem entries, one per row, capped at twenty rows however long the
 * list is, with a half-transparent divider between rows. The list is given at construction and can
 * be replaced through notifyDataChanged.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.HistoryItem;

import java.util.List;

public class HistoryAdapter extends BaseViewAdapter implements Filterable {

	private List<HistoryItem> historyList;
	private ViewHolder viewHolder;
	private Context context;

	public HistoryAdapter(Context context, List<HistoryItem> historyList) {
		super(context);
		this.context = context;
		this.historyList = historyList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, 35 entries give 20 rows, 7 give 7, and null gives 0, so positions 20 and
		// above never reach getView.
		return historyList != null ? (historyList.size() > 20 ? 20 : historyList.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_history);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the recycled row's text unchanged.
		HistoryItem historyItem = historyList.get(position);

		if (historyItem != null)
			viewHolder.tvTitleView.setText(historyItem.getTitle());

		// The last row shown (at most the 20th) has no divider.
		if (position == getCount() - 1)
			viewHolder.bottomView.setVisibility(View.GONE);
		else
			viewHolder.bottomView.setVisibility(View.VISIBLE);

		viewHolder.bottomView.setAlpha(0.5f);
		return convertView;
	}

	/**
	 * Looks the views up once per inflated row; recycled rows get them back from the tag.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.bottomView = convertView.findViewById(R.id.bottom_view);
		return viewHolder;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// The cast is unchecked, so a list of another type is accepted here and fails only when
		// getView reads an entry.
		historyList = (List<HistoryItem>) arrsList;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	class ViewHolder {
		private TextView tvTitleView;
		private View bottomView;
	}

}
