/*
 * Keeps at most one indeterminate progress dialog in a static field. show dismisses any dialog
 * still open before it opens a new one, and dismiss always clears the field, so a second dismiss
 * does nothing.
 */
package com.renvenix.x431pro.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

	private static ProgressDialog dialog;

	public static void show(Context context, String message, boolean cancelable) {
		dismiss(context);
		dialog = ProgressDialog.show(context, null, message, true, cancelable);
	}

	public static void dismiss(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
