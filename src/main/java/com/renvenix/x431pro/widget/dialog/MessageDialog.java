/*
 * AlertDialog whose title, message and button labels come from string resource ids, with a flag
 * for whether it can be cancelled.
 */
package com.renvenix.x431pro.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context, int title, int message, boolean cancelable, byte type) {
		super(context);
		setTitle(title);
		setMessage(context.getString(message));
		setCancelable(cancelable);
	}

	public void setNegativeButton(int text, boolean dismiss, DialogInterface.OnClickListener listener) {
		// Buttons must be set before the dialog is shown in order to appear. After the listener
		// runs, AlertDialog closes itself.
		setButton(BUTTON_NEGATIVE, getContext().getString(text), listener);
	}

	public void setPositiveButton(int text, boolean dismiss, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getString(text), listener);
	}
}
