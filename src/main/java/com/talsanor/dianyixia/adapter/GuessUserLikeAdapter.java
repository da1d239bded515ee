/*
 * Shows TileInfo entries as rows with a logo, a name, and a marker view that is visible only on
 * the first row. Logos load through Picasso with the PicSize.QINIU_150 suffix appended, and a
 * bundled game icon is used when there is no logo. Row views are bound by ButterKnife in the
 * ViewHolder constructor, and the list arrives through notifyDataChanged.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.TileType;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuessUserLikeAdapter extends BaseViewAdapter {
	private List<?> arrMemberList;
	private ViewHolder viewHodler;
	private Context context;

	public GuessUserLikeAdapter(Context context) {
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
		// Returns the index itself, so callers receive an Integer rather than the TileInfo entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_guess_game);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}

		if (arrMemberList != null) {
			// Every entry must be a TileInfo or this cast throws.
			TileInfo tileInfo = (TileInfo) arrMemberList.get(position);
			if (!TextUtils.isEmpty(tileInfo.getLogo()) && context != null) {
				// The size suffix is appended straight after the logo URL.
				Picasso.with(context).load(tileInfo.getLogo() + PicSize.QINIU_150).into(viewHodler.imgAppIcon);
			} else {
				// The fallback also overwrites any image left on a recycled row.
				viewHodler.imgAppIcon.setImageResource(R.drawable.icon_cate_game);
			}

			// An empty name hides the text view instead of showing a blank line.
			if (!TextUtils.isEmpty(tileInfo.getName())) {
				viewHodler.tvName.setText(tileInfo.getName());
				viewHodler.tvName.setVisibility(View.VISIBLE);
			} else
				viewHodler.tvName.setVisibility(View.GONE);

			// Normalises the entry's type in place: APPTYPE stays APPTYPE, and any other value is
			// rewritten as H5_GAME.
			if (tileInfo.getType() == TileType.APPTYPE) {
				tileInfo.setType(TileType.APPTYPE);
			} else {
				tileInfo.setType(TileType.H5_GAME);
			}

			if (position == 0) {
				viewHodler.ivCellView.setVisibility(View.VISIBLE);
			} else {
				viewHodler.ivCellView.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	class ViewHolder {

		@InjectView(R.id.imgPortrait)
		RoundAngleImageView imgAppIcon;
		@InjectView(R.id.rl_memebers_list_layout)
		RelativeLayout gameLayout;
		@InjectView(R.id.iv_cell)
		View ivCellView;

		@InjectView(R.id.tvName)
		TextView tvName;

		public ViewHolder(View view) {
			// Fills the annotated fields from this row's views.
			ButterKnife.inject(this, view);
		}
	}
}
