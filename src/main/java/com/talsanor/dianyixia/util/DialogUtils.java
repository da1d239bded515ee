/*
 * Creates the app's dialogs on the MyDialog style. The two-button dialogs all go through
 * startDialog, which shows the common layout with the message, closes itself on either button and
 * then calls the listener's doPositive or doNegative; closing with Back calls neither.
 */
package com.talsanor.dianyixia.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsanor.dianyixia.R;

/**
 * The app's dialogs, all in the MyDialog style.
 */
public class DialogUtils {

	public interface DialogClickListener {
		void doPositive();

		void doNegative();
	}

	/** A dialog showing the given layout, already shown. */
	public static Dialog createCustomDialog(int layoutResId, Context context) {
		// The dialog is shown first and then given the layout, so the caller gets it already
		// visible and only fills in its views.
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.show();
		dialog.setContentView(layoutResId);
		return dialog;
	}

	/** A loading dialog; the caller shows it. */
	public static Dialog createDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(new ProgressBar(context));
		return dialog;
	}

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null) {
			try {
				// Any exception from cancel, such as one raised when the owning window is already
				// gone, is printed and dropped.
				dialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** A confirm dialog with the message from messageResId. */
	public static void startConfirm(int messageResId, Context context, DialogClickListener listener) {
		startDialog(context.getString(messageResId), true, context, listener);
	}

	/** The "quit this app?" dialog; cancelable says whether Back may close it. */
	public static void startQuitWebViewDialog(String message, boolean cancelable, Context context,
			DialogClickListener listener) {
		startDialog(message, cancelable, context, listener);
	}

	private static void startDialog(String message, boolean cancelable, Context context,
			final DialogClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		// Same show-then-setContentView order as createCustomDialog; the title view and both
		// buttons must exist in dialog_common.
		dialog.show();
		dialog.setContentView(R.layout.dialog_common);
		dialog.setCancelable(cancelable);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(message);
		dialog.findViewById(R.id.ll_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the callback runs, so it closes even if the
				// callback opens another screen or throws; listener must not be null.
				dialog.cancel();
				listener.doPositive();
			}
		});
		dialog.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.doNegative();
			}
		});
	}
}
