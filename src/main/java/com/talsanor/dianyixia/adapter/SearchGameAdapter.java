/*
 * Game search result list: notifyDataChanged stores the caller's list, and getView binds each
 * GameInfo into a recycled item_list_game_search row through a cached ViewHolder. Each row shows
 * the logo loaded by Picasso, the game name and a divider. Tapping the row opens
 * WebContainerActivity for the game, and the collect button marks the game as a favorite and
 * creates a shortcut. The viewHolder field is shared: getView sets it to the row being bound and
 * bindCollectedOnClickListener reads it, so that call has to come after the holder lookup.
 */
package com.talsanor.dianyixia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.GameInfo;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.ui.WebContainerActivity;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.Utils;
import com.talsanor.dianyixia.view.AppIconAnimUtil;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchGameAdapter extends BaseViewAdapter {
	private Context context;
	private List<?> arrList;
	/**
	 * Points at the holder of the row bound last; every getView overwrites it, so listeners that
	 * run later must not read it.
	 */
	private ViewHolder viewHolder;
	public SearchGameAdapter(Context context) {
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
		// With no view to recycle, a row is inflated and its holder is saved as the tag; recycled
		// rows reuse that holder and skip the findViewById lookups.
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_game_search);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GameInfo gameInfo = (GameInfo) arrList.get(position);
		if (gameInfo != null) {
			if (!TextUtils.isEmpty(gameInfo.getLogo())) {
				// PicSize.QINIU_150 is appended to the logo URL. An empty logo shows the built-in icon.
				Picasso.with(context).load(gameInfo.getLogo()+PicSize.QINIU_150).into(viewHolder.gameView);
			} else {
				// Cancelling first stops a pending load for the game this recycled row showed
				// before from replacing the default icon.
				Picasso.with(context).cancelRequest(viewHolder.gameView);
				viewHolder.gameView.setImageResource(R.drawable.icon_cate_game);
			}
			viewHolder.tvTitleView.setText(gameInfo.getName());
		}
		// With three games, rows 0 and 1 show the divider and row 2 hides it; a one-item list
		// already meets the first test.
		if (position == arrList.size() - 1 || arrList.size() == 1) {
			viewHolder.bottomView.setVisibility(View.GONE);
		} else {
			viewHolder.bottomView.setVisibility(View.VISIBLE);
		}
		viewHolder.bottomView.setAlpha(0.5f);
		// Set on every bind so that a recycled row opens the game it shows now, not the one it
		// held before.
		viewHolder.rlParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpTo.getInstance().commonJump(context, WebContainerActivity.class, gameInfo);
			}
		});
		bindCollectedOnClickListener(viewHolder.llCollect, viewHolder.gameView, gameInfo);
		return convertView;
	}
	
	/**
	 * 绑定收藏的监听事件
	 * @param view 收藏按钮
	 * @param gameView 游戏图标
	 * @param gameInfo 游戏信息
	 */
	private void bindCollectedOnClickListener(final View view, final RoundAngleImageView gameView, final GameInfo gameInfo) {
		final boolean isExist = Utils.hasShortCut(context, MainActivity.provider,  gameInfo.getName());
		// A shortcut with the game's name or a non-zero favorite flag both count as collected.
		if(isExist || (gameInfo.getFavorite() != 0)) {
			view.setBackgroundResource(R.color.so_gray);
			viewHolder.icCol.setBackgroundResource(R.drawable.btn_collected_small2);
		}else{
			view.setBackgroundResource(R.drawable.btn_red_selector);
			viewHolder.icCol.setBackgroundResource(R.drawable.btn_collect_small2);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(isExist || (gameInfo.getFavorite() != 0)) return;
					// Marking the shared GameInfo makes a later rebind show this row as collected,
					// because the shortcut check ran before the tap.
					gameInfo.setFavorite(1);
					int[] position = new int[2];
					gameView.getLocationInWindow(position);

					//标记为已收藏
					view.setBackgroundResource(R.color.so_gray);
					// Read from the tapped button rather than viewHolder.icCol, because by click
					// time that field may hold another row's views.
					View iconView = view.findViewById(R.id.iv_col);
					iconView.setBackgroundResource(R.drawable.btn_collected_small2);
					
					// Needs the adapter to be built with an Activity context for this cast; the
					// animation starts from the icon's window coordinates read above.
					AppIconAnimUtil.getInstance((Activity) context, SearchGameAdapter.this).paowuxian(gameInfo.getLogo(), position[0], position[1]);
					SUtils.createShortCut(context, gameInfo.getLogo()+PicSize.QINIU_300, gameInfo.getName(), gameInfo.getOriginalLink());
			}
		});
	}

	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.gameView = (RoundAngleImageView) convertView.findViewById(R.id.iv_game_icon);
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.bottomView = convertView.findViewById(R.id.bottom_view);
		viewHolder.rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
		viewHolder.llCollect = (LinearLayout) convertView.findViewById(R.id.ll_collect);
		viewHolder.icCol = (ImageView) convertView.findViewById(R.id.iv_col);
		return viewHolder;
	}

	class ViewHolder {
		private RoundAngleImageView gameView;
		private TextView tvTitleView;
		private View bottomView;
		private RelativeLayout rlParent;
		private LinearLayout llCollect;
		private ImageView icCol;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}

}
