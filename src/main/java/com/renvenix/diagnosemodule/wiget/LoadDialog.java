/*
 * Forwards showing and dismissing a loading dialog to LoadingDialog, always as a dialog the user
 * cannot cancel.
 */
package com.renvenix.diagnosemodule.wiget;

import android.content.Context;

import com.renvenix.x431pro.widget.dialog.LoadingDialog;

public class LoadDialog {

	public static void show(Context context, String message) {
		LoadingDialog.show(context, message, false);
	}

	public static void dismiss(Context context) {
		LoadingDialog.dismiss(context);
	}
}
