/*
 * Builds the rows of a pop-up menu shown either in MainActivity or in WebContainerActivity, each
 * row taking its text and left icon from two resource-id arrays indexed by position. getView picks
 * the text, icon and colour for each row. In the web container it also swaps the "add to home
 * screen" and fullscreen rows to their done or on variants, based on the current shortcut and
 * toolbar state. A click listener bound on every getView hides the menu and then dispatches on
 * position, and positions mean different actions in each host activity. Actions that finish later
 * report through the handler field with message codes, and mDialog is shared so those completions
 * can dismiss the loading dialog.
 */
package com.talsanor.dianyixia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.easyshare.ILoveGameParameters;
import com.talsanor.dianyixia.easyshare.ShareDialog;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.FavoriteReq;
import com.talsanor.dianyixia.ui.AboutActivity;
import com.talsanor.dianyixia.ui.AcUserFavorities;
import com.talsanor.dianyixia.ui.AppFavActivity;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.ui.WebContainerActivity;
import com.talsanor.dianyixia.util.CatchPic;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.ImageUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.Utils;
import com.talsanor.dianyixia.view.web.CustomWebView;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MainMenuAdapter extends BaseViewAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context context;
	/**
	 * Loading dialog shown by the shortcut and screenshot actions and closed by captureShare or
	 * the ADDTO_MAINSCREEN message; each new action overwrites this single reference.
	 */
	private Dialog mDialog;
	/**
	 * Parallel to titles by position; getCount uses titles.length, so this array must be at least
	 * as long as titles.
	 */
	private int titleIcons[];
	private int titles[];
	/**
	 * Holder of the row currently being bound, reassigned on every getView, so it only describes
	 * one row during that call.
	 */
	private ViewHolder viewHodler;
	/**
	 * Share parameters, replaced through setShareParameters; the web container's share action adds
	 * a "WECHAT_IMAGE" path into this same object.
	 */
	private ILoveGameParameters params=new ILoveGameParameters();
	private Handler mHandler = new Handler();
	
	/**
	 * The arrays are kept by reference, so changes to their elements show up the next time rows
	 * are bound.
	 */
	public MainMenuAdapter(Context context,int[] titles,int[] titleIcons) {
		super(context);
		mLayoutInflater=LayoutInflater.from(context);
		this.context=context;
		this.titles=titles;
		this.titleIcons=titleIcons;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {

	}
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Recycled rows carry their ViewHolder as the tag, so the view lookups run once per
		// inflated row.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_menu, null);
			viewHodler=getViewHolder(convertView);
			convertView.setTag(viewHodler);
		}else {
		   viewHodler=(ViewHolder) convertView.getTag();
		}
		//添加到主屏幕用于区分是否是游戏列表界面还是关于列表界面
		if (context instanceof WebContainerActivity) {
			// Special rows are recognised by icon id rather than by position, so the check holds
			// wherever those entries sit in the arrays.
			if (titleIcons[position]==R.drawable.menu_icon_addto) {
				String provider = SUtils.getProvider(context);
				// Shortcut presence is checked again on every bind, using the provider and the
				// current page title; when it exists the row shows the added text, the on icon and
				// grey text.
				boolean isExist=Utils.hasShortCut(context, provider,
						((WebContainerActivity) context).webTopBarManager.getTitle());
				if (isExist) {
					viewHodler.tvName.setText(context.getResources().getString(R.string.menu_added_screenshots));
					Drawable d = context.getResources().getDrawable(R.drawable.menu_icon_addto_on);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					viewHodler.tvName.setCompoundDrawables(d, null, null, null);
					viewHodler.tvName.setTextColor(context.getResources().getColor(R.color.addto_on_gray));
				}else {
					viewHodler.tvName.setText(context.getResources().getString(titles[position]));
					Drawable d = context.getResources().getDrawable(titleIcons[position]);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					viewHodler.tvName.setCompoundDrawables(d, null, null, null);
					viewHodler.tvName.setTextColor(context.getResources().getColor(R.color.addto_red));
				}
			}else if (titleIcons[position]==R.drawable.menu_icon_fullscreen_on) {
				boolean isFullScreen = ((WebContainerActivity) context).webTopBarManager.isFullScreen();
				if (isFullScreen) {
					Drawable d = context.getResources().getDrawable(R.drawable.menu_icon_fullscreen_off);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					viewHodler.tvName.setCompoundDrawables(d, null,null, null);
					viewHodler.tvName.setText(context.getResources().getString(R.string.menu_quit_full_screen));
				}else {
					Drawable d = context.getResources().getDrawable(titleIcons[position]);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					viewHodler.tvName.setCompoundDrawables(d, null,null, null);
					viewHodler.tvName.setText(context.getResources().getString(titles[position]));
				}
			}else {
				viewHodler.tvName.setText(context.getResources().getString(titles[position]));
				Drawable d = context.getResources().getDrawable(titleIcons[position]);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				viewHodler.tvName.setCompoundDrawables(d, null, null, null);
			}
		}else {
			viewHodler.tvName.setText(context.getResources().getString(titles[position]));
			Drawable d = context.getResources().getDrawable(titleIcons[position]);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			viewHodler.tvName.setCompoundDrawables(d, null, null, null);
		}
		
		// The upgrade badge shows only at position 4 in MainActivity and only when the stored flag
		// equals 1; every other case sets GONE, which also clears the badge on recycled rows.
		if (SUtils.getIntegerData(context, "MAIN_USER_UNUPGRADE")==1&& position==4) {
			if (context instanceof MainActivity) {
				viewHodler.ivUnupgrade.setVisibility(View.VISIBLE);
			}else {
				viewHodler.ivUnupgrade.setVisibility(View.GONE);
			}
		}else {
			viewHodler.ivUnupgrade.setVisibility(View.GONE);
		}
		
		// Rebound each time so a recycled row gets the current position and its own TextView.
		bindOnClickListener(position,viewHodler.parent,viewHodler.tvName);
		return convertView;
	}
	/**
	 * 添加列表点击事件
	 */
	private void bindOnClickListener(final int position, final RelativeLayout parent, final TextView tvName) {
		
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Any context that is not MainActivity is cast to WebContainerActivity, so the
				// adapter must only be used in one of those two activities.
				if (context instanceof MainActivity) {
					((MainActivity)context).setMenuGone();
					// MainActivity positions: 0 user favourites, 1 app favourites, 2 share, 3
					// about, 4 upgrade service.
					switch (position) {
					case 0:
						JumpTo.getInstance().commonJump(context, AcUserFavorities.class);
						break;
					case 1:
						JumpTo.getInstance().commonJump(context, AppFavActivity.class);
						break;
					case 2:
						TalkingDataAppCpa.onCustEvent10();//分享
						// The share dialog opens only when params holds a non-empty "webUrl".
						if (isShareParamsExist()) {
							ShareDialog.openShareDialog(params, context);
						}
						break;
					case 3:
						JumpTo.getInstance().commonJump(context, AboutActivity.class);
						break;

					case 4:
						JumpTo.getInstance().jumpToUpgradeServiceFromStart(context, 0);
						break;
					}
				}else {
					((WebContainerActivity) context).webTopBarManager.setMenuGone();
					switch (position) {
					case 0:
						String provider = SUtils.getProvider(context);
						final CustomWebView webView = ((WebContainerActivity) context).webTopBarManager.getCurrentWebView();
						boolean isExist=Utils.hasShortCut(context, provider,
								((WebContainerActivity) context).webTopBarManager.getTitle());
						
						// If a shortcut with this provider and title already exists, the click
						// does nothing beyond hiding the menu.
						if (!isExist) {
							//从网页里取昵图片
							mDialog = DialogUtils.createDialog(context);
							mDialog.show();
							// When the page exposes a game icon, the shortcut is created and the
							// row updated at once; otherwise the icon address is fetched from the
							// page and the row is updated through the handler.
							if (!TextUtils.isEmpty(webView.getGameIcon())) {
								tvName.setText(context.getResources().getString(R.string.menu_added_screenshots));
								Drawable d = context.getResources().getDrawable(R.drawable.menu_icon_addto_on);
								d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
								tvName.setCompoundDrawables(d, null, null, null);
								tvName.setTextColor(context.getResources().getColor(R.color.addto_on_gray));
								SUtils.createShortCut(context, webView.getGameIcon(),
										((WebContainerActivity) context).webTopBarManager.getTitle(), webView.getUrl());
								DialogUtils.cancelDialog(mDialog);
							}else {
								final String titile=((WebContainerActivity) context).webTopBarManager.getTitle();
								final String url=webView.getUrl();
								// The drawing cache is taken at click time so the fallback image
								// in fetchData shows the page as it was when clicked.
								final Bitmap bitmap = webView.getDrawingCache();
								CatchPic.fetch(url, new CatchPic.CatchListener() {
									@Override
									public void fetchData(String data) {
										// Relative icon addresses are made absolute here. A value
										// starting with "//", such as "//host/a.png", has
										// indexOf("/", 1) = 1, so it becomes "host/a.png" and then
										// gets the http scheme. A value starting with a single "/"
										// is appended to the page url's scheme and host. Any
										// other value only gets the scheme prefixed.
										if (data != null && !data.startsWith("http")) {
											if (data.contains("//")) {
												int index = data.indexOf("/", 1);
												data = data.substring(index+ 1, data.length());
												data = "http://" + data;
											}else if (data.startsWith("/")) {
												Uri page = Uri.parse(url);
												data = page.getScheme() + "://" + page.getAuthority() + data;
											}else {
												data = "http://" + data;
											}
										}
										// 图片地址过短时改用网页截图
										if(data == null || data.length()<=15){
											data=compressImage(bitmap);
										}
										SUtils.createWebShortCut(context,data, titile,url);
										// The row's own TextView travels as the message object, so
										// the handler marks exactly the clicked row.
										handler.obtainMessage(ADDTO_MAINSCREEN, tvName).sendToTarget();
									}
									
								});
								
							}
							// Both notify flags are set as soon as a shortcut is requested, before
							// the asynchronous path has finished.
							SUtils.saveIntegerData(context, "GAME_PRE_NOTIFY", 1);
							SUtils.saveIntegerData(context, "GAME_PRE_LSIT_NOTIFY", 1);
						}
						break;
					case 1:
						((WebContainerActivity) context).webTopBarManager.setMenuGone();
						// Screenshot sharing; the capture and file write run on a new thread, and
						// captureShare closes the dialog at its end whatever branch it takes.
						mDialog = DialogUtils.createDialog(context);
						mDialog.show();
						final CustomWebView mWebView=((WebContainerActivity) context).webTopBarManager.getCurrentWebView();
						final String url=mWebView.getUrl();
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								captureShare(mWebView,url);
							}
						}).start();
						break;
						
					case 2:
						TalkingDataAppCpa.onCustEvent10();
						final CustomWebView webView2=((WebContainerActivity) context).webTopBarManager.getCurrentWebView();
						Bitmap screenBitmap2=null;
						String screenCapFilePath2=null;
						// With a web view and params present, the page is saved as a JPEG at
						// quality 100 under LOCAL_BASE_PATH, named by the current millisecond,
						// before the share check runs.
						if (webView2 != null && params != null) {
							screenBitmap2=webView2.getDrawingCache();
							if (screenBitmap2 !=null && !screenBitmap2.isRecycled()) {
								Bitmap preBitmap2 = Bitmap.createBitmap(screenBitmap2);
								if (preBitmap2 != null) {
									screenCapFilePath2=ImageUtils.saveScreencapImage(ServerHost.LOCAL_BASE_PATH+"/"+System.currentTimeMillis()+".jpg", preBitmap2, 100);
									params.put("WECHAT_IMAGE", screenCapFilePath2);
								}
							}
						}
						
						if (isShareParamsExist()) {
							ShareDialog.openShareDialog(params, context);
						}
						break;
					case 3:
						TalkingDataAppCpa.onCustEvent8();
						final CustomWebView webView3=((WebContainerActivity) context).webTopBarManager.getCurrentWebView();
						// Favouriting sends the page title, icon and url; the outcome arrives as a
						// handler message.
						colContent(webView3.getTitle(), webView3.getGameIcon(), webView3.getUrl());
						break;
					case 4:
						((WebContainerActivity) context).webTopBarManager.refreshing();
						break;
					case 5:
						// Toolbars are shown when leaving fullscreen and hidden when entering it;
						// the redraw then flips the fullscreen row's icon and text.
						boolean isFullScreen = ((WebContainerActivity) context).webTopBarManager.isFullScreen();
						if (isFullScreen) {
							((WebContainerActivity) context).webTopBarManager.setToolbarsVisible(true);
						}else {
							((WebContainerActivity) context).webTopBarManager.setToolbarsVisible(false);
						}
						notifyDataSetChanged();
						break;
					}
				}
			}
		});
	}
	/**
	 * 分享截图
	 * @param mWebView
	 * @param url
	 */
	private void captureShare(final CustomWebView mWebView, final String url) {
		// A null web view or a missing or recycled cache skips the capture, but the dialog is
		// still cancelled below.
		if (mWebView != null) {
			Bitmap screenBitmap = mWebView.getDrawingCache();
			if (screenBitmap != null && !screenBitmap.isRecycled()) {
				Bitmap preBitmap = Bitmap.createBitmap(screenBitmap);
				if (preBitmap != null) {
					String title="";
					// The share title falls back to an empty string when the page has no original
					// title.
					if (!TextUtils.isEmpty(mWebView.getOriginalTitle())) {
						title=mWebView.getOriginalTitle();
					}
					String screenCapFilePath=ImageUtils.saveScreencapImage(ServerHost.LOCAL_BASE_PATH+"/"+System.currentTimeMillis()+".jpg", preBitmap, 100);
                    JumpTo.getInstance().jumpToSharePictureActivity(context, 1, screenCapFilePath,url,title, mWebView.getGameIcon());
				}
			}
		}
		DialogUtils.cancelDialog(mDialog);
	}
	/**
	 * 收藏内容
	 */
	private void colContent(final String title,final String gameIcon,final String url){
	
		// A response code of 200 counts as success; any other code, or 500 on an exception, goes
		// to ERR_CODE for CodeRespondUtils.
		FavoriteReq.colSingleContent(title, gameIcon, url,new RequestCallback<BaseResp>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.obtainMessage(ERR_CODE, 500).sendToTarget();
			}
			
			@Override
			public void done(BaseResp t) {
				if (t.getCode()==200) {
					handler.sendEmptyMessage(COL_CONTENT_SUCCESS);
				}else {
					handler.obtainMessage(ERR_CODE, t.getCode()).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * Looked up once per inflated row in getViewHolder, which also dims lineView to 30% alpha.
	 */
	class ViewHolder {
		private TextView tvName;
		private RelativeLayout parent;
		private View lineView;
		private ImageView ivUnupgrade;
	}
	/**
	 * 分享
	 */
	public void setShareParameters(ILoveGameParameters params) {
		this.params = params;
	}
	public class MainMenuType {
		public static  final String TEMP_TITLE="TEMP_TITLE";
		public static final String TEMP_ICON="TEMP_ICON";
		public static final String TEMP_URL="TEMP_URL";
	}
	/**
	 * Logs the url, then returns true only for non-null params whose "webUrl" is a non-empty
	 * String; a value of another type under that key makes the cast throw ClassCastException.
	 */
	public boolean isShareParamsExist() {
		if (params == null) {
			return false;
		} else {
			Logs.i("isShareParamsExist============>", params.get("webUrl") + "");
			return !TextUtils.isEmpty((String) params.get("webUrl"));
		}
	}
	/**
	 * Message codes for handler; a what of 3 expects an ILoveGameParameters object and opens the
	 * share dialog with it.
	 */
	private final static int ADDTO_MAINSCREEN=0;
	private final static int COL_CONTENT_SUCCESS=1;
	private final static int ERR_CODE=2;
	private SUIHandler handler = new SUIHandler() {
		public void handleMessage(Message msg) {
			switch (msg .what) {
			case COL_CONTENT_SUCCESS:
				// Success broadcasts a refresh action, then shows a confirmation dialog that the
				// same handler cancels 600 ms later.
				context.sendBroadcast(new Intent("REREFRESH_DATAS_ACUSERFAVORITE"));
				final Dialog dialog = DialogUtils.createCustomDialog(R.layout.dialog_col_success,context);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dialog.cancel();
					}
				}, 600);
				break;
			case ERR_CODE:
				// The object must be an Integer: either the response code or 500 from onException.
				int code=(Integer) msg.obj;
				CodeRespondUtils.codeResponde(context, code);
				break;
				
			case ADDTO_MAINSCREEN:
				// Completes the asynchronous shortcut path: closes the loading dialog and gives
				// the row the added text, on icon and grey colour.
				DialogUtils.cancelDialog(mDialog);
				TextView textView=(TextView) msg.obj;
				textView.setText(context.getResources().getString(R.string.menu_added_screenshots));
				Drawable d = context.getResources().getDrawable(R.drawable.menu_icon_addto_on);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				textView.setCompoundDrawables(d, null, null, null);
				textView.setTextColor(context.getResources().getColor(R.color.addto_on_gray));
				break;

			case 3:
				ILoveGameParameters params=(ILoveGameParameters) msg.obj;
				ShareDialog.openShareDialog(params, context);
				break;
			}
		};
	};

	
	
	
	/**
	 * Returns null for a null image or a failed write. Otherwise it returns a path under
	 * LOCAL_THUMBNAIL_PATH. The file name is appended to that path directly, so the path must end
	 * with a separator.
	 */
	private String compressImage(Bitmap image) {
		String filePath=null;
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bytes are PNG-encoded even though the file name below ends in ".JPEG".
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		File parentFile = new File(ServerHost.LOCAL_THUMBNAIL_PATH);//缩略图文件夹是否存在
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		// The name is Customer.talsanorId followed by the current time in milliseconds.
		String fileName = Customer.talsanorId+System.currentTimeMillis() + ".JPEG";
		FileOutputStream fos;
		try {
			// The path is assigned before the file is opened and cleared again when the open or
			// the write throws.
			filePath=ServerHost.LOCAL_THUMBNAIL_PATH+fileName;
			fos = new FileOutputStream(filePath);
			try {
				fos.write(baos.toByteArray());
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			filePath = null;
			e.printStackTrace();
		} catch (IOException e) {
			filePath = null;
			e.printStackTrace();
		}
		return filePath;
	}
	/**
	 * Sets the viewHodler field as well as returning the new holder, so both refer to the same
	 * object.
	 */
	private ViewHolder getViewHolder(View convertView) {
		
		viewHodler = new ViewHolder();
		viewHodler.parent=(RelativeLayout) convertView.findViewById(R.id.parent);
		viewHodler.tvName=(TextView) convertView.findViewById(R.id.tv_name);
		viewHodler.lineView=convertView.findViewById(R.id.line_view);
		viewHodler.lineView.setAlpha(0.3f);
		viewHodler.ivUnupgrade=(ImageView) convertView.findViewById(R.id.iv_unupgrade);
		return viewHodler;
	}
	
	
	
}
