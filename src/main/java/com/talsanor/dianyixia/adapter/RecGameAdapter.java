/*
 * Supplies the app-centre list with TileInfo rows, either the featured list (subType 0) or the
 * ranked list (any other subType). Each row shows an icon, name, description, optional rank and a
 * favourite button that creates a home-screen shortcut. getView binds each row through a holder
 * reused via the view tag, then calls changeColStyle and bindOnButtonClickListener. Both read the
 * shared viewHodler field or the row's TileInfo. On the featured list, the first row can also
 * start MainActivity's guide, passing it the favourite button's window position and the height
 * stored by receiHeight.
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
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.ui.WebContainerActivity;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.Utils;
import com.talsanor.dianyixia.view.AppIconAnimUtil;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class RecGameAdapter extends BaseViewAdapter{

	/**
	 * Zero marks the featured list: no rank column, and the custom event 5 is reported on row
	 * clicks. Other values show a 1-based rank and report event 6.
	 */
	private int subType;
	private List<?> arrMemberList;
	private Context context;
	private String authrite;
	/**
	 * Holder of the row most recently bound in getView; changeColStyle uses it, so it only matches
	 * the row being bound during that call.
	 */
	private ViewHolder viewHodler;
    /**
     * Zero until receiHeight is called; only read when the guide is started.
     */
    private int receiveHeight;


	public RecGameAdapter(Context context, int type) {
		super(context);
		this.subType = type;
		this.context = context;
		this.authrite = MainActivity.provider;
	}
	
	/**
	 * Must be called before the first row is bound if the guide should receive a real height.
	 */
	public void receiHeight(int height){
		this.receiveHeight = height;
	}

	@Override
	public void notifyDataChanged(List<?> arrMemberList) {
		// getView casts every element to TileInfo, so the list must hold only TileInfo objects.
		this.arrMemberList = arrMemberList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrMemberList != null ? arrMemberList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number rather than the TileInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = getInflaterView(R.layout.item_recommend_game);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		if (arrMemberList != null) {
			final TileInfo tileInfo = (TileInfo) arrMemberList.get(position);
			// The QINIU_150 suffix is appended to the logo URL; rows with no logo get the default
			// game icon.
			if (!TextUtils.isEmpty(tileInfo.getLogo()) && context != null) {
				Picasso.with(context)
				.load(tileInfo.getLogo()+PicSize.QINIU_150)
				.into(viewHodler.imgAppIcon);
			} else {
				viewHodler.imgAppIcon.setImageResource(R.drawable.icon_cate_game);
			}
			if(!TextUtils.isEmpty(tileInfo.getName())){
				viewHodler.tvName.setText(tileInfo.getName());
				viewHodler.tvName.setVisibility(View.VISIBLE);
			}else {
				viewHodler.tvName.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(tileInfo.getDescription())){
				viewHodler.tvDesc.setText(tileInfo.getDescription());
				viewHodler.tvDesc.setVisibility(View.VISIBLE);
			}else {
				viewHodler.tvDesc.setVisibility(View.GONE);
			}
			// Rewrites the TileInfo's own type: APPTYPE stays as it is, and every other value
			// becomes H5_GAME.
			if (tileInfo.getType() == TileType.APPTYPE) {
				tileInfo.setType(TileType.APPTYPE);
			} else {
				tileInfo.setType(TileType.H5_GAME);
			}
			changeColStyle(viewHodler.llCol, viewHodler.imgAppIcon, tileInfo);
			bindOnButtonClickListener(viewHodler.gameLayout, tileInfo,position);
			if (subType == 0) {
				viewHodler.llRank.setVisibility(View.GONE);
				viewHodler.tvRank.setText("");
			} else {
				viewHodler.llRank.setVisibility(View.VISIBLE);
				// For example, position 0 on a ranked list shows rank "1".
				viewHodler.tvRank.setText(String.valueOf(position + 1));
			}
            // The guide is only considered for the first featured row, and only while the stored
            // MAIN_GUIDE_TWO value is 0.
            if(position==0&&subType==0&&SUtils.getIntegerData(context,"MAIN_GUIDE_TWO")==0){
                int[] location=new int[2];
                viewHodler.llCol.getLocationInWindow(location);
                // Before layout the window position is still 0,0, so the guide is skipped and
                // tried again on a later bind. It also needs the context to be MainActivity.
                if(location[0]!=0&&location[1]!=0&&context instanceof MainActivity){
                    ((MainActivity)context).setGuideTab(location[0], location[1],receiveHeight, this, tileInfo);
                }
            }
		}
		return convertView;
	}
	
	private void changeColStyle(final LinearLayout layout,final RoundAngleImageView appIcon,final TileInfo tileInfo){
		// Computed once at bind time and captured by the listener, so a shortcut added later is
		// only seen after the row is rebound.
		final boolean isExist = Utils.hasShortCut(context, authrite, tileInfo.getName());
		if(isExist || tileInfo.getUserFav() != 0){
			viewHodler.llCol.setBackgroundResource(R.color.so_gray);
			viewHodler.icCol.setBackgroundResource(R.drawable.btn_collected_small2);
		}else{
			layout.setBackgroundResource(R.drawable.btn_red_selector);
			viewHodler.icCol.setBackgroundResource(R.drawable.btn_collect_small2);
		}
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when a shortcut existed at bind time or userFav is 1. Otherwise it
				// marks userFav 1, switches to the collected look, animates the icon from its
				// window position and creates a shortcut using the QINIU_300 logo.
				if (isExist || tileInfo.getUserFav() == 1) {
				}else{
					tileInfo.setUserFav(1);
					int[] location=new int[2];
					appIcon.getLocationInWindow(location);
					layout.setBackgroundResource(R.color.so_gray);
					layout.findViewById(R.id.iv_col).setBackgroundResource(R.drawable.btn_collected_small2);
					// The cast requires the adapter to have been built with an Activity context.
					AppIconAnimUtil.getInstance((Activity) context, RecGameAdapter.this).paowuxian(tileInfo.getLogo(), location[0], location[1]);
					SUtils.createShortCut(context,tileInfo.getLogo()+PicSize.QINIU_300,tileInfo.getName(),tileInfo.getOriginalLink());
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
	 * The position is captured only for the analytics label.
	 */
	private void bindOnButtonClickListener(RelativeLayout btnPlay,final TileInfo game,final int position) {
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(subType == 0){
					TalkingDataAppCpa.onCustEvent5();
				}else{
					TalkingDataAppCpa.onCustEvent6();
				}
				// The event id depends on subType, and the label carries the 0-based position and
				// the name; for example, position 2 gives 进入应用[2] followed by <name>.
				TCAgent.onEvent(context,subType == 0?"应用中心-精选":"应用中心-排行","进入应用[" + position + "]" + "<"+ game.getName() + ">");
				// Opens WebContainerActivity through JumpTo, passing the whole TileInfo.
				JumpTo.getInstance().commonJump(context, WebContainerActivity.class, game);
			}
		});
	}
}
