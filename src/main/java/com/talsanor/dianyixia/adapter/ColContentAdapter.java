/*
 * Adapter for a list of saved content items. It shows each title, opens the item's URL in a web
 * view on tap, and on long press asks for confirmation and then deletes the favorite. The
 * three-argument notifyDataChanged stores the list plus the name and icon passed to each opened
 * page, but does not refresh. The one-argument overload ignores its argument and only refreshes,
 * so showing new data takes the three-argument call followed by the one-argument one. A deletion
 * removes the item locally first, then sends the request, and reports results through mHandler.
 */
package com.talsanor.dianyixia.adapter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.ColContent;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.FavoriteReq;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.SUIHandler;

import java.util.List;

public class ColContentAdapter extends BaseViewAdapter {
	private List<?> arrList;
	private ViewHolder viewHolder;
	/**
	 * A value of 1 shows the whole list. Any other value caps the list at three rows, including
	 * the 0 left by the two-argument constructor.
	 */
	private int type;
	private DataNotifyListener listener;
	private Context context;
	private String name;
	private String icon;
	
	public ColContentAdapter(Context context, int type, DataNotifyListener listener) {
		super(context);
		this.type = type;
		this.listener = listener;
		this.context = context;
	}
	
	public ColContentAdapter(Context context, DataNotifyListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		int count = 3;
		if(arrList != null){
			// With five items, type 1 gives 5 and type 0 gives 3. A null list gives 0.
			count = type == 1 ? arrList.size() : (arrList.size() > 3 ? 3 : arrList.size());
		}else{
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Throws if called before any list is set, because arrList is then null.
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_col_content);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		final ColContent colContent = (ColContent) arrList.get(position);
		if(!TextUtils.isEmpty(colContent.getTitle())){
			viewHolder.tvTitleView.setText(colContent.getTitle());
		}else{
			viewHolder.tvTitleView.setText("");
		}
		viewHolder.bottomView.setAlpha(0.5f);
		viewHolder.rlParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(colContent != null && colContent.getUrl() != null){
					// Every page opens with id 0 and the adapter-wide name and icon; only the URL
					// comes from the item.
					JumpTo.getInstance().jumpToWebViewActivity(context, 0L, name, colContent.getUrl(), icon);
				}
			}
		});
		
		viewHolder.rlParent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				deleleFavorite(colContent);
				// Consumed, so lifting the finger does not also click the row and open the page.
				return true;
			}
		});
		
		// The divider is hidden only on the last item of the whole list. With five items capped to
		// three rows, the third row keeps its divider.
		if(position == arrList.size() - 1){
			viewHolder.bottomView.setVisibility(View.GONE);
		}else{
			viewHolder.bottomView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Message 0 refreshes the view and then tells the listener whether the list became empty.
	 * Message 1 carries an Integer status code in obj, which goes to CodeRespondUtils.
	 */
	private SUIHandler mHandler = new SUIHandler (){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				//如果是空数据
				if(arrList.size() == 0){
					listener.notifyEmptyList();
				}else{
					listener.notifySaveData();
				}
				break;
			case 1:
				int code = (Integer) msg.obj;
				CodeRespondUtils.codeResponde(context, code);
				break;
			}
		};
	};

	//删除收藏方法
	private void deleleFavorite(final ColContent colContent){
		final JSONArray arary = new JSONArray();
		// The request body is a JSON array holding the single id as a Long.
		arary.add(Long.valueOf(colContent.getId()));
		Logs.i("js.to", arary.toJSONString()+"--");
		DialogUtils.startConfirm(R.string.delete_favorities, context, new DialogUtils.DialogClickListener() {
			@Override
			public void doPositive() {
				// The item is removed by equality before the server answers and is not restored if
				// the request fails. The list must therefore support remove.
				arrList.remove(colContent);
				mHandler.sendEmptyMessage(0);
				
				FavoriteReq.deleteSingleContent(arary.toJSONString(), new RequestCallback<BaseResp>() {
					@Override
					public void onException(ILoveGameException iloveGameException) {
						// A failed request is reported as status 500.
						mHandler.obtainMessage(1, Integer.valueOf(500)).sendToTarget();
					}
					@Override
					public void done(BaseResp t) {
						// Only a code other than 200 is reported. Success sends nothing, because
						// the list was already updated.
						if(t.getCode() != 200){
							mHandler.obtainMessage(1, Integer.valueOf(t.getCode())).sendToTarget();
						}
					}
				});
			}
			@Override
			public void doNegative() {
			}
		});
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.bottomView = convertView.findViewById(R.id.bottom_view);
		viewHolder.rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
		return viewHolder;
	}

	class ViewHolder {
		private TextView tvTitleView;
		private View bottomView;
		private RelativeLayout rlParent;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		notifyDataSetChanged();
	}

	/**
	 * This call does not refresh; follow it with notifyDataChanged(list) or notifyDataSetChanged.
	 */
	public void notifyDataChanged(List<?> arrsList, String name, String icon) {
		this.arrList = arrsList;
		this.name = name;
		this.icon = icon;
	}
	
	public interface DataNotifyListener{
		public void notifyEmptyList();
		public void notifySaveData();
	}
}
