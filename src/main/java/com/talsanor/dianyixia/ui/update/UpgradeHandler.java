/*
 * Drives the upgrade prompts for one context from three message codes. Code 10 shows a dialog
 * built by DialogUtils and keeps it in mDialog. Code 2 shows a toast and closes that dialog. Code
 * 1 closes it too and opens a confirm dialog that reads key_content and key_downloadUrl from the
 * message. Cancel saves 1 under USER_UNUPGRADE plus a time three days ahead, while confirm saves 0
 * and starts UpgradeService with the URL; both send the same REFRESH_MAIN_AFTER_USER_REJECT
 * broadcast.
 */
package com.talsanor.dianyixia.ui.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.ReceiverType;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.SUtils;

public class UpgradeHandler extends Handler {

	private Context context;
	private Dialog mDialog;

	public UpgradeHandler(Context context) {
		this.context = context;
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {

			Bundle bundle = msg.getData();
			final String contentStr = bundle.getString("key_content");
			final String downloadUrl = bundle.getString("key_downloadUrl");
			// At this point mDialog still names the field, so the dialog from message 10 closes
			// before the local dialog declared next takes over the name.
			dismssDialog(mDialog);
			final Dialog mDialog = new Dialog(context,R.style.MyDialog);
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_common);
			TextView title = (TextView) mDialog.findViewById(R.id.title);
			// The title is the upgrade_update text followed directly by the key_content string.
			title.setText(context.getString(R.string.upgrade_update)+contentStr);

			LinearLayout llCancel = (LinearLayout) mDialog.findViewById(R.id.ll_cancel);
			llCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					//点击取消是1
					context.sendBroadcast(new Intent(ReceiverType.REFRESH_MAIN_AFTER_USER_REJECT));
					SUtils.saveIntegerData(context,MainActivity.USER_UNUPGRADE,1);

					// 最后保存时间，等到三天以后再检测是否更新。。
					SharedPreferences preferences = context.getSharedPreferences("photocus", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// Adds three days in milliseconds: 1000 × 3600 × 24 × 3 = 259,200,000. The l
					// suffixes keep the math in long.
					long upgradeLaterTime = (System.currentTimeMillis() + 1000l * 3600l*24l*3l);
					editor.putLong("UpgradeLater", upgradeLaterTime);
					editor.commit();
					editor.clear();
					
					// The buttons cancel the local dialog; the mDialog field still refers to the
					// message 10 dialog.
					mDialog.cancel();
				}
			});

			LinearLayout llSure = (LinearLayout) mDialog.findViewById(R.id.ll_sure);
			llSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					//点击升级是0
					context.sendBroadcast(new Intent(ReceiverType.REFRESH_MAIN_AFTER_USER_REJECT));
					SUtils.saveIntegerData(context,MainActivity.USER_UNUPGRADE,0);
					
					Intent service = new Intent(context, UpgradeService.class);
					service.putExtra("key_downloadUrl", downloadUrl);
					context.startService(service);

					mDialog.cancel();
				}
			});

			// Touching outside does not close the dialog; the two buttons do.
			mDialog.setCanceledOnTouchOutside(false);

		}else if(msg.what == 2){
			Toast.makeText(context, R.string.upgrade_current, Toast.LENGTH_SHORT).show();
			dismssDialog(mDialog);
		}else if (msg.what == 10) {
			createDialog(context, R.string.upgrade_version);
		}
	}
	private void createDialog(Context context,int messageId){
		try {
			// Builds the dialog on the first message 10 and reuses the same instance for later
			// ones.
			if(mDialog == null){
				mDialog = DialogUtils.createDialog(context);
			}
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the dialog as a parameter, so callers pass the field; an exception from cancel is
	 * printed and ignored.
	 */
	private void dismssDialog(Dialog mDialog){
		if(mDialog != null){
			try {
				mDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
