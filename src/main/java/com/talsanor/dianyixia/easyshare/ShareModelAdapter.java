/*
 * Backs the share dialog's six-item grid and dispatches taps. Positions 0 to 4 share through
 * ShareMothod to a social platform. Position 5 sends an SMS containing webUrl, or, when
 * SCREEN_SHOT holds "haha", saves the picture at imagePath. It reads these keys from the shared
 * ILoveGameParameters map. Results go back to the PlatformActionListener passed to the
 * constructor. Picture saving runs on a background pool and reports through a handler that shows a
 * success dialog and then calls onComplete.
 */
package com.talsanor.dianyixia.easyshare;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.BaseViewAdapter;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.util.Commmons;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.SUIHandler;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareModelAdapter extends BaseViewAdapter {

	public static String DELETE_AFTER_REFRESH = "Delete_after_Refresh";

	private LayoutInflater mLayoutInflater = null;
	/**
	 * icon and name are parallel arrays indexed by grid position and must stay the same length and
	 * order as the click switch: 0 moments, 1 wechat friend, 2 weibo, 3 QQ, 4 QZone, 5 message.
	 */
	private int icon[] = new int[] { R.drawable.share_btn_weixin2_large,
			R.drawable.share_btn_weixin_large,
			 R.drawable.share_btn_weibo_large,
			R.drawable.share_btn_qq_large, R.drawable.share_btn_qzone_large,
			R.drawable.share_btn_message_large };
	private int name[] = new int[] { R.string.share_to_moments, R.string.share_to_wechat_fri, R.string.share_to_weibo,
			R.string.share_to_QQ, R.string.share_to_QZONE,  R.string.share_msg };
	/**
	 * Reassigned on every bind, so it only holds the holder of the most recently bound row.
	 */
	private ViewHolder viewHodler;

	private ILoveGameParameters params;
	private PlatformActionListener listener;
	private Context context;

	public ShareModelAdapter(Context context, ILoveGameParameters params, PlatformActionListener listener) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);
		this.params = params;
		this.listener = listener; 
		this.context = context;
		
	}

	@Override
	public int getCount() {
		// Always 6, taken from the icon array length.
		return icon.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position; nothing else is stored per row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a row once and caches its holder in the view tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_share, null);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// Label and icon are set on every bind because a recycled view still shows the previous
		// position's content.
		viewHodler.name.setText(context.getResources().getString(name[position]));
		viewHodler.logo.setImageResource(icon[position]);

		// Read on each bind, so the last item's label follows the current SCREEN_SHOT value.
		final String screeshotMark = (String) params.get("SCREEN_SHOT");

		// In screenshot mode the last item saves the picture instead of sending an SMS
		if (position == 5) {
			if(!TextUtils.isEmpty(screeshotMark) && screeshotMark.equals("haha")){
				viewHodler.logo.setImageResource(R.drawable.share_btn_save_large);
				viewHodler.name.setText(context.getResources().getString(R.string.share_save_pic));
				
			}else{
				viewHodler.name.setText(context.getResources().getString(name[position]));
				viewHodler.logo.setImageResource(icon[position]);
			}
		}

		// The listener is replaced on each bind and captures this bind's position and screenshot
		// mark.
		viewHodler.parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (position) {

				case 0:
					shareTo(ShareTypes.WECHATGROUP);
					break;
				case 1:
					shareTo(ShareTypes.WECHAT);
					break;
				case 2:
					shareTo(ShareTypes.WEIBO);
					break;
				case 3:
					shareTo(ShareTypes.QQFRIENDS);
					break;
				case 4:
					shareTo(ShareTypes.QZONE);
					break;
				case 5:
					// Uses the same check as the label above, so the action matches what the row
					// shows.
					if(!TextUtils.isEmpty(screeshotMark) && screeshotMark.equals("haha")){
						savePic((String) params.get("imagePath"));
						break;
					}
					sendMessageToContacts(context.getResources().getString(R.string.share_game_andr_app)+ (String) params.get("webUrl"));
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Runs on the Commmons pool because Picasso's get() blocks. It decodes the file, writes it as
	 * JPEG at quality 80 into SAVE_THUMBNAIL_PATH with the name "dxy" plus current epoch
	 * milliseconds and ".jpg", and broadcasts a media scan so galleries pick it up.
	 */
	private void savePic(final String path) {
		Commmons.getIntances().submit(new Runnable() {

			@Override
			public void run() {
					try {
						Bitmap btm = Picasso.with(context)
								.load(new File(path)).get();

						File dir = new File(ServerHost.SAVE_THUMBNAIL_PATH);
						if (!dir.exists()) {
							// mkdirs also creates any missing parent folders.
							dir.mkdirs();
						}
						String localPhotoThum = dir.getAbsolutePath()
								+ "/dxy"
								+ System.currentTimeMillis() + ".jpg";
						FileOutputStream out = new FileOutputStream(
								localPhotoThum);
						btm.compress(Bitmap.CompressFormat.JPEG,
								80, out);
						out.close();

						Intent fileintent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(
								localPhotoThum));
						fileintent.setData(uri);
						context.sendBroadcast(fileintent);
						
						// Reached only when every step succeeded. On an IOException no dialog is
						// shown and the listener is not called.
						handler.obtainMessage().sendToTarget();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				
			}
		});
	}

	/**
	 * Handles the save-done message by showing a success dialog. After 600 ms it cancels that
	 * dialog and calls onComplete with null arguments, which in ShareDialog closes the share
	 * dialog.
	 */
	private SUIHandler handler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			final Dialog dialog = DialogUtils.createCustomDialog(
					R.layout.dialog_col_success, context);
			TextView tvTitle = (TextView) dialog
					.findViewById(R.id.progressbar_text);
			tvTitle.setText(context.getResources().getString(R.string.save_succeed));

			// A Handler created this way posts to the looper of the thread running handleMessage.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					dialog.cancel();
					listener.onComplete(null, 0, null);
				}
			}, 600);
		}
	};
	private Dialog dialog;

	@Override
	public void notifyDataChanged(List<?> arrsList) {
	}

	public void setDialogInvisible() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * Opens the SMS composer with the text prefilled. Any exception, such as no app handling the
	 * intent, is caught and printed so a tap cannot crash.
	 */
	private void sendMessageToContacts(String shareUrl) {
		 try {
		        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		        sendIntent.putExtra("sms_body", shareUrl);
		        sendIntent.setType("vnd.android-dir/mms-sms");
		        context.startActivity(sendIntent);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	}

	public enum ShareTypes {
		QQFRIENDS, QZONE, WEIBO, WECHAT, WECHATGROUP, FACEBOOK
	}

	/**
	 * Each case logs an analytics event labelled with a per-platform text plus webUrl, then
	 * shares. FACEBOOK does nothing.
	 */
	private void shareTo(ShareTypes type) {
		switch (type) {
		case QQFRIENDS:
			// With params null, only the analytics event is skipped, and params is still passed to share().
			if (params!=null) {
				TCAgent.onEvent(context, "分享给QQ好友："+params.get("webUrl"));
			}
			ShareMothod.with(context).toQQFriends().share(params, listener);
			// Reports completion 500 ms later whatever the share outcome, which closes the share
			// dialog even if the platform never calls back.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (listener!=null) {
						listener.onComplete(null, 0, null);
					}
					
				}
			}, 500); 
			
			break;
		case QZONE:
			if (params!=null) {
				TCAgent.onEvent(context, "分享到QQ空间："+params.get("webUrl"));
			}
			ShareMothod.with(context).toQZone().share(params, listener);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (listener!=null) {
						listener.onComplete(null, 0, null);
					}
					
				}
			}, 500);
			break;
		case WEIBO:
			if (params!=null) {
				TCAgent.onEvent(context, "分享到微博："+params.get("webUrl"));
			}
			ShareMothod.with(context).toWeibo().share(params, listener);
			break;
		case WECHAT:
			if (params!=null) {
				TCAgent.onEvent(context, "分享给微信好友："+params.get("webUrl"));
			}
			ShareMothod.with(context).toWechat().share(params, listener);
			break;
		case WECHATGROUP:
			if (params!=null) {
				TCAgent.onEvent(context, "分享到朋友圈："+params.get("webUrl"));
			}
			ShareMothod.with(context).toWechatMoment().share(params, listener);
			break;
		case FACEBOOK:
			break;
		}
	}

	/**
	 * Besides returning the new holder, this also stores it in the viewHodler field.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.parent = (LinearLayout) convertView.findViewById(R.id.parent);
		viewHodler.name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHodler.logo = (ImageView) convertView.findViewById(R.id.icon);
		return viewHodler;
	}

	class ViewHolder {
		private TextView name;
		private ImageView logo;
		private LinearLayout parent;
	}

}
