/*
 * Supplies a list view with game rows built from item_recommend_game, one Game per row, showing
 * icon, name, description, an optional rank and a favourite button. notifyDataChanged swaps in a
 * new list and triggers a redraw. getView then reuses holders through the view tag and binds each
 * row. changeColStyle and bindOnButtonClickListener attach click handlers that capture that row's
 * Game. The viewHodler field is shared between these calls, and changeColStyle reads it, so it
 * must run inside getView after the field points at the current row's holder.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.TileType;
import com.talsanor.dianyixia.entity.Game;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.Utils;
import com.talsanor.dianyixia.view.AppIconAnimUtil;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyGameAdapter extends BaseViewAdapter{
	/**
	 * Zero hides the rank column; any other value shows a 1-based rank number.
	 */
	private int subType;
	private List<?> arrGameList;
	/**
	 * Holder of the row most recently bound in getView; changeColStyle relies on it, so it only
	 * matches the row being bound during that call.
	 */
	private ViewHolder viewHodler;
	private Context context;
	/**
	 * Read from MainActivity.provider once at construction and passed to Utils.hasShortCut for
	 * every row.
	 */
	private String authrite;
	
	public MyGameAdapter(Context context, int type){
		super(context);
		subType = type;
		this.context = context;
		this.authrite = MainActivity.provider;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// getView casts every element to Game, so the list must hold only Game objects.
		this.arrGameList = arrsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list yet, the view shows zero rows.
		return arrGameList != null ? arrGameList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number rather than the Game at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row gets its holder built once and stored as the tag; recycled rows read it
		// back, so view lookups run once per row view.
		if (null == convertView) {
			convertView = getInflaterView(R.layout.item_recommend_game);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		if (arrGameList != null) {
			final Game game = (Game) arrGameList.get(position);
			// The QINIU_150 suffix is appended to the logo URL. When there is no logo, any pending
			// Picasso load on this recycled image view is cancelled first, so a late image cannot
			// replace the placeholder.
			if (!TextUtils.isEmpty(game.getLogo()) && context != null) {
				Picasso.with(context)
				.load(game.getLogo()+PicSize.QINIU_150)
				.into(viewHodler.imgAppIcon);
			} else {
				Picasso.with(context).cancelRequest(viewHodler.imgAppIcon);
				viewHodler.imgAppIcon.setImageResource(R.drawable.icon_cate_game);
			}
			if(!TextUtils.isEmpty(game.getName())){
				viewHodler.tvName.setText(game.getName());
				viewHodler.tvName.setVisibility(View.VISIBLE);
			} else {
				viewHodler.tvName.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(game.getDescription())){
				viewHodler.tvDesc.setText(game.getDescription());
				viewHodler.tvDesc.setVisibility(View.VISIBLE);
			} else {
				viewHodler.tvDesc.setVisibility(View.GONE);
			}
			// Rewrites the Game's own type: APPTYPE stays as it is, and every other value becomes
			// H5_GAME.
			if (game.getType() == TileType.APPTYPE) {
				game.setType(TileType.APPTYPE);
			} else {
				game.setType(TileType.H5_GAME);
			}
			changeColStyle(viewHodler.llCol, viewHodler.imgAppIcon, game);
			bindOnButtonClickListener(viewHodler.gameLayout, game);
			// For example, position 4 with a nonzero subType shows rank "5".
			if (subType == 0) {
				viewHodler.llRank.setVisibility(View.GONE);
				viewHodler.tvRank.setText("");
			} else {
				viewHodler.llRank.setVisibility(View.VISIBLE);
				viewHodler.tvRank.setText(String.valueOf(position + 1));
			}
		}
		return convertView;
	}
	
	private void changeColStyle(final LinearLayout layout,final RoundAngleImageView appIcon,final Game game){
		// Computed once at bind time and captured by the click listener, so a shortcut added later
		// is only seen after the row is rebound.
		final boolean isExist = Utils.hasShortCut(context, authrite, game.getName());
		// getView passes viewHodler.llCol as layout, so both branches style the same view.
		if(isExist || game.getFavorite() != 0){
			viewHodler.llCol.setBackgroundResource(R.color.so_gray);
			viewHodler.icCol.setBackgroundResource(R.drawable.btn_collected_small2);
		}else{
			layout.setBackgroundResource(R.drawable.btn_red_selector);
			viewHodler.icCol.setBackgroundResource(R.drawable.btn_collect_small2);
		}
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Already collected means the click does nothing. Otherwise it marks the Game as
				// favourite, switches to the collected look, animates the icon from its window
				// position and creates a shortcut using the QINIU_300 logo.
				if (isExist || game.getFavorite() != 0) {
				}else{
					game.setFavorite(1);
					int[] location=new int[2];
					appIcon.getLocationInWindow(location);
					layout.setBackgroundResource(R.color.so_gray);
					layout.findViewById(R.id.iv_col).setBackgroundResource(R.drawable.btn_collected_small2);
					// The cast requires the adapter to have been built with an Activity context.
					AppIconAnimUtil.getInstance((Activity) context, MyGameAdapter.this).paowuxian(game.getLogo(), location[0], location[1]);
					SUtils.createShortCut(context,game.getLogo()+PicSize.QINIU_300,game.getName(),game.getOriginalLink());
				}
			}
		});
	}

	class ViewHolder {
		@InjectView(R.id.ll_collect)
		LinearLayout llCol;
		@InjectView(R.id.ll_rank)
		LinearLayout llRank;
		@InjectView(R.id.rl_memebers_list_layout)
		RelativeLayout gameLayout;
		@InjectView(R.id.iv_col)
		ImageView icCol;
		@InjectView(R.id.tvName)
		TextView tvName;
		@InjectView(R.id.tv_rank)
		TextView tvRank;
		@InjectView(R.id.tv_desc)
		TextView tvDesc;
		@InjectView(R.id.imgPortrait)
		RoundAngleImageView imgAppIcon;
		
	    public ViewHolder(View view) {
	        ButterKnife.inject(this, view);
	    }
	}
	
	/**
	 * A click anywhere on the row opens the game's web page through JumpTo, using its id, name,
	 * original link and logo.
	 */
	private void bindOnButtonClickListener(RelativeLayout btnPlay,final Game game) {
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpTo.getInstance().jumpToWebViewActivity(context,game.getId(),game.getName(),game.getOriginalLink(),game.getLogo());
			}
		});
	}
}
