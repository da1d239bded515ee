/*
 * User search result list that reuses the game search row layout: notifyDataChanged stores the
 * list, and getView binds each UserInfo's avatar and nickname into a recycled row through a cached
 * ViewHolder. Rows get no click handling here.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchUserAdapter extends BaseViewAdapter {
	private Context context;
	private List<?> arrList;
	private ViewHolder viewHolder;
	public SearchUserAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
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
			convertView = getInflaterView(R.layout.item_list_game_search);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserInfo userInfo = (UserInfo) arrList.get(position);
		if (userInfo != null) {
			// The avatar URL is loaded as given, with no size suffix; an empty one cancels any
			// pending load for the recycled view and shows the default icon.
			if (!TextUtils.isEmpty(userInfo.getAvatar())) {
				Picasso.with(context).load(userInfo.getAvatar()).into(viewHolder.gameView);
			} else {
				Picasso.with(context).cancelRequest(viewHolder.gameView);
				viewHolder.gameView.setImageResource(R.drawable.icon_cate_game);
			}
			viewHolder.tvTitleView.setText(userInfo.getNickName());
		}
		// Only the last row hides its divider; with two users, row 0 shows it and row 1 does not.
		if (position == arrList.size() - 1) {
			viewHolder.bottomView.setVisibility(View.GONE);
		} else {
			viewHolder.bottomView.setVisibility(View.VISIBLE);
		}
		viewHolder.bottomView.setAlpha(0.5f);
		return convertView;
	}
	
	/**
	 * Looks up only the three views this adapter binds, and also stores the new holder in the
	 * viewHolder field.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.gameView = (RoundAngleImageView) convertView.findViewById(R.id.iv_game_icon);
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.bottomView = convertView.findViewById(R.id.bottom_view);
		return viewHolder;
	}

	class ViewHolder {
		private RoundAngleImageView gameView;
		private TextView tvTitleView;
		private View bottomView;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}

}
