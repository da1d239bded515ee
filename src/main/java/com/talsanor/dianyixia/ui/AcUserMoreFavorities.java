/*
 * Shows one favourites group passed in through JumpTo: its icon, its name as the title, and its
 * items in a ColContentAdapter list. When the adapter reports an emptied list or saved data, a
 * broadcast tells AcUserFavorities to reload.
 */
package com.talsanor.dianyixia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.ColContentAdapter;
import com.talsanor.dianyixia.entity.Favorities;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

/**
 * @描述 更多用户收藏专题
 */
public class AcUserMoreFavorities  extends BaseBackActivity {
	
	private Favorities favorities;
	private ListView lvFav;
	private RoundAngleImageView gameView;
	private TextView tvTitleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_more_user_favorities);
		initView();
	}
	
	private void initView() {
		// If no object was passed, the layout stays blank and no title is set.
		favorities = (Favorities) JumpTo.getObject(this);
		lvFav = (ListView) findViewById(R.id.lv_favorite);
		tvTitleView = (TextView) findViewById(R.id.tv_title_view);
		gameView = (RoundAngleImageView) findViewById(R.id.iv_game_icon);
		if (favorities != null) {
			if (!TextUtils.isEmpty(favorities.getIcon())) {
				Picasso.with(context).load(favorities.getIcon()+PicSize.QINIU_150).into(gameView);
			} 
			// setTitle only stores the name, and the base class writes it to tvTitle when the
			// window gains focus; tv_title_view is set at once.
			setTitle(favorities.getName());
			tvTitleView.setText(favorities.getName());
			ColContentAdapter adapter = new ColContentAdapter(context, 1, new ColContentAdapter.DataNotifyListener() {
				@Override
				public void notifyEmptyList() {
					context.sendBroadcast(new Intent(AcUserFavorities.REREFRESH_DATAS_ACUSERFAVORITE));
				}

				@Override
				public void notifySaveData() {
					context.sendBroadcast(new Intent(AcUserFavorities.REREFRESH_DATAS_ACUSERFAVORITE));
				}
				
			});
			lvFav.setAdapter(adapter);
			// Items reach the adapter only when the list is non-empty; otherwise the list stays
			// empty.
			if (favorities.getItems() != null && favorities.getItems().size() > 0) {
				adapter.notifyDataChanged(favorities.getItems(),favorities.getName(),favorities.getIcon());
			} 
		} 
	}
}
