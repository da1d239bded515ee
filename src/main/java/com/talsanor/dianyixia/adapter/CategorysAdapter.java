/*
 * List adapter for category rows. Each row shows a category's image and name and, when tapped,
 * opens one of three list screens chosen from the category's type and logo. Data arrives through
 * notifyDataChanged, which swaps the list and refreshes. Rows reuse a ViewHolder stored in the row
 * view's tag and bound by the generated injector.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.Category;
import com.talsanor.dianyixia.ui.AcCGApps;
import com.talsanor.dianyixia.ui.AcCGGameCenter;
import com.talsanor.dianyixia.ui.AcCGGames;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.List;

public class CategorysAdapter extends BaseViewAdapter {
	private List<?> arrMemberList;
	/**
	 * Holds only the holder of the row bound last, because each getView call overwrites it.
	 */
	private ViewHolder viewHodler;
	private Context context;
	
	public CategorysAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrMemberList = arrsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrMemberList != null ? arrMemberList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Category at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = getInflaterView(R.layout.item_categorys);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		// Each entry must be a Category, because it is cast directly.
		if(arrMemberList != null){
			final Category category = (Category) arrMemberList.get(position);
			// The image falls back from the logo to the icon and then to a bundled game icon. The
			// arrow is always shown and the likes text is always hidden.
			if(!TextUtils.isEmpty(category.getLogo())){
				Picasso.with(context).load(category.getLogo() + PicSize.QINIU_150).into(viewHodler.imgPortrait);
			}else if(!TextUtils.isEmpty(category.getIcon())){
				Picasso.with(context).load(category.getIcon() + PicSize.QINIU_150).into(viewHodler.imgPortrait);
			}else {
				viewHodler.imgPortrait.setImageResource(R.drawable.icon_cate_game);
			}
			
			if(!TextUtils.isEmpty(category.getName())){
				viewHodler.tvName.setText(category.getName());
				viewHodler.tvName.setVisibility(View.VISIBLE);
			}else{
				viewHodler.tvName.setVisibility(View.GONE);
			}
			viewHodler.imgArrow.setVisibility(View.VISIBLE);
			viewHodler.tvLikes.setVisibility(View.GONE);
			viewHodler.memberListLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TalkingDataAppCpa.onCustEvent7();
					// Type 1 opens the game center. For any other type, a non-empty logo opens the
					// app list and an empty logo opens the game list.
					if(category.getType() == 1){
						JumpTo.getInstance().commonJump(context, AcCGGameCenter.class, category.getId(), category.getName());
					}else{
						if(!TextUtils.isEmpty(category.getLogo())){//跳转到应用列表页面
							JumpTo.getInstance().commonJump(context, AcCGApps.class, category.getId(), category.getName());
						}else{ //跳转到游戏列表页面
							JumpTo.getInstance().commonJump(context, AcCGGames.class, category.getId(), category.getName());
						}
					}
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		@InjectView(R.id.rl_memebers_list_layout) RelativeLayout memberListLayout;
		@InjectView(R.id.tvName) TextView tvName;
		@InjectView(R.id.tvLikes) TextView tvLikes;
		@InjectView(R.id.imgArrow) ImageView imgArrow;
		@InjectView(R.id.imgPortrait) RoundAngleImageView imgPortrait;
		/**
		 * Binds the annotated fields from the row view, so each of these ids must exist in
		 * item_categorys.
		 */
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
