/*
 * Featured subject banner list: each BannerInfo is shown as an image in a recycled item_short_ad
 * row. Tapping a row records two analytics events and then opens AcSubjectInfo with the banner's
 * id. notifyDataChanged swaps in a new list and refreshes the rows.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.BannerInfo;
import com.talsanor.dianyixia.ui.AcSubjectInfo;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.squareup.picasso.Picasso;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class ShortAdAdapter extends BaseViewAdapter {

	private Context context;
	private List<?> arrsList;
	private ViewHolder viewHolder;
	public ShortAdAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrsList = arrsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrsList != null ? arrsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so that the click listener can put it into the analytics label.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflaterView(R.layout.item_short_ad);
			viewHolder.ivShortAd = (ImageView) convertView.findViewById(R.id.iv_short_ad);
			viewHolder.parent = (LinearLayout) convertView.findViewById(R.id.ll_short_ad);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BannerInfo adInfo = (BannerInfo) arrsList.get(position);
		Picasso.with(context).load(adInfo.getBanner()+PicSize.QINIU_450).into(viewHolder.ivShortAd);
		// Set on each bind so that the captured adInfo and position match the banner the row shows
		// now.
		viewHolder.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalkingDataAppCpa.onCustEvent3();
				// The label combines the row position and the banner title; for the third row,
				// position 2 appears in the square brackets.
				TCAgent.onEvent(context, "应用中心-精选", "精选专题位置["+position+"]<"+adInfo.getTitle()+">");
				JumpTo.getInstance().commonJump(context, AcSubjectInfo.class, adInfo.getId());
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		private ImageView ivShortAd;
		private LinearLayout parent;
	}

}
