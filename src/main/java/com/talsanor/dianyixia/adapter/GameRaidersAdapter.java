/*
 * Shows one text row per GameRaiderses entry, using its keywords as the title, with a
 * half-transparent divider under every row except the last. The list is supplied through
 * notifyDataChanged, and until then getCount reports zero rows.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.GameRaiderses;

import java.util.List;

/**查找游戏适配器*/
public class GameRaidersAdapter extends BaseViewAdapter {

	private List<?> arrList;
	private ViewHolder viewHolder;
	private Context context;

	public GameRaidersAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list means no rows, so getView never reads it.
		return arrList != null ? arrList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_search);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every entry must be a GameRaiderses or this cast throws.
		GameRaiderses gameRaiderses = (GameRaiderses) arrList.get(position);

		// Empty or null keywords clear the text, so a recycled row does not keep the previous
		// title.
		if (!TextUtils.isEmpty(gameRaiderses.getKeywords()))
			viewHolder.tvTitleView.setText(gameRaiderses.getKeywords());
		else
			viewHolder.tvTitleView.setText("");

		// Compared against the full list size; with 4 entries, only position 3 hides its divider.
		if (position == arrList.size() - 1)
			viewHolder.bottomView.setVisibility(View.GONE);
		else
			viewHolder.bottomView.setVisibility(View.VISIBLE);

		// Set on every bind so a recycled row's divider always has the same opacity.
		viewHolder.bottomView.setAlpha(0.5f);
		return convertView;
	}

	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.bottomView = convertView.findViewById(R.id.bottom_view);
		return viewHolder;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Keeps the caller's list reference, then redraws all rows.
		this.arrList = arrsList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView tvTitleView;
		private View bottomView;
	}

}
