/*
 * Shows the user's favourite groups, one row per group, each with an icon, a title and a nested
 * ListView of up to three entries served by ColContentAdapter. When a group has no stored icon,
 * the site's favicon is shown at once and CatchPic is asked for an icon path. The fetched path is
 * stored on the entry, the whole list is written through CommonService under USER_FAVORITIES, and
 * a message to the handler redraws the rows. Callbacks from the nested adapter also persist the
 * list, and remove a group once its items are empty.
 */
package com.talsanor.dianyixia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.Favorities;
import com.talsanor.dianyixia.ui.AcUserMoreFavorities;
import com.talsanor.dianyixia.util.CatchPic;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoritiesAdapter extends BaseViewAdapter {

	/**
	 * Set only by notifyDataChanged and shared with every callback below; each service.insert call
	 * writes this whole list, not just one changed group.
	 */
	private List<?> arrList;
	/**
	 * Reassigned on every getView call, so it refers only to the most recently bound row.
	 */
	private ViewHolder viewHolder;
	private Context context;
	/**
	 * Receives the empty message sent after a fetched icon is saved; the message content is
	 * ignored and all rows are redrawn.
	 */
	private SUIHandler handler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}

	};
	private CommonService service;

	public FavoritiesAdapter(Context context) {
		super(context);
		this.context = context;
		service = new CommonService(context);
	}

	@Override
	public int getCount() {
		// A null list before the first notifyDataChanged gives zero rows, so getView is not
		// reached.
		return arrList != null ? arrList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Requires that notifyDataChanged has already supplied a list.
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_user_favorities);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the anonymous callbacks can capture it; they act on this entry even
		// after the row view is recycled for another position.
		final Favorities gameInfo = (Favorities) arrList.get(position);

		if (gameInfo != null) {
			// A stored icon is loaded directly; otherwise the favicon is shown while a better icon
			// is looked up.
			if (!TextUtils.isEmpty(gameInfo.getIcon()))
				Picasso.with(context).load(gameInfo.getIcon()).into(viewHolder.gameView);
			else {
				Picasso.with(context).load("http://" + gameInfo.getUrl() + "/favicon.ico").into(viewHolder.gameView);
				CatchPic.fetch("http://" + gameInfo.getUrl(), new CatchPic.CatchListener() {

					@SuppressLint("UseSparseArrays")
					@Override
					public void fetchData(String path) {
						if (!TextUtils.isEmpty(path)) {
							if (!path.startsWith("http://"))
								path = "http://" + gameInfo.getUrl() + path;
						} else
							path = "http://" + gameInfo.getUrl() + "/favicon.ico";
						// With the icon set, later binds of this entry take the first branch and
						// do not fetch again.
						gameInfo.setIcon(path);
						service.insert(CommonDBType.USER_FAVORITIES, arrList);
						Logs.i("path", path + "----------");
						handler.obtainMessage().sendToTarget();
					}
				});
			}
			Logs.i("gameInfo", viewHolder.gameView.getBackground().getState() + "---");
			viewHolder.tvTitleView.setText(gameInfo.getName());

			// A new nested adapter is built on every bind, and its callbacks close over this row's
			// entry.
			final ColContentAdapter adapter = new ColContentAdapter(context, new ColContentAdapter.DataNotifyListener() {
				@Override
				public void notifyEmptyList() {
					// Removes the group only when its item list is empty, then persists the list
					// and redraws so the row disappears.
					if (gameInfo.getItems().size() == 0) {
						arrList.remove(gameInfo);
						service.insert(CommonDBType.USER_FAVORITIES, arrList);
						notifyDataSetChanged();
					}
				}

				@Override
				public void notifySaveData() {
					service.insert(CommonDBType.USER_FAVORITIES, arrList);
				}
			});
			viewHolder.lvFav.setAdapter(adapter);

			// A null or empty item list takes the else branch, which collapses the nested list.
			if (gameInfo.getItems() != null && gameInfo.getItems().size() > 0) {
				adapter.notifyDataChanged(gameInfo.getItems(), gameInfo.getName(), gameInfo.getIcon());
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.lvFav.getLayoutParams();
				// The height fits at most three rows of 51 units scaled by getDip; for example, 5
				// items give 3 × 51 with "see more" shown, and 2 items give 2 × 51 with it hidden.
				params.height = SUtils.getDip(context, 51) * (gameInfo.getItems().size() > 3 ? 3 : gameInfo.getItems().size());
				if (gameInfo.getItems().size() > 3)
					viewHolder.tvMore.setVisibility(View.VISIBLE);
				else
					viewHolder.tvMore.setVisibility(View.GONE);
				
				viewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the whole entry to the screen that lists all of its items.
						JumpTo.getInstance().commonJump(context, AcUserMoreFavorities.class, gameInfo);
					}
				});
				
				viewHolder.rlTop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			} else {
				// Reset here as well because a recycled row may still carry the height of a larger
				// group.
				viewHolder.lvFav.getLayoutParams().height = 0;
				viewHolder.tvMore.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Looks the views up once per inflated row, so recycled rows reuse them through the tag.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.gameView = (RoundAngleImageView) convertView.findViewById(R.id.iv_game_icon);
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.rlParent = (LinearLayout) convertView.findViewById(R.id.rl_parent);
		viewHolder.lvFav = (ListView) convertView.findViewById(R.id.lv_favorite);
		viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_see_more);
		viewHolder.rlTop = (RelativeLayout) convertView.findViewById(R.id.rl_top);
		return viewHolder;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Stores the caller's list reference, so removals made in notifyEmptyList also change the
		// caller's list.
		this.arrList = arrsList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private RoundAngleImageView gameView;
		private TextView tvTitleView;
		private LinearLayout rlParent;
		private ListView lvFav;
		private TextView tvMore;
		private RelativeLayout rlTop;
	}

}
