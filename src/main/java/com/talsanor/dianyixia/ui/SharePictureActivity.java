/*
 * Shows a screenshot from a file path and shares it with a short link. On start it loads the image
 * and requests a short link, which it only caches. When "next" is tapped it captures the framed
 * picture layout from its drawing cache, takes the link from the cache or a second request, and
 * posts it to mHandler. The handler watermarks the capture with the link, saves a full and a
 * reduced copy, records their paths and the web link in params, closes the loading dialog and
 * calls share(). type picks the path: 0 is the main page flow (message 3), and any other value is
 * the game flow (message 0).
 */
package com.talsanor.dianyixia.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.easyshare.ILoveGameParameters;
import com.talsanor.dianyixia.easyshare.ShareDialog;
import com.talsanor.dianyixia.easyshare.ShareMothod;
import com.talsanor.dianyixia.entity.ShareCode;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.util.ActivitysManager;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.ImageUtils;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.Toasts;
import com.talsanor.dianyixia.view.ZoomableImageView;
import com.squareup.picasso.Picasso;
import com.tendcloud.appcpa.TalkingDataAppCpa;

/**
 * 截屏分享
 */
public class SharePictureActivity extends BaseBackActivity {

	
	@InjectView(R.id.tvTitle)
	TextView tvTitle;
	
	@InjectView(R.id.btnLayout)
	RelativeLayout backLayout;
	
	@InjectView(R.id.inclue_edit)
	Button btnEdit;
	
	@InjectView(R.id.rl_picture_imgview)
	ZoomableImageView zoomImageView;
	
	/**
	 * Watermarked full-size capture, set by the handler and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	

	private String url;
	private String icon;
	private String title;
	private int type;
	private String imgPath;
	/**
	 * Short link from the first successful request; when set, "next" posts it without a new
	 * request.
	 */
	private String shareUrl;
	/**
	 * Share parameters filled by the handler and read by share().
	 */
	private ILoveGameParameters params = new ILoveGameParameters();
	/**
	 * Capture of pictureLayout taken when "next" is tapped; the handler draws the watermark onto
	 * it.
	 */
	private Bitmap pictureBit;
	
	@InjectView(R.id.rl_picture_border)
	FrameLayout pictureLayout;
	
