/*
 * Shows the share-target grid in a dialog kept in static fields, and closes it when a key is
 * pressed, the cancel button is tapped, or a sharing callback arrives. The dialog's adapter gets a
 * PlatformActionListener whose callbacks all close the dialog. onComplete also notifies the
 * optional ShareListener. Only one dialog reference is held at a time, so opening again replaces
 * it.
 */
package com.talsanor.dianyixia.easyshare;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.ShareCode;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;

import java.util.HashMap;

public class ShareDialog {

	/**
	 * Set when a dialog opens. While it is true, the key listener consumes the next key event to
	 * close the dialog and then clears it, so later key events fall through to the default
	 * handling.
	 */
	private static boolean isDialogShow = false;
	/**
	 * The dialog currently tracked. setCancelDialog nulls it after cancelling, which makes
	 * isDialogShow() report false and makes further close calls do nothing.
	 */
	private static Dialog dialog;

	/**
	 * Opens the dialog with no success listener, so completed shares only close it.
	 */
	public static void openShareDialog(final ILoveGameParameters params,final Context context) {
		openShareDialog(params, context, null);
	}

	/**
	 * Invoked only from onComplete, after the dialog has been closed.
	 */
	public interface ShareListener {
		public void onSucceed();
	}

	/**
	 * Same as openShareDialog, but success is reported to the given listener.
	 */
	public static void openShareWithListener(final ILoveGameParameters params,final Context context, final ShareListener listener){
		openShareDialog(params, context, listener);
	}


	/**
	 * Shows the dialog before looking up its views and wiring the key listener, the share grid and
	 * the cancel button. All of them close the dialog through setCancelDialog.
	 */
	private static void openShareDialog(final ILoveGameParameters params,final Context context, final ShareListener listener) {
		dialog = new Dialog(context, R.style.TagDialog);
		dialog.setContentView(R.layout.dialog_share);

		dialog.show();
		
		isDialogShow = true;

		final RelativeLayout parent = (RelativeLayout) dialog.findViewById(R.id.iamfather);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Any key, not only back, triggers this once. For example, a back key-down closes
				// the dialog and clears the flag, and the following key-up then returns false.
				if(isDialogShow){
					setCancelDialog(parent, context);
					isDialogShow = false;
					return true;
				}
				return false;
			}

		});
		GridView view = (GridView) dialog.findViewById(R.id.mTrackListView);
		ShareModelAdapter adapter = new ShareModelAdapter(context,params, new PlatformActionListener() {
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				// The dialog may already have been closed by another path before the cancel
				// callback arrives.
				if (dialog != null) {
					setCancelDialog(parent, context);
				}
				isDialogShow = false;
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// The adapter also calls this with a null platform after QQ and QZone shares and
				// after a picture is saved. So the ShareListener can fire without a real platform
				// result.
				setCancelDialog(parent, context);
				
				if (listener!=null) {
					listener.onSucceed();
				}
				
			}
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// Errors close the dialog but do not notify the ShareListener.
				setCancelDialog(parent, context);
				
			}
		});
		view.setAdapter(adapter);
		Button cancel = (Button) dialog.findViewById(R.id.cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCancelDialog(parent, context);
			}
		});
		// Touching outside cancels through the Dialog itself rather than through setCancelDialog.
		dialog.setCanceledOnTouchOutside(true);

	}
	/**
	 * Cancels the dialog and drops the static reference, so repeated calls from several callbacks
	 * act only on the first call.
	 */
	private static void setCancelDialog(RelativeLayout rlParent, Context context){
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	public static boolean isDialogShow(){
		if(dialog != null){
			return dialog.isShowing();
		}
		return false;
	}
	
	
	/**
	 * 获取短链接
	 * @param longLink 分享链接
	 * @param url 图片链接
	 * @param content 分享文字
	 */
	private static void getShortLink(String longLink, String url, String content, final ILoveGameParameters params) {
		GameReq.requestShareUrl(longLink, url, content, new RequestCallback<ShareCode>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
			}
			
			@Override
			public void done(ShareCode t) {
				if (t!=null && t.getCode() == 200) {
					params.put("webUrl", t.getUrl());
				}else{
					params.put("webUrl", "");
				} 
			}
		});
	}
}
