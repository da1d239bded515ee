/*
 * Pager adapter that shows a banner list as full-width images and opens a web container when a
 * banner is tapped. The first page built while no size is known loads the first banner's image to
 * learn its width and height. It stores them and passes the screen-width-scaled height to the
 * listener so the caller can size the pager. Every page is then resized with that same ratio.
 * Built views are kept in a map by position so destroyItem removes the view that was added.
 */
package com.talsanor.dianyixia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsanor.dianyixia.config.TileType;
import com.talsanor.dianyixia.entity.BannerInfo;
import com.talsanor.dianyixia.entity.BannerParams;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.ui.WebContainerActivity;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBanner extends PagerAdapter {
	private List<?> arrList;
	private Map<Integer, View> mListViews = new HashMap<Integer, View>();
	private JudgeSizeListener listener;
	private Context context;
	private int width;
	private int height;
	/** Held here because the image library keeps its targets only weakly. */
	private Target sizeTarget;
	
	/**
	 * The context must be an Activity, because it is cast when screen metrics are read into Const.
	 * A null list gives a count of zero.
	 */
	public AdBanner(Context context, List<BannerInfo> arrList, JudgeSizeListener listener){
		this.arrList = arrList;
		this.listener = listener;
		this.context = context;
		//获取屏幕宽度，用于PICASSO 拉伸图片时使用
		Const.initScreenDisplayMetrics((Activity)context);		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrList != null ? arrList.size() : 0;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView(mListViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		ImageView ivImageView = new ImageView(context);
		ivImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ivImageView.setLayoutParams(layoutParams);
		// A position past the end of the list still yields a blank ImageView, which is added and
		// returned like any other page.
		if(position < arrList.size()){
			final BannerInfo game = (BannerInfo) arrList.get(position);
			if(game != null){
				if(!TextUtils.isEmpty(game.getBanner())){
					//第一次加载需要获取第一张图片大小
					if(height == 0){
						BannerInfo gameOne = (BannerInfo) arrList.get(0);
						Picasso.with(context).load(gameOne.getBanner() + PicSize.QINIU_450).noPlaceholder().into(sizeTarget = new Target(){
							@Override
							public void onPrepareLoad(Drawable arg0) { }
							
							@Override
							public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
								if(bitmap != null){	
									width = bitmap.getWidth();
									height = bitmap.getHeight();
									// Scales the image height to the screen width. A 450x225 image
									// on a 1080-pixel screen gives 1080 / 450 * 225 = 540.
									listener.judgetSize((int) ((double)Const.screenWidth / bitmap.getWidth() * bitmap.getHeight()));
								}
							}
							
							@Override
							public void onBitmapFailed(Drawable arg0) { }
						});
					}
					
					//依据第一张图片大小拉伸或缩放图片
					Picasso.with(context).load(game.getBanner() + PicSize.QINIU_450).resize(Const.screenWidth, (int) ((double)Const.screenWidth / width * height)).into(ivImageView);
				}

				ivImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Banners without params do nothing on tap. The id is set only for the ad
						// and H5 game types; other types leave it unset.
						BannerParams params = game.getParams();
						if(params != null){
							TileInfo info = new TileInfo();
							info.setLogo(params.getLogo());
							info.setName(params.getName());
							info.setOriginalLink(params.getUrl());
							info.setType(game.getType());
							if(game.getType() == TileType.AD_TYPE){
								info.setId(params.getAppID());
							}else if(game.getType() == TileType.H5_GAME){
								info.setId(params.getGameID());
							}
							TalkingDataAppCpa.onCustEvent2();
							// The event label records a fixed row of 1 and the zero-based page
							// position, followed by the banner title.
							TCAgent.onEvent(context, "应用中心-精选", "精选广告位置["+1+","+position+"]<"+game.getTitle()+">");
							JumpTo.getInstance().commonJump(context, WebContainerActivity.class, info);
						}
					}
				});
			}
		}

		// Replaces any view stored earlier at this position.
		mListViews.put(position, ivImageView);
		view.addView(mListViews.get(position));
		return mListViews.get(position);
	}

	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public interface JudgeSizeListener{
		public void judgetSize(int height);
	}
}