	private SharePictureActivity context;
	private Dialog mDialog;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_picture);
        context = this;
        ActivitysManager.Add("SharePictureActivity", this);
        ButterKnife.inject(this);
        initView();
        initData();
    }

    /**
     * Runs when "next" is tapped. The loading dialog is closed by message 0 or 3, by message 1 when
     * the link fails, or here when there is no picture, so it is shown before any can be posted.
     */
    private void initParams(){
    	mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		Const.initScreenDisplayMetrics(this);
		// Relies on the drawing cache enabled in initView. With a null cache nothing is requested
		// or shared, and the dialog closes with the failure toast.
		pictureBit = pictureLayout.getDrawingCache(true);
		if(pictureBit != null){
			// A link cached at start is posted at once; otherwise the request is repeated with
			// flag 1 so that its callback posts the message.
			if (!TextUtils.isEmpty(shareUrl)) {
	    		if(type == 0){
	    			mHandler.obtainMessage(3, type, 0, shareUrl).sendToTarget();
	    		}else{
	    			mHandler.obtainMessage(0, type, 0, shareUrl).sendToTarget();
	    		}
			}else{
				if(type == 0){
		            getMainScreenshortSortLink(url, "http://static.example/browser/logo/2015513/llq_logo_114.png", title, 1);
				}else{
					getScreenshortSortLink(url, icon, title, 1);
				}
			}
		}else{
			DialogUtils.cancelDialog(mDialog);
			Toasts.toastMessage(R.string.share_screenshort_failure, context);
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Hands the screenshot path to ImageUtils.delFiles when the screen is destroyed.
    	ImageUtils.delFiles(imgPath);
    	if(bitmap != null){
    		bitmap.recycle();
    		bitmap = null;
    	}
    }
    
    private void initView() {
    	// Must be on before initParams reads the drawing cache.
    	pictureLayout.setDrawingCacheEnabled(true);
		tvTitle.setText(getString(R.string.share_screenshots));
		btnEdit.setText(getString(R.string.next));
		btnEdit.setVisibility(View.VISIBLE);
	}
    
    private void initData() {
		// A missing type defaults to 0, the main page flow.
		type = getIntent().getIntExtra("key_type", 0);
		imgPath = getIntent().getStringExtra("key_imgpath");
		url = getIntent().getStringExtra("key_url");
		title = getIntent().getStringExtra("key_title");
		icon = getIntent().getStringExtra("key_icon");
		if(!TextUtils.isEmpty(imgPath)){
			Picasso.with(context).load("file://" + imgPath).into(zoomImageView);
		} 
		
		// The last argument 0 makes the callback only cache shareUrl on success; a failure still
		// sends message 1, which only clears webUrl because no dialog is showing yet.
		if(type == 0){
			getMainScreenshortSortLink(url, "http://static.example/browser/logo/2015513/llq_logo_114.png", title, 0);
		}else{
			getScreenshortSortLink(url, icon, title, 0);
		}
		
	}

    @OnClick({R.id.btnLayout, R.id.inclue_edit})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLayout:
				finish();
				break;
			case R.id.inclue_edit:
				initParams();
				break;
			default:
				break;
		}
		
	}

	
	/**
	 * Message 1 reports a failed link request; messages 0 and 3 carry the link in obj and finish
	 * the game and main page flows.
	 */
	private SUIHandler mHandler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 获取短链接失败
				if (params != null) {
					params.put("webUrl", "");
				}
				// After "next" was tapped its loading dialog is showing: close it and say so.
				if (mDialog != null && mDialog.isShowing()) {
					DialogUtils.cancelDialog(mDialog);
					Toasts.toastMessage(R.string.share_screenshort_failure, context);
				}
				break;
			case 0: // 游戏截屏：加水印并保存后分享
				String res = (String) msg.obj;
				bitmap = SUtils.addWatermark(context, pictureBit, title,
						res);
				// Reduced copy for the WeChat key: each side is divided by 1.3 and truncated, so
				// 1080x1920 becomes 830x1476.
				Bitmap gameWechatBitmap = Bitmap
						.createScaledBitmap(
								bitmap,
								(int) (bitmap.getWidth() / 1.3),
								(int) (bitmap.getHeight() / 1.3), true);
				if (bitmap != null) {
					// The full copy is saved under imgPath plus "dyx" and the current time in
					// milliseconds, the reduced one under imgPath plus "--"; webUrl is the short
					// link itself.
					String path = ImageUtils.saveImage(imgPath + "dyx" + System.currentTimeMillis(), bitmap);
					params.put("imagePath", path);
					params.put("webUrl", res);
					 params.put("SCREEN_SHOT", "haha");
					 path = ImageUtils.saveImage(imgPath + "--",  gameWechatBitmap);
					params.put("WECHAT_IMAGE", path);
					    
				}
				DialogUtils.cancelDialog(mDialog);
				share();
				break;
			case 3: // 主页截屏：加水印并保存后分享
				// Writes back the type that the link callback passed as arg1.
				type = msg.arg1;
				String url = (String) msg.obj;
				// With an empty link nothing is saved or shared.
				if (!TextUtils.isEmpty(url)) {
					bitmap = SUtils.addWatermark(context,pictureBit,
							context.getString(R.string.share_default_title), url);
					Bitmap mainWechatBitmap = Bitmap
							.createScaledBitmap(
									bitmap,
									(int) (bitmap.getWidth() / 1.3),
									(int) (bitmap.getHeight() / 1.3),
									true);
					if (bitmap != null) {
						// The full copy is saved to imgPath itself and the reduced one to imgPath
						// plus "dyx".
						String path = ImageUtils.saveImage(imgPath,bitmap);
						params.put("imagePath", path);
						params.put("webUrl", ShareMothod.APP_WEB);
						params.put("SCREEN_SHOT",  "haha");
						path = ImageUtils.saveImage(imgPath + "dyx",mainWechatBitmap);
						params.put("WECHAT_IMAGE", path);
					}
					DialogUtils.cancelDialog(mDialog);
					share();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void share() {
		Logs.i("pa.........path", (String)params.get("imagePath"));
		// The share dialog opens only when webUrl is non-empty; after message 1 has cleared it,
		// nothing is shown.
		if (params != null) {
			String url = (String) params.get("webUrl");
			if (!TextUtils.isEmpty(url)) {
				TalkingDataAppCpa.onCustEvent9();
				ShareDialog.openShareWithListener(params, context, new ShareDialog.ShareListener() {
					@Override
					public void onSucceed() {
						// A successful share closes this screen.
						finish();
					}
				});
			}

		} else {
			Toasts.toastMessage(R.string.share_screenshort_failure, context);
		}
	}
	
	/**主页截屏分享*/
	public void getMainScreenshortSortLink(String url, String icon, String title, final int type){
		// The callback's type is a flag: 0 only caches shareUrl, while 1 also posts message 3 with
		// the activity's type field as arg1. A null result or a code other than 200 sends message
		// 1.
		GameReq.requestShareUrl(url, icon, title, new RequestCallback<ShareCode>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(1);
			}
			@Override
			public void done(final ShareCode t) {
				if (t != null && t.getCode() == 200) {
					shareUrl = t.getUrl();
					if(type == 1){
						mHandler.obtainMessage(3, SharePictureActivity.this.type, 0, t.getUrl()).sendToTarget();
					}
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	
	/**游戏截屏分享*/
	public void getScreenshortSortLink(String url, String icon, String title, final int type){
		// Same request as the main page flow, but flag 1 posts message 0, whose arg1 carries the
		// flag and is not read.
		GameReq.requestShareUrl(url, icon, title, new RequestCallback<ShareCode>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void done(final ShareCode t) {
				if (t != null && t.getCode() == 200) {
					shareUrl = t.getUrl();
					if(type == 1){
						mHandler.obtainMessage(0, type, 0, t.getUrl()).sendToTarget();
					}
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}
    
}
